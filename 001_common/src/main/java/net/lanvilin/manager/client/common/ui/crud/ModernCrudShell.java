/*
 * Arranges a CRUD page's list and detail editor in one workspace under three layouts: list alone,
 * list beside the editor, or editor alone. Each show method rebuilds the workspace children,
 * records the mode and then calls updateModeButtonState so the mode buttons match it. Row helpers
 * read toolbarActions and isSplitMode from the shell. The static helpers style action rows and set
 * a button's disabled, visible and managed flags together.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import net.lanvilin.manager.client.common.apicrud.CrudFormColumn;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

public final class ModernCrudShell {

    private enum DisplayMode {
        TABLE_ONLY,
        SPLIT,
        FULLSCREEN
    }

    private final StackPane workspace;
    private final CrudPageLayout pageLayout;
    private final ModernTableContainer listRoot;
    private final DetailEditorPane detailPane;
    private final CrudFormColumn formColumn;
    private final Button formTableOnlyButton;
    private final Button formSplitModeButton;
    private final Button formFullscreenModeButton;
    private final Button tableShowFormButton;
    /**
     * Starts as TABLE_ONLY, but the workspace stays empty until a show method is called, because
     * the constructor only sets up the buttons.
     */
    private DisplayMode displayMode = DisplayMode.TABLE_ONLY;
    /**
     * Null until set, and while it is null, table rows get no context menu.
     */
    private ReferentialCrudToolbarActions toolbarActions;
    private boolean singleEntityMode;

    public ModernCrudShell(ModernTableContainer listRoot, CrudFormColumn formColumn) {
        this.listRoot = listRoot;
        this.formColumn = formColumn;
        this.detailPane = new DetailEditorPane(formColumn);
        this.pageLayout = new CrudPageLayout(listRoot, detailPane);
        this.workspace = new StackPane();
        workspace.getStyleClass().add("crud-workspace");

        this.formTableOnlyButton = MaterialToolbarIcons.crudTableOnlyModeButton();
        formTableOnlyButton.setOnAction(e -> showTableOnly());
        this.formSplitModeButton = MaterialToolbarIcons.crudSplitModeButton();
        formSplitModeButton.setOnAction(e -> showSplitForm());
        this.formFullscreenModeButton = MaterialToolbarIcons.crudFullscreenModeButton();
        formFullscreenModeButton.setOnAction(e -> showFullscreenForm());
        // A second button from the same factory, since one node cannot sit in both the form's mode
        // row and the table's toolbar.
        this.tableShowFormButton = MaterialToolbarIcons.crudSplitModeButton();
        tableShowFormButton.setOnAction(e -> showSplitForm());
        HBox formModeButtons = new HBox(8,
                formTableOnlyButton,
                formSplitModeButton,
                formFullscreenModeButton);
        formModeButtons.getStyleClass().add("crud-mode-buttons");
        // The mode row is handed to the form column, so the form column places these buttons, not
        // this class.
        formColumn.setModeButtons(formModeButtons);
        updateModeButtonState();
    }

    public ModernTableContainer listRoot() {
        return listRoot;
    }

    /** Bouton de la barre de la table qui rouvre la fiche quand la table est seule. */
    public Button tableShowFormButton() {
        return tableShowFormButton;
    }

    public StackPane workspace() {
        return workspace;
    }

    public void setToolbarActions(ReferentialCrudToolbarActions actions) {
        this.toolbarActions = actions;
    }

    public ReferentialCrudToolbarActions toolbarActions() {
        return toolbarActions;
    }

    public void showTableOnly() {
        displayMode = DisplayMode.TABLE_ONLY;
        // Emptying the workspace first detaches the detail pane when coming from FULLSCREEN, where
        // it was the workspace's direct child.
        workspace.getChildren().clear();
        pageLayout.getItems().setAll(listRoot);
        workspace.getChildren().setAll(pageLayout);
        updateModeButtonState();
    }

    public void showSplitForm() {
        displayMode = DisplayMode.SPLIT;
        workspace.getChildren().clear();
        pageLayout.getItems().setAll(listRoot, detailPane);
        // Reset on every call, so a divider the user dragged is lost on re-entering split; 0.52
        // gives the list about the first 52 percent.
        pageLayout.setDividerPositions(0.52);
        workspace.getChildren().setAll(pageLayout);
        updateModeButtonState();
    }

    public boolean isSplitMode() {
        return displayMode == DisplayMode.SPLIT;
    }

    public void showFullscreenForm() {
        displayMode = DisplayMode.FULLSCREEN;
        // Clearing the layout's items releases the detail pane before it becomes the workspace's
        // only child; a scene-graph node has one parent.
        pageLayout.getItems().clear();
        StackPane.setAlignment(detailPane, Pos.CENTER);
        workspace.getChildren().setAll(detailPane);
        updateModeButtonState();
    }

    /** Hides display mode buttons when the page shows a single fixed entity form. */
    public void setSingleEntityMode(boolean singleEntityMode) {
        this.singleEntityMode = singleEntityMode;
        updateModeButtonState();
    }

    private void updateModeButtonState() {
        if (singleEntityMode) {
            formTableOnlyButton.setVisible(false);
            formTableOnlyButton.setManaged(false);
            formSplitModeButton.setVisible(false);
            formSplitModeButton.setManaged(false);
            formFullscreenModeButton.setVisible(false);
            formFullscreenModeButton.setManaged(false);
            return;
        }
        // A form mode button shows only when it leads to another mode. TABLE_ONLY shows none and
        // offers the table's button instead, SPLIT shows table-only and fullscreen, and FULLSCREEN
        // shows table-only and split. Managed follows visible so hidden buttons leave no gap.
        formTableOnlyButton.setVisible(displayMode != DisplayMode.TABLE_ONLY);
        formTableOnlyButton.setManaged(displayMode != DisplayMode.TABLE_ONLY);
        formSplitModeButton.setVisible(displayMode == DisplayMode.FULLSCREEN);
        formSplitModeButton.setManaged(displayMode == DisplayMode.FULLSCREEN);
        formFullscreenModeButton.setVisible(displayMode == DisplayMode.SPLIT);
        formFullscreenModeButton.setManaged(displayMode == DisplayMode.SPLIT);
        tableShowFormButton.setVisible(displayMode == DisplayMode.TABLE_ONLY);
        tableShowFormButton.setManaged(displayMode == DisplayMode.TABLE_ONLY);

        // Style class lists accept duplicates, so the active marker is removed from all three
        // before the current mode's button gets it; TABLE_ONLY marks none.
        formTableOnlyButton.getStyleClass().remove("crud-mode-button-active");
        formSplitModeButton.getStyleClass().remove("crud-mode-button-active");
        formFullscreenModeButton.getStyleClass().remove("crud-mode-button-active");
        if (displayMode == DisplayMode.FULLSCREEN) {
            formFullscreenModeButton.getStyleClass().add("crud-mode-button-active");
        } else if (displayMode == DisplayMode.SPLIT) {
            formSplitModeButton.getStyleClass().add("crud-mode-button-active");
        }
    }

    public static HBox listToolbar(CrudToolbar actions) {
        HBox bar = new HBox(12, actions);
        bar.getStyleClass().add("crud-toolbar-row");
        bar.setAlignment(Pos.CENTER_LEFT);
        return bar;
    }

    public static HBox saveActionBar(
            javafx.scene.control.Button save,
            javafx.scene.control.Button saveAndNew,
            javafx.scene.control.Button cancel) {
        // Only save gets the primary style, and the row keeps the order save, save-and-new,
        // cancel.
        save.getStyleClass().addAll("crud-button", "crud-button-primary");
        saveAndNew.getStyleClass().add("crud-button");
        cancel.getStyleClass().add("crud-button");
        return new HBox(8, save, saveAndNew, cancel);
    }

    /** Hides actions when disabled instead of graying them out. */
    public static void hideWhenDisabled(javafx.scene.control.Button... buttons) {
        // Earlier bindings are dropped first. Then visibility tracks the disable flag and managed
        // tracks visibility, so a disabled button vanishes and frees its space.
        for (javafx.scene.control.Button b : buttons) {
            b.visibleProperty().unbind();
            b.managedProperty().unbind();
            b.visibleProperty().bind(b.disableProperty().not());
            b.managedProperty().bind(b.visibleProperty());
        }
    }

    /**
     * Frees disable, visible and managed from their bindings so the setters in hideActions and
     * setActionAvailable can run, because setting a bound JavaFX property throws.
     */
    public static void unbindActionChrome(javafx.scene.control.Button... buttons) {
        for (javafx.scene.control.Button b : buttons) {
            b.disableProperty().unbind();
            b.visibleProperty().unbind();
            b.managedProperty().unbind();
        }
    }

    public static void hideActions(javafx.scene.control.Button... buttons) {
        unbindActionChrome(buttons);
        for (javafx.scene.control.Button b : buttons) {
            b.setDisable(true);
            b.setVisible(false);
            b.setManaged(false);
        }
    }

    /**
     * For example, false leaves the button disabled, hidden and taking no space, and true restores
     * all three.
     */
    public static void setActionAvailable(javafx.scene.control.Button button, boolean available) {
        unbindActionChrome(button);
        button.setDisable(!available);
        button.setVisible(available);
        button.setManaged(available);
    }
}

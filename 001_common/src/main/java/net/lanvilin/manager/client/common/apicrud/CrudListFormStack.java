/*
 * Lays out a CRUD list and its form in three modes: list alone, list and form side by side in a
 * SplitPane whose divider animates, or form stacked over the list to fill the workspace. Three
 * toolbar buttons call showList, showForm and showFullscreenForm, and each of these cancels any
 * pending width listener. The side-by-side form width comes from the content's preferred width,
 * padded and clamped. The form scroll pane's fit-to-width is off while measuring and on while the
 * form is shown. The constructor walks both node trees once to add CSS classes.
 */
package net.lanvilin.manager.client.common.apicrud;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

/**
 * Conteneur liste ⇄ fiche pour les tables CRUD : mode tableau pleine largeur,
 * mode côte à côte (split avec animation), ou fiche plein écran.
 */
public final class CrudListFormStack {

    /**
     * Form pane width bounds in pixels; FORM_LEFT_PADDING and FORM_WIDTH_EXTRA are added to the
     * measured content width before clamping to these bounds.
     */
    private static final double FORM_MIN_WIDTH = 360;
    private static final double FORM_MAX_WIDTH = 1000;
    private static final double FORM_LEFT_PADDING = 16;
    private static final double FORM_WIDTH_EXTRA = 32;

    private final StackPane root;
    private final SplitPane split;
    private final Region listLayer;
    private final VBox listWithModes;
    private final HBox modeBar;
    private final ScrollPane formScrollPane;
    private final VBox formPanel;
    private final Button tableOnlyButton;
    private final Button splitModeButton;
    private final Button fullscreenModeButton;

    /**
     * Listener waiting for the split to reach a usable width; kept in a field so a later mode
     * change can remove it before it fires.
     */
    private ChangeListener<Number> pendingWidthListener;
    private Timeline activeTransition;
    private boolean fullscreen;

    /**
     * Starts in list-only mode, with only the list and its mode bar in the split. formPanel joins
     * the split only through showForm, or is stacked on root by showFullscreenForm.
     */
    public CrudListFormStack(Region listLayer, Node formColumn) {
        this.listLayer = listLayer;
        formScrollPane = resolveFormScrollPane(formColumn);

        styleCrudTree(listLayer);
        styleCrudTree(formColumn);

        listLayer.setMinWidth(120);
        listLayer.setMinHeight(Region.USE_PREF_SIZE);
        listLayer.getStyleClass().add("crud-master-card");

        formPanel = new VBox(formColumn);
        formPanel.getStyleClass().add("crud-detail");
        VBox.setVgrow(formColumn, Priority.ALWAYS);
        formPanel.setMinWidth(FORM_MIN_WIDTH);
        formPanel.setMaxWidth(Double.MAX_VALUE);
        formPanel.setMaxHeight(Double.MAX_VALUE);
        formPanel.setPadding(new Insets(0, 0, 0, FORM_LEFT_PADDING));
        formPanel.setStyle("-fx-background-color: transparent;");

        applyFormScrollFit(false);

        split = new SplitPane();
        split.setMaxHeight(Double.MAX_VALUE);

        tableOnlyButton = MaterialToolbarIcons.crudTableOnlyModeButton();
        tableOnlyButton.setOnAction(e -> showList());

        splitModeButton = MaterialToolbarIcons.crudSplitModeButton();
        splitModeButton.setOnAction(e -> showForm());

        fullscreenModeButton = MaterialToolbarIcons.crudFullscreenModeButton();
        fullscreenModeButton.setOnAction(e -> showFullscreenForm());

        modeBar = new HBox(8, tableOnlyButton, splitModeButton, fullscreenModeButton);
        modeBar.getStyleClass().add("crud-mode-buttons");
        modeBar.setAlignment(Pos.CENTER_LEFT);

        listWithModes = new VBox(6, modeBar, listLayer);
        VBox.setVgrow(listLayer, Priority.ALWAYS);
        listWithModes.setFillWidth(true);
        listWithModes.getStyleClass().add("crud-master-with-modes");

        split.getItems().add(listWithModes);
        SplitPane.setResizableWithParent(listLayer, true);
        SplitPane.setResizableWithParent(formPanel, true);

        split.getStyleClass().addAll("crud-content", "crud-page-layout", "crud-list-form-split");

        root = new StackPane(split);
        root.getStyleClass().add("crud-workspace");

        updateModeButtonState(false);
    }

    /**
     * Takes the inner scroll pane of a CrudFormColumn or uses a bare ScrollPane as is; any other
     * node type throws IllegalArgumentException.
     */
    private static ScrollPane resolveFormScrollPane(Node formColumn) {
        if (formColumn instanceof CrudFormColumn c) {
            return c.formScrollPane();
        }
        if (formColumn instanceof ScrollPane sp) {
            return sp;
        }
        throw new IllegalArgumentException(
                "formColumn must be CrudFormColumn or ScrollPane, got: "
                        + formColumn.getClass().getName());
    }

    public Region root() {
        return root;
    }

    /**
     * Resetting root to the split alone removes a fullscreen form overlay. From fullscreen the
     * split has no divider, so the cleanup runs at once; from side by side it runs after the
     * divider slides to the right edge.
     */
    public void showList() {
        fullscreen = false;
        cancelPendingWidthListener();
        root.getChildren().setAll(split);
        playDividerTransition(false, () -> {
            split.getItems().setAll(listWithModes);
            applyFormScrollFit(false);
            updateModeButtonState(false);
        });
    }

    /**
     * When the form is not yet in the split, it is placed to the right of the list with its left
     * padding restored. CSS and layout are applied first, so split and form widths are current
     * when the target position is computed.
     */
    public void showForm() {
        fullscreen = false;
        cancelPendingWidthListener();
        root.getChildren().setAll(split);
        if (!split.getItems().contains(formPanel)) {
            formPanel.setPadding(new Insets(0, 0, 0, FORM_LEFT_PADDING));
            if (!split.getItems().contains(listWithModes)) {
                split.getItems().add(0, listWithModes);
            }
            split.getItems().setAll(listWithModes, formPanel);
        }
        split.applyCss();
        split.layout();
        playDividerTransition(true, null);
        schedulePositionFormDivider();
        updateModeButtonState(true);
    }

    /**
     * The form is stacked over the split in the root StackPane with no padding, so it covers the
     * list. Stopping a running transition keeps a pending showList cleanup from later resetting
     * the scroll fit and button state.
     */
    public void showFullscreenForm() {
        cancelPendingWidthListener();
        fullscreen = true;
        if (activeTransition != null) {
            activeTransition.stop();
        }
        split.getItems().setAll(listWithModes);
        formPanel.setPadding(Insets.EMPTY);
        root.getChildren().setAll(split, formPanel);
        applyFormScrollFit(true);
        updateModeButtonState(true);
    }

    /**
     * Animates the first divider over 300 ms. When showing, it moves from 1.0 (form collapsed at
     * the right edge) to the computed target; when hiding, it moves from its current position to
     * 1.0. With no divider, meaning one item in the split, afterFinish runs immediately and
     * nothing animates.
     */
    private void playDividerTransition(boolean showing, Runnable afterFinish) {
        SplitPane.Divider divider = firstDivider();
        if (divider == null) {
            if (afterFinish != null) {
                afterFinish.run();
            }
            return;
        }
        if (activeTransition != null) {
            activeTransition.stop();
        }
        double from = showing ? 1.0 : divider.getPosition();
        double to = showing ? targetDividerPosition() : 1.0;
        Timeline transition = new Timeline(
                new KeyFrame(Duration.ZERO,
                        new KeyValue(divider.positionProperty(), from)),
                new KeyFrame(Duration.millis(300),
                        new KeyValue(divider.positionProperty(), to)));
        transition.setOnFinished(e -> {
            if (afterFinish != null) {
                afterFinish.run();
            }
            // Runs after afterFinish; if the split still has a divider at that point, it is pinned
            // at 1.0.
            if (!showing) {
                syncDividerToHidden();
            }
        });
        activeTransition = transition;
        transition.play();
    }

    private void cancelPendingWidthListener() {
        if (pendingWidthListener != null) {
            split.widthProperty().removeListener(pendingWidthListener);
            pendingWidthListener = null;
        }
    }

    /**
     * Positions the divider now if the split is wider than 80 pixels. Otherwise, such as before
     * the split is shown, it waits for the first width above 80, runs once and removes its
     * listener.
     */
    private void schedulePositionFormDivider() {
        Runnable apply = () -> {
            split.applyCss();
            split.layout();
            positionFormDividerFromContent();
            applyFormScrollFit(true);
            split.applyCss();
            split.layout();
        };
        if (split.getWidth() > 80) {
            apply.run();
            return;
        }
        pendingWidthListener = (obs, oldW, newW) -> {
            if (newW.doubleValue() > 80) {
                apply.run();
                cancelPendingWidthListener();
            }
        };
        split.widthProperty().addListener(pendingWidthListener);
    }

    private SplitPane.Divider firstDivider() {
        return split.getDividers().isEmpty() ? null : split.getDividers().get(0);
    }

    private void syncDividerToHidden() {
        SplitPane.Divider divider = firstDivider();
        if (divider != null) {
            divider.setPosition(1.0);
        }
    }

    /**
     * Uses the same width computation as targetDividerPosition, but first turns fit-to-width off
     * and resets the divider to 0.55 with a layout pass. The content then reports its own
     * preferred width instead of the viewport's.
     */
    private void positionFormDividerFromContent() {
        double total = split.getWidth();
        if (total <= 0) {
            return;
        }
        applyFormScrollFit(false);
        split.setDividerPositions(0.55);
        split.applyCss();
        split.layout();

        double targetRight = measureFormContentPrefWidth() + FORM_LEFT_PADDING + FORM_WIDTH_EXTRA;
        targetRight = clamp(targetRight, FORM_MIN_WIDTH, FORM_MAX_WIDTH);
        double maxForm = Math.min(FORM_MAX_WIDTH, total * 0.88);
        targetRight = Math.min(targetRight, maxForm);

        // The divider position is the list's share of the width, so the form's share is subtracted
        // from 1; the clamp keeps both panes at least partly visible.
        double pos = 1.0 - (targetRight / total);
        split.setDividerPositions(clamp(pos, 0.05, 0.98));
    }

    /**
     * Example: a content width of 400 gives 400 + 16 + 32 = 448, inside 360..1000. With a 1200
     * pixel split the cap is min(1000, 1056) = 1000, so the result is 1 - 448/1200 ≈ 0.627. A 500
     * pixel split caps the form at 440, giving 0.12. A split with no width yet returns 1, keeping
     * the form collapsed.
     */
    private double targetDividerPosition() {
        double total = split.getWidth();
        if (total <= 0) {
            return 1;
        }
        double targetRight = measureFormContentPrefWidth() + FORM_LEFT_PADDING + FORM_WIDTH_EXTRA;
        targetRight = clamp(targetRight, FORM_MIN_WIDTH, FORM_MAX_WIDTH);
        double maxForm = Math.min(FORM_MAX_WIDTH, total * 0.88);
        targetRight = Math.min(targetRight, maxForm);
        return clamp(1.0 - (targetRight / total), 0.05, 0.98);
    }

    /**
     * Fit-to-height stays on in every mode; only fit-to-width follows whether the form is visible.
     */
    private void applyFormScrollFit(boolean formVisible) {
        formScrollPane.setFitToWidth(formVisible);
        formScrollPane.setFitToHeight(true);
    }

    /**
     * All three classes are cleared first, so exactly one button ends up active. The fullscreen
     * field is read here, so callers set it before calling.
     */
    private void updateModeButtonState(boolean formVisible) {
        tableOnlyButton.getStyleClass().remove("crud-mode-button-active");
        splitModeButton.getStyleClass().remove("crud-mode-button-active");
        fullscreenModeButton.getStyleClass().remove("crud-mode-button-active");
        if (!formVisible) {
            tableOnlyButton.getStyleClass().add("crud-mode-button-active");
        } else if (fullscreen) {
            fullscreenModeButton.getStyleClass().add("crud-mode-button-active");
        } else {
            splitModeButton.getStyleClass().add("crud-mode-button-active");
        }
    }

    /**
     * Recurses into every Parent, including tables and buttons. A button is classified by its
     * tooltip text if it has a tooltip, otherwise by its label. "Nouveau" and "Enregistrer" get
     * the primary class, and "Supprimer" gets the danger class.
     */
    private static void styleCrudTree(Node node) {
        if (node instanceof TableView<?> table) {
            table.getStyleClass().add("modern-table");
        } else if (node instanceof Button button) {
            button.getStyleClass().add("crud-button");
            button.setMinHeight(34);
            button.setMinWidth(38);
            Tooltip tooltip = button.getTooltip();
            String label = tooltip == null ? button.getText() : tooltip.getText();
            if ("Nouveau".equals(label) || "Enregistrer".equals(label)) {
                button.getStyleClass().add("crud-button-primary");
            } else if ("Supprimer".equals(label)) {
                button.getStyleClass().add("crud-button-danger");
            }
        } else if (node instanceof TextInputControl || node instanceof ComboBoxBase<?>) {
            node.getStyleClass().add("modern-field");
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                styleCrudTree(child);
            }
        }
    }

    /**
     * CSS is applied and the parent laid out so the preferred width reflects current styles; -1
     * asks for the width with no height constraint. Content that is not a Region, or reports zero
     * or less, falls back to FORM_MIN_WIDTH.
     */
    private double measureFormContentPrefWidth() {
        Node c = formScrollPane.getContent();
        if (c instanceof Region r) {
            r.applyCss();
            if (r.getParent() != null) {
                r.getParent().layout();
            }
            double w = r.prefWidth(-1);
            if (w > 0) {
                return w;
            }
        }
        return FORM_MIN_WIDTH;
    }

    /**
     * If lo exceeds hi, the result is hi.
     */
    private static double clamp(double v, double lo, double hi) {
        return Math.min(Math.max(v, lo), hi);
    }
}

/*
 * Builds a collapsible filter zone from two parts: a toggle button and a VBox panel that holds a
 * row of filter controls. The button's graphic combines an icon, a "Filtres" label and a count
 * badge. The shared expanded property decides whether the panel is shown and takes layout space,
 * and sets the toggle's "expanded" pseudo-class. activeCount drives the badge text and visibility
 * and the "active" pseudo-class. Callers place toggleButton() and panel() in their own layout and
 * report how many filters are set through setActiveCount.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.css.PseudoClass;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

/**
 * Zone de recherche repliable standard CRUD.
 */
public final class CrudFilterPanel {

    private static final PseudoClass EXPANDED = PseudoClass.getPseudoClass("expanded");
    private static final PseudoClass ACTIVE = PseudoClass.getPseudoClass("active");

    /**
     * Starts true, so the panel is open on first display.
     */
    private final BooleanProperty expanded = new SimpleBooleanProperty(true);
    private final IntegerProperty activeCount = new SimpleIntegerProperty(0);

    private final Button toggleButton = new Button();
    private final Label badgeLabel = new Label();
    private final VBox panel = new VBox(10);
    private final HBox contentRow = new HBox(10);
    private final Region spacer = new Region();

    public CrudFilterPanel(final Node... filterControls) {
        MaterialToolbarIcons.applyFilter(toggleButton);
        toggleButton.getStyleClass().add("crud-filter-toggle");

        Label label = new Label("Filtres");
        label.getStyleClass().add("crud-filter-toggle-label");
        badgeLabel.getStyleClass().add("crud-filter-toggle-badge");
        badgeLabel.visibleProperty().bind(activeCount.greaterThan(0));
        // Binding managed to visible means the hidden badge takes no space in the graphic row.
        badgeLabel.managedProperty().bind(badgeLabel.visibleProperty());
        badgeLabel.textProperty().bind(activeCount.asString());

        HBox graphic = new HBox(6);
        graphic.setAlignment(Pos.CENTER_LEFT);
        // If the icon helper set a graphic, it is moved into the composite graphic ahead of the
        // label, so the icon is kept when the button's graphic is replaced below.
        if (toggleButton.getGraphic() != null) {
            graphic.getChildren().add(toggleButton.getGraphic());
        }
        graphic.getChildren().addAll(label, badgeLabel);
        toggleButton.setGraphic(graphic);
        toggleButton.setText(null);
        // Each click flips the state, and the bindings at the end of the constructor show or hide
        // the panel.
        toggleButton.setOnAction(e -> expanded.set(!expanded.get()));

        expanded.addListener((obs, was, isNow) ->
                toggleButton.pseudoClassStateChanged(EXPANDED, Boolean.TRUE.equals(isNow)));
        // Listeners fire only on change, so the initial true state is applied by hand. "active"
        // needs no such step because the count starts at zero.
        toggleButton.pseudoClassStateChanged(EXPANDED, true);

        activeCount.addListener((obs, was, isNow) ->
                toggleButton.pseudoClassStateChanged(ACTIVE, isNow != null && isNow.intValue() > 0));

        contentRow.getStyleClass().add("crud-filter-row");
        contentRow.setAlignment(Pos.CENTER_LEFT);

        // A null array and null entries are both skipped.
        if (filterControls != null) {
            for (Node control : filterControls) {
                if (control != null) {
                    contentRow.getChildren().add(control);
                }
            }
        }

        // The growing spacer stays last and takes the free space on the right, so the controls
        // pack to the left.
        HBox.setHgrow(spacer, Priority.ALWAYS);
        contentRow.getChildren().add(spacer);

        panel.getStyleClass().add("crud-filter-zone");
        panel.getChildren().add(contentRow);

        panel.visibleProperty().bind(expanded);
        panel.managedProperty().bind(expanded);
    }

    public Button toggleButton() {
        return toggleButton;
    }

    public VBox panel() {
        return panel;
    }

    public HBox contentRow() {
        return contentRow;
    }

    public BooleanProperty expandedProperty() {
        return expanded;
    }

    public IntegerProperty activeCountProperty() {
        return activeCount;
    }

    public void setActiveCount(final int count) {
        // Negative counts clamp to zero, so -2 becomes 0, which hides the badge.
        activeCount.set(Math.max(0, count));
    }

    public void addControl(final Node control) {
        if (control == null) {
            return;
        }
        // Inserts just before the spacer to keep it last. With children [a, b, spacer] the index
        // is 2, which gives [a, b, c, spacer].
        contentRow.getChildren().add(contentRow.getChildren().indexOf(spacer), control);
    }

    /**
     * Remplace le contenu de la zone par le nœud fourni.
     */
    public static CrudFilterPanel wrapContent(final Node content) {
        // setAll swaps the filter row out of the panel for the given node. The toggle, badge and
        // expand binding work as before.
        CrudFilterPanel panel = new CrudFilterPanel();
        panel.panel().getChildren().setAll(content);
        return panel;
    }
}

/*
 * Stacks a title row, the icon then the title, above the given content in a VBox that fills its
 * width. The spanFullWidth flag is mirrored by the "form-section-card--full" style class.
 * FormSectionsPane reads the flag to place the card in a row under its columns.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.dashboard.DashboardIcons;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

/**
 * Carte de regroupement de champs CRUD avec un titre et une icône.
 */
public final class FormSectionCard extends VBox {

    /**
     * Defaults to false through the three-argument constructor.
     */
    private boolean spanFullWidth;

    public FormSectionCard(final DashboardIcon icon, final String title, final Node content) {
        this(icon, title, content, false);
    }

    public FormSectionCard(final DashboardIcon icon,
                           final String title,
                           final Node content,
                           final boolean spanFullWidth) {
        super(14.0);
        getStyleClass().add("form-section-card");
        setFillWidth(true);
        // Called from the constructor so the style class matches the flag from the start.
        setSpanFullWidth(spanFullWidth);

        Node iconNode = DashboardIcons.formSectionIcon(icon);
        Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("form-section-title");

        HBox titleRow = new HBox(8, iconNode, titleLabel);
        titleRow.setAlignment(Pos.CENTER_LEFT);
        getChildren().addAll(titleRow, content);
    }

    /**
     * {@code true} si la carte doit occuper toute la largeur (pleine ligne)
     * dans le regroupement masonry d'une fiche détail.
     */
    public boolean spanFullWidth() {
        return spanFullWidth;
    }

    public void setSpanFullWidth(final boolean spanFullWidth) {
        this.spanFullWidth = spanFullWidth;
        if (spanFullWidth) {
            // The contains check stops repeated calls with true from adding the class twice.
            // remove clears it when the flag is false.
            if (!getStyleClass().contains("form-section-card--full")) {
                getStyleClass().add("form-section-card--full");
            }
        } else {
            getStyleClass().remove("form-section-card--full");
        }
    }
}

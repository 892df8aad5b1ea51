/*
 * Lays out a header, made of a 22-pixel icon, a title and an optional wrapped subtitle, above a
 * separate content box. Callers fill the body through setContent, addContent or the box returned
 * by contentBox, and none of these touch the header.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

/**
 * Slim panel with an icon header and a content area.
 */
public final class InfoPanel extends VBox {

    private final VBox contentBox;

    public InfoPanel(String title, String subtitle, DashboardIcon headerIcon) {
        getStyleClass().add("info-panel");
        setSpacing(12);

        Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("info-panel-title");
        VBox titles = new VBox(2, titleLabel);
        // The subtitle label is only created when the text is non-blank, so no empty row is added
        // to the header.
        if (subtitle != null && !subtitle.isBlank()) {
            Label sub = new Label(subtitle);
            sub.getStyleClass().add("info-panel-subtitle");
            sub.setWrapText(true);
            sub.setMaxWidth(280);
            titles.getChildren().add(sub);
        }

        HBox header = new HBox(10, DashboardIcons.icon(headerIcon, 22), titles);
        header.getStyleClass().add("info-panel-header");
        header.setAlignment(Pos.CENTER_LEFT);

        contentBox = new VBox(8);
        getChildren().addAll(header, contentBox);
    }

    public void setContent(Node... nodes) {
        // setAll replaces whatever content was there before; the varargs can be empty, which
        // clears the body.
        contentBox.getChildren().setAll(nodes);
    }

    public void addContent(Node node) {
        contentBox.getChildren().add(node);
    }

    /**
     * Returns the live box, so changes made to it appear in the panel straight away.
     */
    public VBox contentBox() {
        return contentBox;
    }
}

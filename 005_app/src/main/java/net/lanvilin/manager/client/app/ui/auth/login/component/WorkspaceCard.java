/*
 * Clickable workspace tile showing an image, a title, a subtitle and a check badge. The selected
 * property drives the look: its listener switches the selected style class, the image and the
 * badge visibility. A click does not change the selection. A single click only runs the onSelect
 * callback, and the selection changes only through setSelected or the property itself.
 */
package net.lanvilin.manager.client.app.ui.auth.login.component;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.jrebirth.af.core.resource.image.ImageEnum;

/**
 * Large image card for one workspace. Clicking runs the select action without changing the
 * selected state itself.
 */
public final class WorkspaceCard extends StackPane {

    /**
     * The image is 120 px wide inside a card fixed at 132. Both labels are capped at the same 120
     * px, so their text wraps beneath the image.
     */
    private static final double ICON_WIDTH = 120;

    private final BooleanProperty selected = new SimpleBooleanProperty(false);
    private Runnable onSelect = () -> { };

    public WorkspaceCard(
            final String title,
            final String subtitle,
            final ImageEnum normalImage,
            final ImageEnum hoverImage) {

        getStyleClass().add("workspace-card");
        setAlignment(Pos.TOP_CENTER);
        // Setting min, pref and max to the same value fixes the card at 132 px whatever space its
        // parent offers.
        setMinWidth(132);
        setPrefWidth(132);
        setMaxWidth(132);

        final ImageView icon = new ImageView(normalImage.get());
        icon.setFitWidth(ICON_WIDTH);
        icon.setPreserveRatio(true);
        icon.setSmooth(true);
        icon.getStyleClass().add("workspace-card-icon");

        final Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("workspace-card-title");
        titleLabel.setWrapText(true);
        titleLabel.setMaxWidth(ICON_WIDTH);
        titleLabel.setAlignment(Pos.CENTER);
        VBox.setMargin(titleLabel, new Insets(10, 0, 0, 0));

        final Label subtitleLabel = new Label(subtitle);
        subtitleLabel.getStyleClass().add("workspace-card-subtitle");
        subtitleLabel.setWrapText(true);
        subtitleLabel.setMaxWidth(ICON_WIDTH);
        subtitleLabel.setAlignment(Pos.CENTER);
        VBox.setMargin(subtitleLabel, new Insets(2, 0, 0, 0));

        final VBox content = new VBox(icon, titleLabel, subtitleLabel);
        content.setAlignment(Pos.TOP_CENTER);
        content.setSpacing(0);
        content.setPadding(new Insets(0, 0, 12, 0));

        final StackPane checkBadge = LoginIcon.CHECK.graphic(14);
        checkBadge.getStyleClass().add("workspace-card-check");
        // Hidden at first because selected starts false and its listener only runs on a change.
        checkBadge.setVisible(false);
        StackPane.setAlignment(checkBadge, Pos.BOTTOM_CENTER);
        // The negative bottom margin pushes the badge 18 px below the card's lower edge.
        StackPane.setMargin(checkBadge, new Insets(0, 0, -18, 0));

        getChildren().addAll(content, checkBadge);

        setOnMouseClicked(this::handleClick);

        selected.addListener((obs, oldVal, nowSelected) -> {
            // Removing the class before adding it keeps a single copy, even if the listener adds
            // it again.
            getStyleClass().remove("workspace-card-selected");
            if (nowSelected) {
                getStyleClass().add("workspace-card-selected");
            }
            icon.setImage(nowSelected ? hoverImage.get() : normalImage.get());
            checkBadge.setVisible(nowSelected);
        });
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public void setSelected(final boolean value) {
        selected.set(value);
    }

    public void setOnSelect(final Runnable action) {
        // A null action is replaced with a no-op, so handleClick can run onSelect without checking
        // for null.
        this.onSelect = action != null ? action : () -> { };
    }

    private void handleClick(final MouseEvent event) {
        // Only an event with a click count of exactly 1 counts. The second event of a double-click
        // has count 2 and is ignored, so a double-click runs the action once.
        if (event.getClickCount() == 1) {
            onSelect.run();
        }
    }
}

/*
 * Builds a dashboard tile with a fixed width that shows an icon, a wrapped title and an optional
 * description, and runs a stored callback on a single click. Width is pinned while height follows
 * the wrapped text, so a long description makes the card taller, not wider. Both setOnAction
 * overloads write the same Runnable field, so the last call wins.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

/**
 * Dashboard action tile with a fixed width and a content-driven height.
 */
public final class ActionCard extends VBox {

    static final double CARD_WIDTH = 200;
    private static final double CARD_PADDING = 16;
    /**
     * 200 - 2 * 16 = 168, the width left inside the padding, so wrapped text never reaches under
     * the padding.
     */
    private static final double TEXT_WRAP_WIDTH = CARD_WIDTH - 2 * CARD_PADDING;
    private static final Font TITLE_FONT = Font.font("System", FontWeight.BOLD, 15);
    private static final Font DESCRIPTION_FONT = Font.font("System", FontWeight.NORMAL, 12);
    private static final Color TITLE_COLOR = Color.web("#111827");
    private static final Color DESCRIPTION_COLOR = Color.web("#6B7280");

    /**
     * Starts as a no-op, so a click before setOnAction does nothing and never hits null.
     */
    private Runnable onAction = () -> {};

    public ActionCard(final String title, final String description, final DashboardIcon icon) {
        getStyleClass().add("action-card");
        setSpacing(12);
        setAlignment(Pos.TOP_LEFT);
        setPadding(new Insets(CARD_PADDING));
        setMinWidth(CARD_WIDTH);
        setPrefWidth(CARD_WIDTH);
        setMaxWidth(CARD_WIDTH);
        // Min and max follow the preferred height, which is computed from the content, so a parent
        // can neither stretch nor squash the card vertically.
        setMinHeight(Region.USE_PREF_SIZE);
        setPrefHeight(Region.USE_COMPUTED_SIZE);
        setMaxHeight(Region.USE_PREF_SIZE);

        StackPane iconNode = DashboardIcons.icon(icon, 32);
        iconNode.getStyleClass().add("action-card-icon");
        iconNode.setMinSize(32, 32);
        iconNode.setPrefSize(32, 32);
        iconNode.setMaxSize(32, 32);

        VBox textBlock = new VBox(4);
        textBlock.getStyleClass().add("action-card-text");
        textBlock.setAlignment(Pos.TOP_LEFT);
        textBlock.getChildren().add(
                createWrappedText(title, TITLE_FONT, TITLE_COLOR, "action-card-title"));
        // A null or blank description adds no node, so no empty gap is left under the title.
        if (description != null && !description.isBlank()) {
            textBlock.getChildren().add(
                    createWrappedText(description, DESCRIPTION_FONT, DESCRIPTION_COLOR, "action-card-description"));
        }

        getChildren().addAll(iconNode, textBlock);
        setOnMouseClicked(this::handleClick);
    }

    private static Text createWrappedText(
            final String value,
            final Font font,
            final Color fill,
            final String styleClass) {
        Text text = new Text(normalizeLineBreaks(value));
        text.getStyleClass().add(styleClass);
        text.setFont(font);
        text.setFill(fill);
        text.setWrappingWidth(TEXT_WRAP_WIDTH);
        text.setTextAlignment(TextAlignment.LEFT);
        // Clicks land on the card itself instead of the Text nodes.
        text.setMouseTransparent(true);
        return text;
    }

    private static String normalizeLineBreaks(final String text) {
        if (text == null) {
            return "";
        }
        // CRLF is replaced first, so "a\r\nb" becomes "a\nb" and not "a\n\nb"; a lone CR then
        // becomes LF.
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }

    public void setOnAction(final Runnable action) {
        // Passing null resets to the no-op.
        onAction = action != null ? action : () -> {};
    }

    public void setOnAction(final EventHandler<javafx.event.ActionEvent> handler) {
        // Each click creates a new ActionEvent with this card as source and target; a null handler
        // makes clicks do nothing.
        setOnAction(() -> {
            if (handler != null) {
                handler.handle(new javafx.event.ActionEvent(this, this));
            }
        });
    }

    private void handleClick(final MouseEvent event) {
        // A double click sends a click with count 1 and then one with count 2, so the action runs
        // once, not twice.
        if (event.getClickCount() == 1) {
            onAction.run();
        }
    }
}

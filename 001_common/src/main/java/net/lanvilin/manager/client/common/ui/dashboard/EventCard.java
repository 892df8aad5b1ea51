/*
 * Displays an event's title, date range and location in a row, with a calendar icon to the right.
 * A single click on the card runs one stored action. Either setOnAction overload replaces that
 * action, and the ActionEvent form is adapted into a Runnable.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

/**
 * Selectable event card for the right-hand event list.
 */
public final class EventCard extends HBox {

    /**
     * The no-op default lets a click arrive before any action is set without failing.
     */
    private Runnable onAction = () -> {};

    public EventCard(String title, String dateRange, String location) {
        getStyleClass().add("event-card");
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);

        Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("event-card-title");
        titleLabel.setWrapText(true);
        titleLabel.setMaxWidth(220);

        Label datesLabel = new Label(dateRange);
        datesLabel.getStyleClass().add("event-card-dates");

        // A null or blank location is shown as a single space instead.
        Label locLabel = new Label(location != null && !location.isBlank() ? location : " ");
        locLabel.getStyleClass().add("event-card-location");
        locLabel.setWrapText(true);
        locLabel.setMaxWidth(220);

        VBox text = new VBox(4, titleLabel, datesLabel, locLabel);
        // The text column takes all spare width, which pushes the calendar icon to the right edge.
        HBox.setHgrow(text, Priority.ALWAYS);

        StackPane cal = new StackPane(DashboardIcons.icon(DashboardIcon.CALENDAR, 18));
        getChildren().addAll(text, cal);

        setOnMouseClicked(this::handleClick);
    }

    public void setOnAction(Runnable action) {
        // A null action resets the card to the no-op.
        this.onAction = action != null ? action : () -> {};
    }

    /**
     * Wraps the handler so that each click delivers an ActionEvent whose source and target are
     * this card. Because it calls the Runnable setter, it replaces any earlier action; there is
     * only ever one.
     */
    public void setOnAction(EventHandler<ActionEvent> handler) {
        setOnAction(() -> {
            if (handler != null) {
                handler.handle(new ActionEvent(this, this));
            }
        });
    }

    private void handleClick(MouseEvent event) {
        // A double click also delivers a click with count 1 first, so the action runs once rather
        // than twice.
        if (event.getClickCount() == 1) {
            onAction.run();
        }
    }
}

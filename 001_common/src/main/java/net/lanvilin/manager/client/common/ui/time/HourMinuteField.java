/*
 * Keeps an HH:mm string property in sync in both directions with an hour spinner and a minute
 * spinner limited to five-minute steps. Setting the value parses it through HourMinuteFormat.parse
 * into both spinners. Changing either spinner formats both back into the value. The internalUpdate
 * flag stops each direction from triggering the other.
 */
package net.lanvilin.manager.client.common.ui.time;

import java.util.List;
import java.util.stream.IntStream;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.HBox;
import javafx.util.converter.IntegerStringConverter;

/**
 * Reusable hour-minute field using the shared modern-field spinner skin.
 */
public final class HourMinuteField extends HBox {

    /**
     * Twelve values from 0 in steps of 5 give 0 to 55, the same set snapMinute can return, so
     * every parsed minute exists in the list.
     */
    private static final List<Integer> MINUTE_VALUES = IntStream.iterate(HourMinuteFormat.DEFAULT_MINUTE, minute -> minute + HourMinuteFormat.MINUTE_STEP).limit(12).boxed().toList();

    private final Spinner<Integer> hourSpinner = new Spinner<>(0, 23, HourMinuteFormat.DEFAULT_HOUR);

    private final Spinner<Integer> minuteSpinner = new Spinner<>(new SpinnerValueFactory.ListSpinnerValueFactory<>(
            FXCollections.observableArrayList(MINUTE_VALUES)));

    private final StringProperty value = new SimpleStringProperty("");

    /**
     * True while one direction is writing, so the listener fired by that write returns at once.
     */
    private boolean internalUpdate;

    public HourMinuteField() {
        super(6);
        setAlignment(Pos.CENTER_LEFT);
        getStyleClass().add("hour-minute-field");

        hourSpinner.setEditable(true);
        hourSpinner.setPrefWidth(72);
        hourSpinner.getStyleClass().addAll("modern-field", "hour-minute-field__spinner");

        minuteSpinner.setEditable(true);
        // La fabrique de liste n'a pas de convertisseur d'entiers : sans lui, la saisie rend une String.
        minuteSpinner.getValueFactory().setConverter(new IntegerStringConverter());
        minuteSpinner.setPrefWidth(72);
        minuteSpinner.getStyleClass().addAll("modern-field", "hour-minute-field__spinner");

        final Label separator = new Label(":");
        separator.getStyleClass().add("hour-minute-field__separator");

        getChildren().addAll(hourSpinner, separator, minuteSpinner);

        value.addListener((obs, oldValue, newValue) -> applyValue(newValue));
        hourSpinner.valueProperty().addListener((obs, oldValue, newValue) -> publishValue());
        minuteSpinner.valueProperty().addListener((obs, oldValue, newValue) -> publishValue());

        // The empty initial value parses to the 18:00 defaults for the spinners, but publishing is
        // suppressed during applyValue, so the property stays empty until a spinner changes.
        applyValue(value.get());
    }

    public StringProperty valueProperty() {
        return value;
    }

    public String getValue() {
        return value.get();
    }

    public void setValue(final String raw) {
        // Null is stored as an empty string, which parse turns into 18:00.
        value.set(raw == null ? "" : raw);
    }

    private void applyValue(final String raw) {
        if (internalUpdate) {
            return;
        }
        internalUpdate = true;
        try {
            final int[] parts = HourMinuteFormat.parse(raw);
            hourSpinner.getValueFactory().setValue(parts[0]);
            minuteSpinner.getValueFactory().setValue(parts[1]);
        } finally {
            internalUpdate = false;
        }
    }

    private void publishValue() {
        if (internalUpdate) {
            return;
        }
        final Integer hour = hourSpinner.getValue();
        final Integer minute = minuteSpinner.getValue();
        // Nothing is published while either spinner holds no value.
        if (hour == null || minute == null) {
            return;
        }
        internalUpdate = true;
        try {
            // For example, hour 9 and minute 5 are written as "09:05".
            value.set(HourMinuteFormat.format(hour, minute));
        } finally {
            internalUpdate = false;
        }
    }
}

/*
 * Holds one weekly time slot of a course as observable properties, together with the instructors
 * dedicated to that slot. It registers the course form model class with ModelConfig. CourseFxo
 * lists these slots and clears their ids when the course is duplicated.
 */
package net.lanvilin.manager.client.club.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.ui.course.CourseFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Créneau d’un cours (avec instructeurs dédiés). */
public final class CourseTimeSlotFxo extends ModelConfig<CourseFormModel, CourseTimeSlotFxo> {

    /**
     * Null for a slot not yet saved; CourseFxo.duplicateSuffix resets it to null.
     */
    private final ObjectProperty<Long> id = new SimpleObjectProperty<>();

    /**
     * The day is held as text, defaulting to "MONDAY".
     */
    private final StringProperty dayOfWeek = new SimpleStringProperty("MONDAY");
    /**
     * Start and end times are "HH:mm" text defaulting to 18:00 and 19:00. Nothing here checks that
     * the start comes before the end.
     */
    private final StringProperty startTime = new SimpleStringProperty("18:00");
    private final StringProperty endTime = new SimpleStringProperty("19:00");
    /**
     * The place id and place name are separate properties, and nothing here links one to the
     * other.
     */
    private final ObjectProperty<Long> placeId = new SimpleObjectProperty<>();
    /** Nom du lieu associé. */
    private final StringProperty placeName = new SimpleStringProperty("");
    private final StringProperty subtitle = new SimpleStringProperty("");

    /**
     * Instructors specific to this slot. Their ids are not cleared by CourseFxo.duplicateSuffix.
     */
    private final ObservableList<CourseTimeSlotInstructorFxo> instructors = FXCollections.observableArrayList();

    public CourseTimeSlotFxo() {
        super(CourseFormModel.class);
    }

    public ObjectProperty<Long> idProperty() { return id; }
    public StringProperty dayOfWeekProperty() { return dayOfWeek; }
    public StringProperty startTimeProperty() { return startTime; }
    public StringProperty endTimeProperty() { return endTime; }
    public ObjectProperty<Long> placeIdProperty() { return placeId; }
    public StringProperty placeNameProperty() { return placeName; }
    /** Alias de {@link #placeNameProperty()}. */
    public StringProperty roomProperty() { return placeNameProperty(); }

    public StringProperty subtitleProperty() { return subtitle; }
    public ObservableList<CourseTimeSlotInstructorFxo> instructors() { return instructors; }
}

/*
 * Holds the editable state of a club course form as JavaFX properties plus two observable lists of
 * time slots and instructors, which form code can bind to or modify directly. clear restores every
 * value to its field default, duplicateSuffix turns the loaded data into an unsaved copy by
 * nulling ids, and isValid checks the minimum data, a non-blank name and a club.
 */
package net.lanvilin.manager.client.club.fxo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.ui.course.CourseFormModel;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Cours d’un club. */
public final class CourseFxo extends ModelConfig<CourseFormModel, CourseFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> clubId = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> styleId = new SimpleObjectProperty<>();
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty description = new SimpleStringProperty("");
    private final ObjectProperty<byte[]> image = new SimpleObjectProperty<>();
    private final StringProperty imageMimeType = new SimpleStringProperty("");
    /**
     * Sort order is kept as text, starting at "0", so it can bind straight to a text field.
     */
    private final StringProperty sortOrder = new SimpleStringProperty("0");
    private final BooleanProperty active = new SimpleBooleanProperty(true);

    private final ObservableList<CourseTimeSlotFxo> timeSlots = FXCollections.observableArrayList();
    private final ObservableList<CourseInstructorFxo> instructors = FXCollections.observableArrayList();

    public CourseFxo() {
        super(CourseFormModel.class);
    }

    /**
     * Each reset value matches the field initializer above; a new property needs both updated to
     * keep a cleared form identical to a fresh one.
     */
    public void clear() {
        formId.set(null);
        clubId.set(null);
        club.set(null);
        styleId.set(null);
        name.set("");
        description.set("");
        image.set(null);
        imageMimeType.set("");
        sortOrder.set("0");
        active.set(true);
        timeSlots.clear();
        instructors.clear();
    }

    /**
     * Only ids are nulled: the course's, each slot's, the instructors nested in each slot, and the
     * course-level instructors, while all other data stays. A name "Yoga" becomes "Yoga (copie)",
     * null or blank becomes "", and a second call appends the suffix again.
     */
    public void duplicateSuffix() {
        formId.set(null);
        final String n = name.get();
        name.set(n == null || n.isBlank() ? "" : n + " (copie)");
        timeSlots.forEach(s -> {
            s.idProperty().set(null);
            s.instructors().forEach(i -> i.idProperty().set(null));
        });
        instructors.forEach(i -> i.idProperty().set(null));
    }

    public boolean isValid() {
        // A club counts if given either as clubId or as a ClubDto with a non-null id; for example,
        // clubId null and a club with id 5 passes.
        final boolean hasClub = clubId.get() != null
                || (club.get() != null && club.get().getId() != null);
        // Trimming makes a name of only spaces invalid.
        return name.get() != null && !name.get().trim().isEmpty() && hasClub;
    }

    public ObjectProperty<Long> formIdProperty() { return formId; }
    public ObjectProperty<Long> clubIdProperty() { return clubId; }
    public ObjectProperty<ClubDto> clubProperty() { return club; }
    public ObjectProperty<Long> styleIdProperty() { return styleId; }
    public StringProperty nameProperty() { return name; }
    public String getName() { return name.get(); }
    public StringProperty descriptionProperty() { return description; }
    public ObjectProperty<byte[]> imageProperty() { return image; }
    public StringProperty imageMimeTypeProperty() { return imageMimeType; }
    public StringProperty sortOrderProperty() { return sortOrder; }
    public BooleanProperty activeProperty() { return active; }
    /**
     * The lists themselves are returned, so callers add and remove entries in place.
     */
    public ObservableList<CourseTimeSlotFxo> timeSlots() { return timeSlots; }
    public ObservableList<CourseInstructorFxo> instructors() { return instructors; }
}

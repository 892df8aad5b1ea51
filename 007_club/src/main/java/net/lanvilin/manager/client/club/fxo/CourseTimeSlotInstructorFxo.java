/*
 * Holds one instructor assigned to a course time slot, with a teaching role and an ordering value.
 * It registers the course form model class with ModelConfig, and CourseTimeSlotFxo lists entries
 * of this type.
 */
package net.lanvilin.manager.client.club.fxo;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.course.CourseFormModel;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Instructeur assigné à un créneau (avec rôle et ordre). */
public final class CourseTimeSlotInstructorFxo extends ModelConfig<CourseFormModel, CourseTimeSlotInstructorFxo> {

    private final ObjectProperty<Long> id = new SimpleObjectProperty<>();
    /**
     * The person is held both as a bare id and as a DTO, and nothing in this class keeps the two
     * aligned.
     */
    private final ObjectProperty<Long> personId = new SimpleObjectProperty<>();
    private final ObjectProperty<PersonDto> person = new SimpleObjectProperty<>();
    /**
     * The role is free text and defaults to "PROFESSEUR" for a new entry.
     */
    private final StringProperty teachingRole = new SimpleStringProperty("PROFESSEUR");
    /**
     * The ordering value defaults to 0, so entries whose order was never set all compare equal.
     */
    private final IntegerProperty sortOrder = new SimpleIntegerProperty();

    public CourseTimeSlotInstructorFxo() {
        super(CourseFormModel.class);
    }

    public ObjectProperty<Long> idProperty() { return id; }
    public ObjectProperty<Long> personIdProperty() { return personId; }
    public ObjectProperty<PersonDto> personProperty() { return person; }
    public StringProperty teachingRoleProperty() { return teachingRole; }
    public IntegerProperty sortOrderProperty() { return sortOrder; }
}

/*
 * Holds one instructor entry of a course's instructor list as plain observable properties. Unlike
 * the other form objects, it does not extend ModelConfig and has no constructor of its own.
 */
package net.lanvilin.manager.client.club.fxo;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import net.lanvilin.manager.dto.PersonDto;

/** Instructeur assigné à un cours (référence vers un {@code PersonDto}). */
public final class CourseInstructorFxo {

    private final ObjectProperty<Long> id = new SimpleObjectProperty<>();
    /**
     * The person is held both as a bare id and as a DTO, and nothing here keeps the two in sync.
     */
    private final ObjectProperty<Long> personId = new SimpleObjectProperty<>();
    private final ObjectProperty<PersonDto> person = new SimpleObjectProperty<>();
    /**
     * Defaults to 0 when not set.
     */
    private final IntegerProperty sortOrder = new SimpleIntegerProperty();

    public ObjectProperty<Long> idProperty() { return id; }
    public ObjectProperty<Long> personIdProperty() { return personId; }
    public ObjectProperty<PersonDto> personProperty() { return person; }
    public IntegerProperty sortOrderProperty() { return sortOrder; }
}

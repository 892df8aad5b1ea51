/*
 * Holds the course being edited along with the person and place choice lists, and connects the
 * view's controls to that course. bind links five controls bidirectionally to course properties
 * and gives the slot list and instructor table the course's own lists; unbind reverses each of
 * these and also detaches the slot editor. The choice setters replace contents in place, so the
 * list instances shared with the view stay the same, and then ask the view to refresh. Clearing,
 * validation and the duplicate suffix are handed to the course object.
 */
package net.lanvilin.manager.client.club.ui.course;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PlaceDto;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Object model for the course form.
 */
public final class CourseFormModel extends DefaultObjectModel<CourseFormModel, CourseFormView, CourseFxo> {

    /**
     * Final and only filled through setAll, so the view can hold these list instances for good.
     */
    private final ObservableList<PersonDto> personChoices = FXCollections.observableArrayList();
    private final ObservableList<PlaceDto> placeChoices = FXCollections.observableArrayList();

    public ObservableList<PlaceDto> placeChoices() {
        return placeChoices;
    }

    void setPlaceChoices(final List<PlaceDto> places) {
        // A null list empties the choices rather than failing.
        placeChoices.setAll(places != null ? places : List.of());
        view().refreshPlaceComboChoices();
    }

    public ObservableList<PersonDto> personChoices() {
        return personChoices;
    }

    void setPersonChoices(final List<PersonDto> persons) {
        personChoices.setAll(persons != null ? persons : List.of());
        view().refreshInstructorPersonChoices();
    }

    @Override
    protected void bind() {
        final var v = view();
        final var o = object();

        v.clubCombo().valueProperty().bindBidirectional(o.clubProperty());
        v.nameField().textProperty().bindBidirectional(o.nameProperty());
        v.descriptionEditor().htmlProperty().bindBidirectional(o.descriptionProperty());
        v.sortOrderField().textProperty().bindBidirectional(o.sortOrderProperty());
        v.activeCheck().selectedProperty().bindBidirectional(o.activeProperty());

        // The controls share the object's own lists, so additions and removals made by the
        // controller appear at once.
        v.timeSlotsList().setItems(o.timeSlots());
        v.instructorsTable().setItems(o.instructors());
    }

    @Override
    protected void unbind() {
        final var v = view();
        final var o = object();

        v.clubCombo().valueProperty().unbindBidirectional(o.clubProperty());
        v.nameField().textProperty().unbindBidirectional(o.nameProperty());
        v.descriptionEditor().htmlProperty().unbindBidirectional(o.descriptionProperty());
        v.sortOrderField().textProperty().unbindBidirectional(o.sortOrderProperty());
        v.activeCheck().selectedProperty().unbindBidirectional(o.activeProperty());

        // The slot editor is detached before the lists are dropped so it keeps no binding to the
        // old object.
        v.unbindTimeSlotEditor();
        v.timeSlotsList().setItems(null);
        v.instructorsTable().setItems(null);
    }

    public void loadObject(final CourseFxo fxo) {
        // A null argument gives a fresh course, so the object is not null after this call.
        object(fxo != null ? fxo : new CourseFxo());
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        return object().isValid();
    }
}

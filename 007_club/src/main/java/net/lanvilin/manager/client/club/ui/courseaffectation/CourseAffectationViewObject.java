package net.lanvilin.manager.client.club.ui.courseaffectation;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.AudienceSelectionLogic;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.CourseAffectationRowDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;
import net.lanvilin.manager.dto.GroupEmailMembershipFilter;
import net.lanvilin.manager.dto.GroupEmailTimeSlotChoiceDto;

/**
 * Observable state for the course affectations page.
 */
public final class CourseAffectationViewObject {

    /** Course selection mode (courses list vs time slots list). */
    public enum SelectionMode {
        /** Filter by one or more courses. */
        COURSES,
        /** Filter by one or more time slots. */
        TIME_SLOTS
    }

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    /**
     * The empty string means no club. The model auto-selects the first club only while this stays
     * blank or null.
     */
    private final StringProperty selectedClubId = new SimpleStringProperty("");
    /**
     * Holds an enum name as text. The model treats only TIME_SLOTS.name() as time slot mode; any
     * other value behaves as COURSES.
     */
    private final StringProperty selectionMode = new SimpleStringProperty(SelectionMode.COURSES.name());
    /**
     * Entries not present in the club's current choices are removed whenever the choices are
     * reloaded.
     */
    private final ObservableList<Long> selectedCourseIds = FXCollections.observableArrayList();
    private final ObservableList<Long> selectedTimeSlotIds = FXCollections.observableArrayList();
    private final ObservableList<GroupEmailCourseChoiceDto> courseChoices = FXCollections.observableArrayList();
    private final ObservableList<GroupEmailTimeSlotChoiceDto> timeSlotChoices = FXCollections.observableArrayList();
    /**
     * Defaults to ALL, the same value the model falls back to when the text is null or not a known
     * name.
     */
    private final StringProperty membershipFilter = new SimpleStringProperty(GroupEmailMembershipFilter.ALL.name());
    /**
     * Defaults to OR. The model parses this text on each Apply.
     */
    private final StringProperty selectionLogic = new SimpleStringProperty(AudienceSelectionLogic.OR.name());
    private final ObservableList<CourseAffectationRowDto> rows = FXCollections.observableArrayList();
    private final StringProperty filterText = new SimpleStringProperty("");
    /**
     * Bound to the view's status label, so this property is the only way to change the displayed
     * status.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /** Returns the selectable clubs. */
    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    /** Returns the selected club id (string form). */
    public StringProperty selectedClubIdProperty() {
        return selectedClubId;
    }

    /** Returns the active selection mode (courses / time slots). */
    public StringProperty selectionModeProperty() {
        return selectionMode;
    }

    /** Returns selected course ids. */
    public ObservableList<Long> selectedCourseIds() {
        return selectedCourseIds;
    }

    /** Returns selected time slot ids. */
    public ObservableList<Long> selectedTimeSlotIds() {
        return selectedTimeSlotIds;
    }

    /** Returns active course choices for the club. */
    public ObservableList<GroupEmailCourseChoiceDto> courseChoices() {
        return courseChoices;
    }

    /** Returns active time slot choices for the club. */
    public ObservableList<GroupEmailTimeSlotChoiceDto> timeSlotChoices() {
        return timeSlotChoices;
    }

    /** Returns the membership registration filter. */
    public StringProperty membershipFilterProperty() {
        return membershipFilter;
    }

    /** Returns the AND / OR selection logic. */
    public StringProperty selectionLogicProperty() {
        return selectionLogic;
    }

    /** Returns table rows. */
    public ObservableList<CourseAffectationRowDto> rows() {
        return rows;
    }

    /** Returns the table text filter. */
    public StringProperty filterTextProperty() {
        return filterText;
    }

    /** Returns the status message. */
    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

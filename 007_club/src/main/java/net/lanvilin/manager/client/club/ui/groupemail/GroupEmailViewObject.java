package net.lanvilin.manager.client.club.ui.groupemail;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.EmailTemplateDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;
import net.lanvilin.manager.dto.GroupEmailDeliveryStatusDto;
import net.lanvilin.manager.dto.GroupEmailMembershipFilter;
import net.lanvilin.manager.dto.GroupEmailRecipientDto;
import net.lanvilin.manager.dto.GroupEmailTimeSlotChoiceDto;

/**
 * Transient state container for the group e-mail screen.
 */
public final class GroupEmailViewObject {

    /**
     * Selection target mode in the group e-mail view.
     */
    public enum SelectionMode {
        /**
         * Select one or more recurring courses.
         */
        COURSES,

        /**
         * Select one or more time slots.
         */
        TIME_SLOTS
    }

    // Available clubs shown for recipient selection
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    // Selected club identifier used to filter courses and slots
    private final StringProperty selectedClubId = new SimpleStringProperty("");

    // Active selector mode, stored as a SelectionMode name
    private final StringProperty selectionMode = new SimpleStringProperty(SelectionMode.COURSES.name());

    // Selected course identifiers used when selection mode is COURSES
    private final ObservableList<Long> selectedCourseIds = FXCollections.observableArrayList();

    // Selected time-slot identifiers used when selection mode is TIME_SLOTS
    private final ObservableList<Long> selectedTimeSlotIds = FXCollections.observableArrayList();

    // Filtered course choices for selected club
    private final ObservableList<GroupEmailCourseChoiceDto> courseChoices = FXCollections.observableArrayList();

    // Filtered time-slot choices for selected club
    private final ObservableList<GroupEmailTimeSlotChoiceDto> timeSlotChoices = FXCollections.observableArrayList();

    // Membership filter, stored as a GroupEmailMembershipFilter name
    private final StringProperty membershipFilter =
            new SimpleStringProperty(GroupEmailMembershipFilter.ALL.name());

    // Available email templates for body population
    private final ObservableList<EmailTemplateDto> emailTemplateChoices = FXCollections.observableArrayList();

    // Currently selected email template
    private final ObjectProperty<EmailTemplateDto> selectedEmailTemplate = new SimpleObjectProperty<>();

    // Draft subject in the message area
    private final StringProperty subject = new SimpleStringProperty("");

    // Draft HTML body in the message area
    private final StringProperty htmlBody = new SimpleStringProperty("");

    // Current recipient preview list
    private final ObservableList<GroupEmailRecipientDto> recipients = FXCollections.observableArrayList();

    // Local per-message delivery statuses shown after send
    private final ObservableList<GroupEmailDeliveryStatusDto> deliveries = FXCollections.observableArrayList();

    // Status message shown in the bottom area
    private final StringProperty statusMessage = new SimpleStringProperty("");

    // Send progress ratio in [0..1], -1 means indeterminate
    private final DoubleProperty sendProgress = new SimpleDoubleProperty(-1D);

    // Indicates that a send operation is currently running
    private final BooleanProperty sendInProgress = new SimpleBooleanProperty(false);

    /**
     * Starts true, so the screen opens with this option enabled.
     */
    private final BooleanProperty includeInstructors = new SimpleBooleanProperty(true);

    /**
     * Every accessor returns the live final field, not a copy. Callers update contents or values
     * in place, and any bound control sees the change.
     */
    public ObservableList<ClubDto> clubChoices() {
        return this.clubChoices;
    }

    /**
     * Starts as an empty string rather than null, so listeners never read null before a club is
     * chosen.
     */
    public StringProperty selectedClubIdProperty() {
        return this.selectedClubId;
    }

    /**
     * Holds text, not the enum, so nothing here rejects a value outside SelectionMode's names.
     * Write only SelectionMode.name() results. Starts as COURSES.
     */
    public StringProperty selectionModeProperty() {
        return this.selectionMode;
    }

    /**
     * The course and time-slot id lists are independent. Changing the selection mode does not
     * clear the other list here.
     */
    public ObservableList<Long> selectedCourseIds() {
        return this.selectedCourseIds;
    }

    public ObservableList<Long> selectedTimeSlotIds() {
        return this.selectedTimeSlotIds;
    }

    public ObservableList<GroupEmailCourseChoiceDto> courseChoices() {
        return this.courseChoices;
    }

    public ObservableList<GroupEmailTimeSlotChoiceDto> timeSlotChoices() {
        return this.timeSlotChoices;
    }

    /**
     * Same text-for-enum rule as the selection mode: write only GroupEmailMembershipFilter.name()
     * results. Starts as ALL.
     */
    public StringProperty membershipFilterProperty() {
        return this.membershipFilter;
    }

    public ObservableList<EmailTemplateDto> emailTemplateChoices() {
        return this.emailTemplateChoices;
    }

    /**
     * Null until a template is chosen, since the property is created without an initial value.
     */
    public javafx.beans.property.ObjectProperty<EmailTemplateDto> selectedEmailTemplateProperty() {
        return this.selectedEmailTemplate;
    }

    public StringProperty subjectProperty() {
        return this.subject;
    }

    public StringProperty htmlBodyProperty() {
        return this.htmlBody;
    }

    public ObservableList<GroupEmailRecipientDto> recipients() {
        return this.recipients;
    }

    public ObservableList<GroupEmailDeliveryStatusDto> deliveries() {
        return this.deliveries;
    }

    public StringProperty statusMessageProperty() {
        return this.statusMessage;
    }

    /**
     * Keep values at -1 or within [0..1]. For example, 3 of 12 messages sent is 0.25.
     */
    public DoubleProperty sendProgressProperty() {
        return this.sendProgress;
    }

    /**
     * Not linked to sendProgress here, so callers must set both when a send starts or ends.
     */
    public BooleanProperty sendInProgressProperty() {
        return this.sendInProgress;
    }

    public BooleanProperty includeInstructorsProperty() {
        return this.includeInstructors;
    }

}

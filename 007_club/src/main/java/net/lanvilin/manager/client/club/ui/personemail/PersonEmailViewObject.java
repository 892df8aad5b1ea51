/*
 * Holds all state of the person-email page as JavaFX observable properties and lists: filter
 * choices and selections, the person catalog and the selected persons, template, subject and HTML
 * body, previewed recipients with excluded keys, and delivery results with send progress. Each
 * getter returns the same live instance every time, so code that binds to it or edits it shares
 * this state rather than a copy. Only selectedPersonIds computes anything, by filtering the
 * selected rows down to positive person ids.
 */
package net.lanvilin.manager.client.club.ui.personemail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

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

import net.lanvilin.manager.client.common.fxo.FamilyMemberFxo;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.EmailTemplateDto;
import net.lanvilin.manager.dto.GroupEmailDeliveryStatusDto;
import net.lanvilin.manager.dto.PersonEmailRecipientDto;
import net.lanvilin.manager.dto.PersonEmailScope;
import net.lanvilin.manager.util.SportSeasonYears;

public final class PersonEmailViewObject {

    /**
     * Computed once from today's date when the class is initialized, and then reused for every
     * instance as the initial season filter.
     */
    private static final int DEFAULT_SEASON = SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    /**
     * Holds the club id as text. It is empty until a club is chosen.
     */
    private final StringProperty selectedClubId = new SimpleStringProperty("");

    private final ObservableList<Integer> seasonYearChoices = FXCollections.observableArrayList();
    private final ObjectProperty<Integer> seasonYearFilter = new SimpleObjectProperty<>(DEFAULT_SEASON);
    /**
     * Stores the enum name, not the display label, and defaults to PRIMARY.
     */
    private final StringProperty emailScope = new SimpleStringProperty(PersonEmailScope.PRIMARY.name());

    private final ObservableList<FormListAddField.PersonChoice> personCatalog = FXCollections.observableArrayList();
    private final ObservableList<FamilyMemberFxo> selectedPersons = FXCollections.observableArrayList();

    private final ObservableList<EmailTemplateDto> emailTemplateChoices = FXCollections.observableArrayList();
    private final ObjectProperty<EmailTemplateDto> selectedEmailTemplate = new SimpleObjectProperty<>();

    private final StringProperty subject = new SimpleStringProperty("");
    private final StringProperty htmlBody = new SimpleStringProperty("");

    private final ObservableList<PersonEmailRecipientDto> recipients = FXCollections.observableArrayList();
    private final ObservableList<String> excludedRecipientKeys = FXCollections.observableArrayList();

    private final ObservableList<GroupEmailDeliveryStatusDto> deliveries = FXCollections.observableArrayList();
    private final StringProperty statusMessage = new SimpleStringProperty("");
    /**
     * -1 is JavaFX's indeterminate progress value, so a bound bar animates until a real fraction
     * is set.
     */
    private final DoubleProperty sendProgress = new SimpleDoubleProperty(-1d);
    /**
     * True while a send runs. Views can bind to it to disable sending and to show progress.
     */
    private final BooleanProperty sendInProgress = new SimpleBooleanProperty(false);

    public static int defaultSeasonYear() {
        return DEFAULT_SEASON;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public StringProperty selectedClubIdProperty() {
        return selectedClubId;
    }

    public ObservableList<Integer> seasonYearChoices() {
        return seasonYearChoices;
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return seasonYearFilter;
    }

    public StringProperty emailScopeProperty() {
        return emailScope;
    }

    public ObservableList<FormListAddField.PersonChoice> personCatalog() {
        return personCatalog;
    }

    public ObservableList<FamilyMemberFxo> selectedPersons() {
        return selectedPersons;
    }

    public ObservableList<EmailTemplateDto> emailTemplateChoices() {
        return emailTemplateChoices;
    }

    public ObjectProperty<EmailTemplateDto> selectedEmailTemplateProperty() {
        return selectedEmailTemplate;
    }

    public StringProperty subjectProperty() {
        return subject;
    }

    public StringProperty htmlBodyProperty() {
        return htmlBody;
    }

    public ObservableList<PersonEmailRecipientDto> recipients() {
        return recipients;
    }

    public ObservableList<String> excludedRecipientKeys() {
        return excludedRecipientKeys;
    }

    public ObservableList<GroupEmailDeliveryStatusDto> deliveries() {
        return deliveries;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    public DoubleProperty sendProgressProperty() {
        return sendProgress;
    }

    public BooleanProperty sendInProgressProperty() {
        return sendInProgress;
    }

    /**
     * Builds a new list on each call and skips null rows and ids of zero or less. Rows with ids 5,
     * 0 and 12 give [5, 12], and an empty selection gives an empty list. A person selected twice
     * appears twice.
     */
    public List<Long> selectedPersonIds() {
        List<Long> ids = new ArrayList<>();
        for (FamilyMemberFxo row : selectedPersons) {
            if (row != null && row.personIdProperty().get() > 0L) {
                ids.add(row.personIdProperty().get());
            }
        }
        return ids;
    }
}

/*
 * Holds the editable state of one licence form as JavaFX properties: the licence number, person
 * and club, the season, several state labels, the tariff, the category and discipline, and a set
 * of dates. The validity period is split into a date plus a free-text time, at each end. clear()
 * puts the properties back to their reset values, duplicate() prepares a copy with a suffixed
 * number, and isValid() checks the number, person and club. The form model class is handed to the
 * ModelConfig superclass.
 */
package net.lanvilin.manager.client.club.fxo;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.licence.LicenceFormModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PersonLatestGradeDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * ModelConfig for LicenceFormModel.
 */
public final class LicenceFxo extends ModelConfig<LicenceFormModel, LicenceFxo> {

    private final ObjectProperty<Long>          formId                    = new SimpleObjectProperty<>();
    private final StringProperty                noLicence                 = new SimpleStringProperty("");
    private final ObjectProperty<PersonDto>     person                    = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto>       club                      = new SimpleObjectProperty<>();
    private final StringProperty                seasonYear                = new SimpleStringProperty("");
    /**
     * The state, mode and tariff fields start with fixed text values rather than empty strings.
     * clear() writes those same values back for each of these four fields.
     */
    private final StringProperty                licenceState              = new SimpleStringProperty("Création");
    private final StringProperty                editionState              = new SimpleStringProperty("BROUILLON");
    private final StringProperty                federationLicenceMode     = new SimpleStringProperty("NONE");
    /**
     * The flag starts false, and clear() resets it to false.
     */
    private final BooleanProperty               linkedMembershipEnrollment = new SimpleBooleanProperty(false);
    private final StringProperty                tariffLabel               = new SimpleStringProperty("Licence avec assurance");
    private final StringProperty                categoryAge               = new SimpleStringProperty("");
    private final StringProperty                style                     = new SimpleStringProperty("");
    private final StringProperty                mainDiscipline            = new SimpleStringProperty("");
    private final ObjectProperty<LocalDate>     medicalCertificateDate    = new SimpleObjectProperty<>();
    // debut de validite : date + heure
    private final ObjectProperty<LocalDate>     validFromDate             = new SimpleObjectProperty<>();
    /**
     * The time is kept as plain text next to its date. Nothing in this class parses it or checks
     * it against validFromDate.
     */
    private final StringProperty                validFromTime             = new SimpleStringProperty("");
    // fin de validite : date + heure
    private final ObjectProperty<LocalDate>     validToDate               = new SimpleObjectProperty<>();
    /**
     * As with the start of the period, the end time is unparsed text, and isValid() does not
     * compare the two ends.
     */
    private final StringProperty                validToTime               = new SimpleStringProperty("");
    private final ObjectProperty<LocalDate>     editionDate               = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate>     entryDate                 = new SimpleObjectProperty<>();
    /**
     * clear() sets this field to null, and nothing in this class derives it from person.
     */
    private final ObjectProperty<PersonLatestGradeDto> latestGrade         = new SimpleObjectProperty<>();

    public LicenceFxo() {
        super(LicenceFormModel.class);
    }

    /** Reinitialise l'ensemble des properties du FXO. */
    public void clear() {
        formId.set(null);
        noLicence.set("");
        person.set(null);
        club.set(null);
        seasonYear.set("");
        licenceState.set("Création");
        editionState.set("BROUILLON");
        federationLicenceMode.set("NONE");
        linkedMembershipEnrollment.set(false);
        tariffLabel.set("Licence avec assurance");
        categoryAge.set(null);
        style.set("");
        mainDiscipline.set("");
        medicalCertificateDate.set(null);
        validFromDate.set(null);
        validFromTime.set("");
        validToDate.set(null);
        validToTime.set("");
        editionDate.set(null);
        entryDate.set(null);
        latestGrade.set(null);
    }

    /**
     * Variante de duplication : reinitialise formId et suffixe
     * noLicence par _COPIE.
     */
    public void duplicate() {
        // The copy rule matches the other forms, although this method is named duplicate() rather
        // than duplicateSuffix(). For example, "L123" becomes "L123_COPIE". A null or blank number
        // becomes "", which makes isValid() false until a number is typed.
        formId.set(null);
        String n = noLicence.get();
        noLicence.set((n != null && !n.isBlank()) ? n + "_COPIE" : "");
    }

    /** Validation locale minimale : numero de licence, personne et club requis. */
    public boolean isValid() {
        // The number needs at least one non-space character after trimming, and both the person
        // and club DTOs must carry an id. There is no separate club id here. The states, dates and
        // tariff are not checked.
        return noLicence.get() != null && !noLicence.get().trim().isEmpty()
            && person.get() != null && person.get().getId() != null
            && club.get() != null && club.get().getId() != null;
    }

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public StringProperty noLicenceProperty() {
        return noLicence;
    }

    public ObjectProperty<PersonDto> personProperty() {
        return person;
    }

    public ObjectProperty<ClubDto> clubProperty() {
        return club;
    }

    public StringProperty seasonYearProperty() {
        return seasonYear;
    }

    public StringProperty licenceStateProperty() {
        return licenceState;
    }

    public StringProperty editionStateProperty() {
        return editionState;
    }

    public StringProperty federationLicenceModeProperty() {
        return federationLicenceMode;
    }

    public BooleanProperty linkedMembershipEnrollmentProperty() {
        return linkedMembershipEnrollment;
    }

    public StringProperty tariffLabelProperty() {
        return tariffLabel;
    }

    public StringProperty categoryAgeProperty() {
        return categoryAge;
    }

    public StringProperty styleProperty() {
        return style;
    }

    public StringProperty mainDisciplineProperty() {
        return mainDiscipline;
    }

    public ObjectProperty<LocalDate> medicalCertificateDateProperty() {
        return medicalCertificateDate;
    }

    public ObjectProperty<LocalDate> validFromDateProperty() {
        return validFromDate;
    }

    public StringProperty validFromTimeProperty() {
        return validFromTime;
    }

    public ObjectProperty<LocalDate> validToDateProperty() {
        return validToDate;
    }

    public StringProperty validToTimeProperty() {
        return validToTime;
    }

    public ObjectProperty<LocalDate> editionDateProperty() {
        return editionDate;
    }

    public ObjectProperty<LocalDate> entryDateProperty() {
        return entryDate;
    }

    public ObjectProperty<PersonLatestGradeDto> latestGradeProperty() {
        return latestGrade;
    }
}

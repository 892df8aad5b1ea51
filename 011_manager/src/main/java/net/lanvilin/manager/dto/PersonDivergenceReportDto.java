/*
 * Reports, for one person, the field-by-field differences between local data and three external
 * JSON sources, together with identifying details and the raw JSON of each source. The report is
 * filled either through the all-arguments constructor or field by field through setters, and the
 * two paths treat the divergence list differently. The constructor takes an immutable copy,
 * setFields keeps the caller's list, and getFields wraps whatever is stored. In each path a null
 * list becomes an empty one, so getFields does not return null. Unknown JSON properties are
 * ignored on input.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.List;

/**
 * Rapport de divergence pour une personne donnee (identifiee par personId).
 * Contient les divergences champ par champ entre la base locale et les trois JSON API externes :
 * Complete_Personne_ID, Adresse_Complete_ID, Complement_ID.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonDivergenceReportDto {

    private Long personId;

    /** Nom complet affiche. */
    private String displayName;

    private String lastName;

    private String firstName;

    /** Date de naissance. */
    private String birthDate;

    /** No licence. */
    private String noLicence;

    /** Code adherent. */
    private String codeAdherent;

    /** Liste des champs divergents. */
    private List<FieldDivergenceDto> fields = List.of();

    /** JSON brut de la source Complete_Personne_ID. */
    private String syncJsonFull;

    /** JSON brut de la source Adresse_Complete_ID. */
    private String syncJsonAddress;

    /** JSON brut de la source Complement_ID. */
    private String syncJsonComplement;

    /**
     * Leaves fields as the empty immutable list from its initializer and leaves every other field
     * null.
     */
    public PersonDivergenceReportDto() {
    }

    /**
     * The eleven arguments map one-to-one onto the fields in declaration order, so swapping two
     * String arguments, such as lastName and firstName, compiles but misplaces data.
     */
    public PersonDivergenceReportDto(final Long personId,
                                     final String displayName,
                                     final String lastName,
                                     final String firstName,
                                     final String birthDate,
                                     final String noLicence,
                                     final String codeAdherent,
                                     final List<FieldDivergenceDto> fields,
                                     final String syncJsonFull,
                                     final String syncJsonAddress,
                                     final String syncJsonComplement) {
        this.personId = personId;
        this.displayName = displayName;
        this.lastName = lastName;
        this.firstName = firstName;
        this.birthDate = birthDate;
        this.noLicence = noLicence;
        this.codeAdherent = codeAdherent;
        // List.copyOf detaches the report from later changes to the caller's list. It throws
        // NullPointerException if any element is null, so a list such as [divergence, null] fails
        // here, even though setFields would accept it.
        this.fields = fields == null ? List.of() : List.copyOf(fields);
        this.syncJsonFull = syncJsonFull;
        this.syncJsonAddress = syncJsonAddress;
        this.syncJsonComplement = syncJsonComplement;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(final Long personId) {
        this.personId = personId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * The birth date is held as text, not as a date type, so its format is whatever the caller
     * supplies.
     */
    public void setBirthDate(final String birthDate) {
        this.birthDate = birthDate;
    }

    public String getNoLicence() {
        return noLicence;
    }

    public void setNoLicence(final String noLicence) {
        this.noLicence = noLicence;
    }

    public String getCodeAdherent() {
        return codeAdherent;
    }

    public void setCodeAdherent(final String codeAdherent) {
        this.codeAdherent = codeAdherent;
    }

    public List<FieldDivergenceDto> getFields() {
        // Wraps the stored list in a new unmodifiable view on each call. Callers cannot modify the
        // list through the view, but if setFields stored a caller's mutable list, changes made by
        // that caller still show through.
        return fields == null ? List.of() : Collections.unmodifiableList(fields);
    }

    public void setFields(final List<FieldDivergenceDto> fields) {
        // Unlike the constructor, this takes no copy. The list is shared with the caller, and a
        // later change to it alters the report.
        this.fields = fields == null ? List.of() : fields;
    }

    public String getSyncJsonFull() {
        return syncJsonFull;
    }

    /**
     * The raw JSON is kept as an unparsed string, and null is stored as is.
     */
    public void setSyncJsonFull(final String syncJsonFull) {
        this.syncJsonFull = syncJsonFull;
    }

    public String getSyncJsonAddress() {
        return syncJsonAddress;
    }

    public void setSyncJsonAddress(final String syncJsonAddress) {
        this.syncJsonAddress = syncJsonAddress;
    }

    public String getSyncJsonComplement() {
        return syncJsonComplement;
    }

    public void setSyncJsonComplement(final String syncJsonComplement) {
        this.syncJsonComplement = syncJsonComplement;
    }
}

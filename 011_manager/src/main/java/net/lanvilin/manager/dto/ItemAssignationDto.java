/*
 * Describes the assignment of one club item kind to one person over a date range, with a give-back
 * flag and a free comment. The item kind and the person are carried as id-only references. Their
 * names come as separate text fields for display. Unset references, strings and dates are left out
 * of the JSON, while giveback is always written.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

/**
 * Attribution d'un item (matériel, tenue…) d'un club à une personne, avec dates et restitution.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ItemAssignationDto {

    private Long id;
    private Long clubId;
    /**
     * Only the id is held in these references; itemKindName and the person name fields are set
     * separately, and nothing in this class keeps them matched to the ids.
     */
    private LongRefDto itemKind;
    private String itemKindName;
    private LongRefDto person;
    private String personFirstName;
    private String personLastName;
    /**
     * Either date may be null and is then omitted; the class stores both as given and does not
     * compare startDate with endDate.
     */
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * A primitive flag, so it is always serialized and reads false when the input lacks it.
     */
    private boolean giveback;
    private String comment;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }

    public LongRefDto getItemKind() {
        return itemKind;
    }

    public void setItemKind(final LongRefDto itemKind) {
        this.itemKind = itemKind;
    }

    public String getItemKindName() {
        return itemKindName;
    }

    public void setItemKindName(final String itemKindName) {
        this.itemKindName = itemKindName;
    }

    public LongRefDto getPerson() {
        return person;
    }

    public void setPerson(final LongRefDto person) {
        this.person = person;
    }

    public String getPersonFirstName() {
        return personFirstName;
    }

    public void setPersonFirstName(final String personFirstName) {
        this.personFirstName = personFirstName;
    }

    public String getPersonLastName() {
        return personLastName;
    }

    public void setPersonLastName(final String personLastName) {
        this.personLastName = personLastName;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(final LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(final LocalDate endDate) {
        this.endDate = endDate;
    }

    public boolean isGiveback() {
        return giveback;
    }

    public void setGiveback(final boolean giveback) {
        this.giveback = giveback;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }
}

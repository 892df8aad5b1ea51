/*
 * Describes one group of membership options offered on the enrollment form: a label, two flags,
 * and the list of option choices, with exclusive groups also naming the parameter used for their
 * single choice. Only plain getters and setters are present, serialized by Jackson with null
 * fields omitted and unknown input properties ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/** Groupe d'options d'adhésion. */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentOptionGroupDto {

    /** Libellé affiché du groupe. */
    private String label;
    /** Vrai pour l'option Discipline. */
    private boolean Disciplined;
    /** Groupe « radio » : une seule option du groupe peut être choisie. */
    private boolean exclusive;
    /** Nom du paramètre utilisé quand le groupe est exclusif. */
    private String exclusiveParamName;
    /**
     * Starts empty, so getOptions does not return null; the exclusive flag is not enforced here,
     * and the list may hold any number of choices.
     */
    private List<MembershipEnrollmentOptionChoiceDto> options = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public boolean isDisciplined() {
        return Disciplined;
    }

    public void setDisciplined(final boolean Disciplined) {
        this.Disciplined = Disciplined;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(final boolean exclusive) {
        this.exclusive = exclusive;
    }

    public String getExclusiveParamName() {
        return exclusiveParamName;
    }

    public void setExclusiveParamName(final String exclusiveParamName) {
        this.exclusiveParamName = exclusiveParamName;
    }

    public List<MembershipEnrollmentOptionChoiceDto> getOptions() {
        return options;
    }

    public void setOptions(final List<MembershipEnrollmentOptionChoiceDto> options) {
        // Keeps the given list by reference rather than copying it; null becomes a new empty list.
        this.options = options != null ? options : new ArrayList<>();
    }
}

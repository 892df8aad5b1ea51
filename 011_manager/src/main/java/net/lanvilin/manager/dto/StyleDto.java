/*
 * Describes a style as a mutable Jackson bean: its identifier, code, label and a reference to its
 * discipline. Null fields are omitted when written, and unknown properties are ignored when read.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Style (code et libellé), rattaché à une discipline.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class StyleDto {

    private Long id;
    private String code;
    private String label;
    /**
     * The discipline is linked through a LongRefDto reference rather than embedded; when it is
     * null, the discipline field is left out of the JSON.
     */
    private LongRefDto discipline;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public LongRefDto getDiscipline() {
        return discipline;
    }

    public void setDiscipline(final LongRefDto discipline) {
        this.discipline = discipline;
    }
}

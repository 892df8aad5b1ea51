/*
 * Holds an e-mail template with a name, a subject template, an HTML body template and a
 * system-locked flag. The bean only carries these values, and nothing in it renders templates or
 * blocks edits. Null fields are omitted from the JSON, while the lock flag is always written.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Modèle d'e-mail (sujet et corps HTML) ; un modèle système n'est pas modifiable.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class EmailTemplateDto {

    private Long id;
    private String name;
    /**
     * Both templates are stored as raw strings. Placeholder syntax and substitution are handled
     * outside this class.
     */
    private String subjectTemplate;
    private String htmlBodyTemplate;
    /**
     * A primitive that defaults to false, so a template counts as unlocked unless set. The setter
     * accepts any value, so locking has to be enforced by the code that uses it.
     */
    private boolean systemLocked;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getSubjectTemplate() {
        return subjectTemplate;
    }

    public void setSubjectTemplate(final String subjectTemplate) {
        this.subjectTemplate = subjectTemplate;
    }

    public String getHtmlBodyTemplate() {
        return htmlBodyTemplate;
    }

    public void setHtmlBodyTemplate(final String htmlBodyTemplate) {
        this.htmlBodyTemplate = htmlBodyTemplate;
    }

    public boolean isSystemLocked() {
        return systemLocked;
    }

    public void setSystemLocked(final boolean systemLocked) {
        this.systemLocked = systemLocked;
    }
}

/*
 * Holds a request to send one email to chosen persons: their identifiers, which address scope to
 * use, an optional season year, the subject and HTML body, and the recipient keys to leave out.
 * Null fields are omitted when serialized, and unknown properties are ignored when read.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Demande d'envoi d'un e-mail individuel aux personnes choisies (adresses selon la portée), hors
 * destinataires exclus.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonEmailSendRequestDto {

    /**
     * Starts as an empty mutable list, so a request without personIds reads as an empty list
     * rather than null; the setter stores the given list as it is.
     */
    private List<Long> personIds = new ArrayList<>();
    /**
     * Defaults to PRIMARY, so a JSON request that has no emailScope property keeps the primary
     * scope.
     */
    private PersonEmailScope emailScope = PersonEmailScope.PRIMARY;
    private Integer seasonYear;
    private String subject;
    private String htmlBody;
    /**
     * Also starts empty, so with no keys given no recipient is excluded.
     */
    private List<String> excludedRecipientKeys = new ArrayList<>();

    public List<Long> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(final List<Long> personIds) {
        this.personIds = personIds;
    }

    public PersonEmailScope getEmailScope() {
        return emailScope;
    }

    public void setEmailScope(final PersonEmailScope emailScope) {
        this.emailScope = emailScope;
    }

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    public void setHtmlBody(final String htmlBody) {
        this.htmlBody = htmlBody;
    }

    public List<String> getExcludedRecipientKeys() {
        return excludedRecipientKeys;
    }

    public void setExcludedRecipientKeys(final List<String> excludedRecipientKeys) {
        this.excludedRecipientKeys = excludedRecipientKeys;
    }
}

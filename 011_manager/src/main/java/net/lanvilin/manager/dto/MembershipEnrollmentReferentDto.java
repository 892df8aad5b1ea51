/*
 * Holds one referent of an enrollment, identified by rank, with name, link type and contact
 * fields. Jackson binds it through its accessors.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Référent (parent, tuteur…) déclaré sur une inscription d'adhésion, par rang.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentReferentDto {

    /**
     * Because this is an int, a referent sent without a rank binds with rank 0. The rank is always
     * written, unlike the text fields below, which are dropped when null.
     */
    private int referentRank;
    private String firstName;
    private String lastName;
    /**
     * Free text, like phone and email. This class checks no format or allowed value.
     */
    private String linkType;
    private String phone;
    private String email;

    public int getReferentRank() {
        return referentRank;
    }

    public void setReferentRank(final int referentRank) {
        this.referentRank = referentRank;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(final String linkType) {
        this.linkType = linkType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }
}

/*
 * Describes a household with a name, a shared postal address, its member entries and a count of
 * members active in the current season. Unlike the course DTOs, the member list has no default and
 * stays null until set, in which case it is left out of the JSON. The count is a separate value,
 * not derived from the list. Every accessor only reads or replaces a field.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Famille (foyer) : adresse commune, membres et nombre de membres actifs sur la saison courante.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class FamilyDto {

    private Long id;
    private String name;
    /**
     * The address is split into separate string fields, none of which is checked or required here.
     */
    private String addrStreet;
    private String addrAppartment;
    private String postalCode;
    private String city;
    private String country;
    /**
     * Null until set, and setMembers stores the given list reference without copying it.
     */
    private List<FamilyMemberDto> members;
    /**
     * A boxed Integer supplied separately from members. It can differ from members.size(), and
     * when it is null it is left out of the JSON instead of being written as zero.
     */
    private Integer activeMemberCount;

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

    public String getAddrStreet() {
        return addrStreet;
    }

    public void setAddrStreet(final String addrStreet) {
        this.addrStreet = addrStreet;
    }

    public String getAddrAppartment() {
        return addrAppartment;
    }

    public void setAddrAppartment(final String addrAppartment) {
        this.addrAppartment = addrAppartment;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public List<FamilyMemberDto> getMembers() {
        return members;
    }

    public void setMembers(final List<FamilyMemberDto> members) {
        this.members = members;
    }

    public Integer getActiveMemberCount() {
        return activeMemberCount;
    }

    public void setActiveMemberCount(final Integer activeMemberCount) {
        this.activeMemberCount = activeMemberCount;
    }
}

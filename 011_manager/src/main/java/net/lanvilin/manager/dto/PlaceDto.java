/*
 * Describes a place as a mutable Jackson bean: its name and short name, postal address,
 * coordinates and one reference to the organization level that owns it. With NON_NULL inclusion,
 * the level references left null are dropped when serialized, so the JSON carries only the level
 * that is set. Unknown properties are ignored on reading.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;

/**
 * Lieu (dojo, salle) rattaché à une fédération, une ligue, un comité ou un club.
 * Seule la référence du niveau choisi est renseignée.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PlaceDto {

    private Long id;
    private String name;
    private String shortName;
    /**
     * Address, city and postal code are free strings; because postalCode is a String, leading
     * zeros are kept.
     */
    private String address;
    private String city;
    private String postalCode;
    /**
     * BigDecimal keeps the coordinate's decimal digits exactly as received, without the binary
     * rounding a double would apply to a value such as 48.8566; either coordinate may be null and
     * is then omitted.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private LongRefDto federation;
    /**
     * The league reference has its own LeagueRefDto type, while the federation, district and club
     * references share LongRefDto.
     */
    private LeagueRefDto league;
    private LongRefDto district;
    private LongRefDto club;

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(final String shortName) {
        this.shortName = shortName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(final BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(final BigDecimal longitude) {
        this.longitude = longitude;
    }

    public LongRefDto getFederation() {
        return federation;
    }

    public void setFederation(final LongRefDto federation) {
        this.federation = federation;
    }

    public LeagueRefDto getLeague() {
        return league;
    }

    public void setLeague(final LeagueRefDto league) {
        this.league = league;
    }

    public LongRefDto getDistrict() {
        return district;
    }

    public void setDistrict(final LongRefDto district) {
        this.district = district;
    }

    public LongRefDto getClub() {
        return club;
    }

    public void setClub(final LongRefDto club) {
        this.club = club;
    }
}

/*
 * Carries a league's identity, active flag, public subdomain and three images as one JSON object.
 * Each image is a byte array with its own MIME-type string, and Jackson encodes each array as
 * Base64 text. Null properties are skipped on output and unknown ones ignored on input.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Ligue : identité, sous-domaine public, logo et images du menu (normale et survolée).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class LeagueDto {

    private Long id;
    private String code;
    private String name;
    private String shortName;
    /**
     * A primitive boolean, so NON_NULL never drops it: it is always written, and a payload without
     * it reads as false.
     */
    private boolean active;
    /**
     * Holds a subdomain, whereas the federation DTO holds a full public domain; the value is
     * stored as given, with no check on its form.
     */
    private String publicSubdomain;
    /**
     * Each image array goes with the MIME-type field declared after it; they are set
     * independently, so one can be null while the other is set.
     */
    private byte[] logo;
    private String logoMimeType;
    private byte[] menuImage;
    private String menuImageMimeType;
    private byte[] menuImageHover;
    private String menuImageHoverMimeType;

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

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getPublicSubdomain() {
        return publicSubdomain;
    }

    public void setPublicSubdomain(final String publicSubdomain) {
        this.publicSubdomain = publicSubdomain;
    }

    public byte[] getLogo() {
        return logo;
    }

    public void setLogo(final byte[] logo) {
        this.logo = logo;
    }

    public String getLogoMimeType() {
        return logoMimeType;
    }

    public void setLogoMimeType(final String logoMimeType) {
        this.logoMimeType = logoMimeType;
    }

    public byte[] getMenuImage() {
        return menuImage;
    }

    public void setMenuImage(final byte[] menuImage) {
        this.menuImage = menuImage;
    }

    public String getMenuImageMimeType() {
        return menuImageMimeType;
    }

    public void setMenuImageMimeType(final String menuImageMimeType) {
        this.menuImageMimeType = menuImageMimeType;
    }

    public byte[] getMenuImageHover() {
        return menuImageHover;
    }

    public void setMenuImageHover(final byte[] menuImageHover) {
        this.menuImageHover = menuImageHover;
    }

    public String getMenuImageHoverMimeType() {
        return menuImageHoverMimeType;
    }

    public void setMenuImageHoverMimeType(final String menuImageHoverMimeType) {
        this.menuImageHoverMimeType = menuImageHoverMimeType;
    }
}

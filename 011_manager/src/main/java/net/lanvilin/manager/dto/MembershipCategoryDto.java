/*
 * Describes a club's membership category for one season: texts, an image and a badge icon with
 * their MIME types, a display order, two website-offer flags and the list of its options. The
 * options list is kept non-null. It starts empty, and the setter replaces a null argument with a
 * fresh empty list. Unset wrapper and string fields are left out of the JSON, while the two
 * boolean flags are always written.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Catégorie d'adhésion d'un club pour une saison, avec ses options liées.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipCategoryDto {

    private Long id;
    private Long clubId;
    /**
     * An Integer wrapper, so a category may lack a season year and then carries no such property
     * in its JSON.
     */
    private Integer seasonYear;
    private String name;
    private String subtitle;
    private String description;
    private byte[] image;
    private String imageMimeType;
    private byte[] badgeIcon;
    private String badgeIconMimeType;
    /**
     * A nullable position value; nothing in this class sorts by it or gives it a default.
     */
    private Integer displayOrder;
    /**
     * Separate flags for new and existing members; both default to false and are always serialized
     * because they are primitives.
     */
    private boolean offerOnWebsiteNewMembers;
    private boolean offerOnWebsiteExistingMembers;
    /**
     * Starts as an empty list, so getOptions never returns null on a newly built object.
     */
    private List<MembershipCategoryOptionDto> options = new ArrayList<>();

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

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(final byte[] image) {
        this.image = image;
    }

    public String getImageMimeType() {
        return imageMimeType;
    }

    public void setImageMimeType(final String imageMimeType) {
        this.imageMimeType = imageMimeType;
    }

    public byte[] getBadgeIcon() {
        return badgeIcon;
    }

    public void setBadgeIcon(final byte[] badgeIcon) {
        this.badgeIcon = badgeIcon;
    }

    public String getBadgeIconMimeType() {
        return badgeIconMimeType;
    }

    public void setBadgeIconMimeType(final String badgeIconMimeType) {
        this.badgeIconMimeType = badgeIconMimeType;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(final Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isOfferOnWebsiteNewMembers() {
        return offerOnWebsiteNewMembers;
    }

    public void setOfferOnWebsiteNewMembers(final boolean offerOnWebsiteNewMembers) {
        this.offerOnWebsiteNewMembers = offerOnWebsiteNewMembers;
    }

    public boolean isOfferOnWebsiteExistingMembers() {
        return offerOnWebsiteExistingMembers;
    }

    public void setOfferOnWebsiteExistingMembers(final boolean offerOnWebsiteExistingMembers) {
        this.offerOnWebsiteExistingMembers = offerOnWebsiteExistingMembers;
    }

    public List<MembershipCategoryOptionDto> getOptions() {
        return options;
    }

    public void setOptions(final List<MembershipCategoryOptionDto> options) {
        // Turns null into a new empty list, so a payload with "options": null still leaves a
        // usable list; a non-null list is stored as passed, not copied.
        this.options = options != null ? options : new ArrayList<>();
    }
}

/*
 * Describes a kind of club item with a name, a description, an optional photo and an optional
 * parent kind referenced by id, which lets one kind point to another. Unset fields are left out of
 * the JSON.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Type d'item d'un club (matériel, tenue…), avec photo et type parent éventuel.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ItemKindDto {

    private Long id;
    private Long clubId;
    private String name;
    private String description;
    /**
     * The photo bytes and their MIME type are separate fields; Jackson carries the bytes as a
     * Base64 string.
     */
    private byte[] photoData;
    private String photoMimeType;
    /**
     * Null when the kind has no parent, and the property is then omitted from the output.
     */
    private LongRefDto parent;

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

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public byte[] getPhotoData() {
        return photoData;
    }

    public void setPhotoData(final byte[] photoData) {
        this.photoData = photoData;
    }

    public String getPhotoMimeType() {
        return photoMimeType;
    }

    public void setPhotoMimeType(final String photoMimeType) {
        this.photoMimeType = photoMimeType;
    }

    public LongRefDto getParent() {
        return parent;
    }

    public void setParent(final LongRefDto parent) {
        this.parent = parent;
    }
}

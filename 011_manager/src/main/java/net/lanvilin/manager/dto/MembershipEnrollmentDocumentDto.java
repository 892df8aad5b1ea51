/*
 * Lists one attached file of an enrollment by id, file name and MIME type, without the file bytes
 * themselves.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Pièce jointe d'une inscription d'adhésion (le contenu se télécharge à part).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentDocumentDto {

    private Long id;
    private String fileName;
    private String mimeType;
    /**
     * Says whether stored content exists; with Jackson's default naming, the getter isHasFileData
     * exposes it as the JSON property hasFileData.
     */
    private boolean hasFileData;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isHasFileData() {
        return hasFileData;
    }

    public void setHasFileData(final boolean hasFileData) {
        this.hasFileData = hasFileData;
    }
}

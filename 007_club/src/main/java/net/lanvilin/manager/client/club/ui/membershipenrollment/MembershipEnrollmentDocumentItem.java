/*
 * An immutable description of one attached enrollment document. displayLabel gives it a readable
 * label: a blank or null file name becomes "Pièce jointe", and missing file data adds a suffix.
 * For example, "  scan.pdf " with no data gives "scan.pdf (fichier absent)".
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

/**
 * Display item for enrollment annexe documents.
 */
public final class MembershipEnrollmentDocumentItem {

	private final Long documentId;
	private final String fileName;
	private final String mimeType;
	/**
	 * False when the record exists but has no file content; displayLabel then appends "(fichier
	 * absent)".
	 */
	private final boolean hasFileData;

	public MembershipEnrollmentDocumentItem(final Long documentId, final String fileName, final String mimeType,
			final boolean hasFileData) {
		this.documentId = documentId;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.hasFileData = hasFileData;
	}

	public Long documentId() {
		return documentId;
	}

	public String fileName() {
		return fileName;
	}

	public String mimeType() {
		return mimeType;
	}

	public boolean hasFileData() {
		return hasFileData;
	}

	public String displayLabel() {
		final String name = fileName == null || fileName.isBlank() ? "Pièce jointe" : fileName.trim();
		return hasFileData ? name : name + " (fichier absent)";
	}
}

/*
 * Describes the most recent grade of a person: diploma code, grade label, date obtained, a
 * diplomas label, and two pictures, a bandeau and an image. Each picture can come as a URL, as raw
 * bytes, or as a presence flag, in any mix, since nothing here ties these three together.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

/**
 * Null fields are left out of the JSON; the two boolean flags are primitives and so are always
 * written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonLatestGradeDto {

	private String diplomeCode;
	private String gradeLabel;
	private LocalDate obtainedOn;
	private String diplomasLabel;
	private String bandeauUrl;
	private String imageUrl;
	/**
	 * Set independently of bandeauUrl and bandeau, so it may be true while both of those are null.
	 */
	private boolean hasBandeau;
	private boolean hasImage;
	/**
	 * Jackson writes a byte array as a Base64 string and reads one back from that form.
	 */
	private byte[] bandeau;
	private byte[] image;

	public String getDiplomeCode() {
		return this.diplomeCode;
	}

	public void setDiplomeCode(final String diplomeCode) {
		this.diplomeCode = diplomeCode;
	}

	public String getGradeLabel() {
		return this.gradeLabel;
	}

	public void setGradeLabel(final String gradeLabel) {
		this.gradeLabel = gradeLabel;
	}

	public LocalDate getObtainedOn() {
		return this.obtainedOn;
	}

	public void setObtainedOn(final LocalDate obtainedOn) {
		this.obtainedOn = obtainedOn;
	}

	public String getDiplomasLabel() {
		return this.diplomasLabel;
	}

	public void setDiplomasLabel(final String diplomasLabel) {
		this.diplomasLabel = diplomasLabel;
	}

	public String getBandeauUrl() {
		return this.bandeauUrl;
	}

	public void setBandeauUrl(final String bandeauUrl) {
		this.bandeauUrl = bandeauUrl;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isHasBandeau() {
		return this.hasBandeau;
	}

	public void setHasBandeau(final boolean hasBandeau) {
		this.hasBandeau = hasBandeau;
	}

	public boolean isHasImage() {
		return this.hasImage;
	}

	public void setHasImage(final boolean hasImage) {
		this.hasImage = hasImage;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this object.
	 */
	public byte[] getBandeau() {
		return this.bandeau;
	}

	public void setBandeau(final byte[] bandeau) {
		this.bandeau = bandeau;
	}

	public byte[] getImage() {
		return this.image;
	}

	public void setImage(final byte[] image) {
		this.image = image;
	}
}

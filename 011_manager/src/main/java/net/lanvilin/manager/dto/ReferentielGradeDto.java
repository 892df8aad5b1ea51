/*
 * Describes one entry of the grade list, keyed by diploma code, with a name and two labels. It
 * also holds an image and a bandeau as raw bytes, each paired with its MIME type, and null fields
 * are left out of JSON.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ReferentielGradeDto {

	private String diplomeCode;
	private String name;
	/**
	 * Two label fields held side by side; this class does not say which one a caller should show.
	 */
	private String libelleFederal;
	private String libelleLanviLin;
	/**
	 * Raw bytes are Base64 text in JSON; imageMimeType is a separate field and nothing here checks
	 * it matches the bytes.
	 */
	private byte[] image;
	private String imageMimeType;
	/**
	 * Paired with bandeauMimeType in the same way that image is paired with imageMimeType.
	 */
	private byte[] bandeau;
	private String bandeauMimeType;

	public String getDiplomeCode() {
		return this.diplomeCode;
	}

	public void setDiplomeCode(final String diplomeCode) {
		this.diplomeCode = diplomeCode;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getLibelleFederal() {
		return this.libelleFederal;
	}

	public void setLibelleFederal(final String libelleFederal) {
		this.libelleFederal = libelleFederal;
	}

	public String getLibelleLanviLin() {
		return this.libelleLanviLin;
	}

	public void setLibelleLanviLin(final String libelleLanviLin) {
		this.libelleLanviLin = libelleLanviLin;
	}

	public byte[] getImage() {
		return this.image;
	}

	public void setImage(final byte[] image) {
		this.image = image;
	}

	public String getImageMimeType() {
		return this.imageMimeType;
	}

	public void setImageMimeType(final String imageMimeType) {
		this.imageMimeType = imageMimeType;
	}

	public byte[] getBandeau() {
		return this.bandeau;
	}

	public void setBandeau(final byte[] bandeau) {
		this.bandeau = bandeau;
	}

	public String getBandeauMimeType() {
		return this.bandeauMimeType;
	}

	public void setBandeauMimeType(final String bandeauMimeType) {
		this.bandeauMimeType = bandeauMimeType;
	}
}

/*
 * Links a person to an organizational function within the organization for a date range. The
 * person and the function are given as id references, with the function's code and label also held
 * flat beside its reference. The organization can be a club, district, league or federation
 * reference, and null fields are omitted from JSON.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonOrganizationAssignmentDto {

	private Long id;
	/**
	 * Only a reference to the person; the class holds none of the person's other details.
	 */
	private LongRefDto person;
	/**
	 * The reference and the flat code and label below are separate fields, and nothing here keeps
	 * them in agreement.
	 */
	private LongRefDto organizationalFunction;
	private String organizationalFunctionCode;
	private String organizationalFunctionLabel;
	/**
	 * Four separate organization fields; nothing in this class limits how many of them may be set
	 * at once.
	 */
	private LongRefDto club;
	private LongRefDto district;
	/**
	 * Unlike the other three levels, the league uses LeagueRefDto rather than LongRefDto.
	 */
	private LeagueRefDto league;
	private LongRefDto federation;
	private LocalDate startDate;
	/**
	 * When null it is dropped from the JSON by the class-level NON_NULL rule, so readers must
	 * accept the field being absent.
	 */
	private LocalDate endDate;

	public Long getId() {
		return this.id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public LongRefDto getPerson() {
		return this.person;
	}

	public void setPerson(final LongRefDto person) {
		this.person = person;
	}

	public LongRefDto getOrganizationalFunction() {
		return this.organizationalFunction;
	}

	public void setOrganizationalFunction(final LongRefDto organizationalFunction) {
		this.organizationalFunction = organizationalFunction;
	}

	public String getOrganizationalFunctionCode() {
		return this.organizationalFunctionCode;
	}

	public void setOrganizationalFunctionCode(final String organizationalFunctionCode) {
		this.organizationalFunctionCode = organizationalFunctionCode;
	}

	public String getOrganizationalFunctionLabel() {
		return this.organizationalFunctionLabel;
	}

	public void setOrganizationalFunctionLabel(final String organizationalFunctionLabel) {
		this.organizationalFunctionLabel = organizationalFunctionLabel;
	}

	public LongRefDto getClub() {
		return this.club;
	}

	public void setClub(final LongRefDto club) {
		this.club = club;
	}

	public LongRefDto getDistrict() {
		return this.district;
	}

	public void setDistrict(final LongRefDto district) {
		this.district = district;
	}

	public LeagueRefDto getLeague() {
		return this.league;
	}

	public void setLeague(final LeagueRefDto league) {
		this.league = league;
	}

	public LongRefDto getFederation() {
		return this.federation;
	}

	public void setFederation(final LongRefDto federation) {
		this.federation = federation;
	}

	public LocalDate getStartDate() {
		return this.startDate;
	}

	public void setStartDate(final LocalDate startDate) {
		this.startDate = startDate;
	}

	public LocalDate getEndDate() {
		return this.endDate;
	}

	public void setEndDate(final LocalDate endDate) {
		this.endDate = endDate;
	}
}

/*
 * Holds a mandate granting a person a set of permission keys at one ScopeLevel, with one id field
 * per level to say which federation, league, district or club it covers. It is the read form that
 * carries its own id, while PersonScopeMandateWriteDto has the same fields without id.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashSet;
import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonScopeMandateDto {

	private Long id;
	private Long personId;
	/**
	 * Nothing here checks that the id field matching this level is set or that the other level ids
	 * are null.
	 */
	private ScopeLevel scopeLevel;
	private Long federationId;
	private Long leagueId;
	private Long districtId;
	private Long clubId;
	/**
	 * Starts as an empty HashSet, so a new object has no null set to guard against.
	 */
	private Set<String> permissionKeys = new HashSet<>();

	public Long getId() {
		return this.id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public Long getPersonId() {
		return this.personId;
	}

	public void setPersonId(final Long personId) {
		this.personId = personId;
	}

	public ScopeLevel getScopeLevel() {
		return this.scopeLevel;
	}

	public void setScopeLevel(final ScopeLevel scopeLevel) {
		this.scopeLevel = scopeLevel;
	}

	public Long getFederationId() {
		return this.federationId;
	}

	public void setFederationId(final Long federationId) {
		this.federationId = federationId;
	}

	public Long getLeagueId() {
		return this.leagueId;
	}

	public void setLeagueId(final Long leagueId) {
		this.leagueId = leagueId;
	}

	public Long getDistrictId() {
		return this.districtId;
	}

	public void setDistrictId(final Long districtId) {
		this.districtId = districtId;
	}

	public Long getClubId() {
		return this.clubId;
	}

	public void setClubId(final Long clubId) {
		this.clubId = clubId;
	}

	/**
	 * Returns the set itself, so additions by the caller change this mandate's permissions.
	 */
	public Set<String> getPermissionKeys() {
		return this.permissionKeys;
	}

	/**
	 * A null argument becomes a new empty set, so through this class's methods the field is never
	 * null; a non-null set is stored as given, not copied.
	 */
	public void setPermissionKeys(final Set<String> permissionKeys) {
		this.permissionKeys = permissionKeys != null ? permissionKeys : new HashSet<>();
	}
}

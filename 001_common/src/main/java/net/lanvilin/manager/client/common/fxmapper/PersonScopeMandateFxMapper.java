/*
 * Moves a person scope mandate between its read DTO, the form model and the write DTO. When
 * reading, ids in the DTO are resolved against lists passed in by the caller, so the form holds
 * the exact person, federation, league, district and club objects from those lists. When writing,
 * the form's selections are reduced back to ids, and only the id that matches the chosen scope
 * level is kept.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.util.LinkedHashSet;
import java.util.Set;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PersonScopeMandateDto;
import net.lanvilin.manager.dto.PersonScopeMandateWriteDto;
import net.lanvilin.manager.dto.ScopeLevel;

/** Passerelle DTO ↔ {@link PersonScopeMandateFxo}. */
public final class PersonScopeMandateFxMapper {

	/**
	 * Builds form state from a mandate DTO; a null dto gives a cleared form object. Each id is
	 * looked up in its list so the property holds the list's own instance; an id with no match, or
	 * a null list, leaves that property null.
	 */
	public PersonScopeMandateFxo toFxo(
		final PersonScopeMandateDto dto,
		final Iterable<PersonFxo> personChoices,
		final Iterable<FederationDto> federations,
		final Iterable<LeagueDto> leagues,
		final Iterable<DistrictDto> comites,
		final Iterable<ClubDto> clubs) {
		final PersonScopeMandateFxo o = new PersonScopeMandateFxo();
		if (dto == null) {
			o.clear();
			return o;
		}
		o.formIdProperty().set(dto.getId());
		o.scopeLevelProperty().set(dto.getScopeLevel());
		// Null permission keys become an empty set, since setAll receives the collection directly.
		o.selectedPermissionKeys().setAll(dto.getPermissionKeys() != null ? dto.getPermissionKeys() : Set.of());
		o.federationProperty().set(matchFederation(dto.getFederationId(), federations));
		o.leagueProperty().set(matchLeague(dto.getLeagueId(), leagues));
		o.comiteProperty().set(matchComite(dto.getDistrictId(), comites));
		o.clubProperty().set(matchClub(dto.getClubId(), clubs));
		o.personProperty().set(matchPerson(dto.getPersonId(), personChoices));
		return o;
	}

	/**
	 * The form must hold a person, as its id is read without a null check. All four scope ids are
	 * reset, then only the one matching the scope level is filled, e.g. level LEAGUE with both a
	 * league and a club selected sends only leagueId. A null level or an empty selection for that
	 * level sends all four as null.
	 */
	public PersonScopeMandateWriteDto toWriteDto(final PersonScopeMandateFxo o) {
		final PersonScopeMandateWriteDto w = new PersonScopeMandateWriteDto();
		w.setPersonId(o.personProperty().get().getId());
		final ScopeLevel sl = o.scopeLevelProperty().get();
		w.setScopeLevel(sl);
		w.setFederationId(null);
		w.setLeagueId(null);
		w.setDistrictId(null);
		w.setClubId(null);
		if (sl == ScopeLevel.FEDERATION && o.federationProperty().get() != null) {
			w.setFederationId(o.federationProperty().get().getId());
		} else if (sl == ScopeLevel.LEAGUE && o.leagueProperty().get() != null) {
			w.setLeagueId(o.leagueProperty().get().getId());
		} else if (sl == ScopeLevel.DISTRICT && o.comiteProperty().get() != null) {
			w.setDistrictId(o.comiteProperty().get().getId());
		} else if (sl == ScopeLevel.CLUB && o.clubProperty().get() != null) {
			w.setClubId(o.clubProperty().get().getId());
		}
		// Copies into a LinkedHashSet, which keeps the keys' iteration order and gives the DTO its
		// own set, apart from the form's collection.
		w.setPermissionKeys(new LinkedHashSet<>(o.selectedPermissionKeys()));
		return w;
	}

	/**
	 * Linear search by id in which the first element with an equal id wins. Elements whose id is
	 * null never match, because equals is called on personId.
	 */
	private static PersonFxo matchPerson(final Long personId, final Iterable<PersonFxo> personChoices) {
		if (personId == null || personChoices == null) {
			return null;
		}
		for (final PersonFxo p : personChoices) {
			if (personId.equals(p.getId())) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Same search rule as matchPerson, applied to federations; the league, district and club
	 * helpers below work the same way.
	 */
	private static FederationDto matchFederation(final Long id, final Iterable<FederationDto> items) {
		if (id == null || items == null) {
			return null;
		}
		for (final FederationDto i : items) {
			if (id.equals(i.getId())) {
				return i;
			}
		}
		return null;
	}

	private static LeagueDto matchLeague(final Long id, final Iterable<LeagueDto> items) {
		if (id == null || items == null) {
			return null;
		}
		for (final LeagueDto i : items) {
			if (id.equals(i.getId())) {
				return i;
			}
		}
		return null;
	}

	private static DistrictDto matchComite(final Long id, final Iterable<DistrictDto> items) {
		if (id == null || items == null) {
			return null;
		}
		for (final DistrictDto i : items) {
			if (id.equals(i.getId())) {
				return i;
			}
		}
		return null;
	}

	private static ClubDto matchClub(final Long id, final Iterable<ClubDto> items) {
		if (id == null || items == null) {
			return null;
		}
		for (final ClubDto i : items) {
			if (id.equals(i.getId())) {
				return i;
			}
		}
		return null;
	}
}

/*
 * Converts between family DTOs and form objects, including the member rows of a family. Reading
 * fills text fields with an empty string when absent, defaults the country to France, and loads
 * the member list and the active member count. Writing copies only the family's own fields back,
 * leaving members and count out.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.util.Optional;

import javafx.collections.FXCollections;

import net.lanvilin.manager.client.common.fxo.FamilyFxo;
import net.lanvilin.manager.client.common.fxo.FamilyMemberFxo;
import net.lanvilin.manager.dto.FamilyDto;
import net.lanvilin.manager.dto.FamilyMemberDto;

public final class FamilyFxMapper {

    public FamilyFxo toFxo(final FamilyDto dto) {
        FamilyFxo fxo = new FamilyFxo();
        // A null DTO yields a cleared form rather than null.
        if (dto == null) {
            fxo.clear();
            return fxo;
        }
        fxo.formIdProperty().set(dto.getId());
        fxo.nameProperty().set(Optional.ofNullable(dto.getName()).orElse(""));
        fxo.addrStreetProperty().set(Optional.ofNullable(dto.getAddrStreet()).orElse(""));
        fxo.addrAppartmentProperty().set(Optional.ofNullable(dto.getAddrAppartment()).orElse(""));
        fxo.postalCodeProperty().set(Optional.ofNullable(dto.getPostalCode()).orElse(""));
        fxo.cityProperty().set(Optional.ofNullable(dto.getCity()).orElse(""));
        fxo.countryProperty().set(Optional.ofNullable(dto.getCountry()).orElse("France"));
        // The member list is replaced, not appended to. Each member goes through toMemberFxo, and
        // a null list empties the list.
        fxo.members().setAll(dto.getMembers() == null
                ? FXCollections.emptyObservableList()
                : dto.getMembers().stream().map(this::toMemberFxo).toList());
        // A missing count shows as 0.
        fxo.activeMemberCountProperty().set(dto.getActiveMemberCount() != null ? dto.getActiveMemberCount().intValue() : 0);
        return fxo;
    }

    public FamilyMemberFxo toMemberFxo(final FamilyMemberDto dto) {
        FamilyMemberFxo m = new FamilyMemberFxo();
        // A member without a person or person id becomes a blank row, which is still added to the
        // family's list.
        if (dto == null || dto.getPerson() == null || dto.getPerson().getId() == null) {
            return m;
        }
        m.personIdProperty().set(dto.getPerson().getId());
        m.lastNameProperty().set(Optional.ofNullable(dto.getPersonLastName()).orElse(""));
        m.firstNameProperty().set(Optional.ofNullable(dto.getPersonFirstName()).orElse(""));
        m.licenceCodeProperty().set(Optional.ofNullable(dto.getPersonLicenceCode()).orElse(""));
        m.lastLicenceSeasonYearProperty().set(dto.getLastLicenceSeasonYear());
        // Null flags read as false.
        m.activeCurrentSeasonProperty().set(Boolean.TRUE.equals(dto.getActiveCurrentSeason()));
        m.householdManagerProperty().set(Boolean.TRUE.equals(dto.getHouseholdManager()));
        return m;
    }

    public FamilyDto toDto(final FamilyFxo fxo) {
        // Values are copied untrimmed, nulls included.
        FamilyDto d = new FamilyDto();
        d.setId(fxo.formIdProperty().get());
        d.setName(fxo.nameProperty().get());
        d.setAddrStreet(fxo.addrStreetProperty().get());
        d.setAddrAppartment(fxo.addrAppartmentProperty().get());
        d.setPostalCode(fxo.postalCodeProperty().get());
        d.setCity(fxo.cityProperty().get());
        d.setCountry(fxo.countryProperty().get());
        return d;
    }
}

package net.lanvilin.manager.client.common.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.PersonCredentialCreateDto;
import net.lanvilin.manager.dto.PersonCredentialDto;
import net.lanvilin.manager.dto.PersonCredentialUpdateDto;

/** Mapper JavaFX pour {@link PersonCredentialFxo} vers les DTO de formulaire. Aucun appel réseau. */
public final class PersonCredentialFxMapper {

    /**
     * Remplit le FXO depuis un DTO de lecture et résout la personne liée parmi les choix chargés.
     *
     * @param credential identifiants (ou {@code null} pour réinitialiser)
     * @param personChoices personnes FXO candidates
     * @return cible remplie
     */
    public PersonCredentialFxo toFxo(final PersonCredentialDto credential,
            final Iterable<PersonFxo> personChoices) {
        PersonCredentialFxo o = new PersonCredentialFxo();
        // A null DTO gives a cleared form.
        if (credential == null) {
            o.clear();
            return o;
        }
        o.formIdProperty().set(credential.getId());
        o.personIdProperty().set(credential.getPersonId());
        o.familyIdProperty().set(credential.getFamilyId());
        o.loginProperty().set(Optional.ofNullable(credential.getLogin()).orElse(""));
        o.holderFirstNameProperty().set(Optional.ofNullable(credential.getHolderFirstName()).orElse(""));
        o.holderLastNameProperty().set(Optional.ofNullable(credential.getHolderLastName()).orElse(""));
        o.holderPhoneProperty().set(Optional.ofNullable(credential.getHolderPhone()).orElse(""));
        o.holderEmailProperty().set(Optional.ofNullable(credential.getHolderEmail()).orElse(""));
        o.enabledProperty().set(credential.isEnabled());
        // Both password fields always start blank and are never filled from the DTO.
        o.passwordProperty().set("");
        o.newPasswordProperty().set("");
        o.updatedAtProperty().set(credential.getUpdatedAt());
        // The person is resolved by id among the loaded choices. If there is no match, or the
        // choices are null, the person stays null even though personId is set.
        PersonFxo match = null;
        if (credential.getPersonId() != null && personChoices != null) {
            for (PersonFxo p : personChoices) {
                if (credential.getPersonId().equals(p.getId())) {
                    match = p;
                    break;
                }
            }
        }
        o.personProperty().set(match);
        return o;
    }

    /**
     * Construit le DTO de création à partir du FXO.
     *
     * @param fxo formulaire
     * @return DTO prêt à être envoyé
     */
    public PersonCredentialCreateDto toCreateDto(final PersonCredentialFxo fxo) {
        PersonFxo p = fxo.personProperty().get();
        PersonCredentialCreateDto dto = new PersonCredentialCreateDto();
        // The person id comes from the selected person, not from personIdProperty.
        dto.setPersonId(p != null ? p.getId() : null);
        dto.setLogin(blankToNull(fxo.loginProperty().get()));
        // The password is sent exactly as typed: not trimmed, and blank is not turned into null.
        dto.setPassword(fxo.passwordProperty().get());
        dto.setEnabled(fxo.enabledProperty().get());
        dto.setHolderFirstName(blankToNull(fxo.holderFirstNameProperty().get()));
        dto.setHolderLastName(blankToNull(fxo.holderLastNameProperty().get()));
        dto.setHolderPhone(blankToNull(fxo.holderPhoneProperty().get()));
        dto.setHolderEmail(blankToNull(fxo.holderEmailProperty().get()));
        return dto;
    }

    /**
     * Construit le DTO de mise à jour à partir du FXO.
     *
     * @param fxo formulaire
     * @return DTO prêt à être envoyé
     */
    public PersonCredentialUpdateDto toUpdateDto(final PersonCredentialFxo fxo) {
        String newPassword = fxo.newPasswordProperty().get();
        // A blank new password becomes null, e.g. "   " gives null. Any other value is sent
        // untrimmed.
        String newPasswordOrNull = (newPassword == null || newPassword.isBlank()) ? null : newPassword;
        PersonCredentialUpdateDto dto = new PersonCredentialUpdateDto(
                fxo.loginProperty().get().trim(), fxo.enabledProperty().get(), newPasswordOrNull);
        dto.setHolderFirstName(blankToNull(fxo.holderFirstNameProperty().get()));
        dto.setHolderLastName(blankToNull(fxo.holderLastNameProperty().get()));
        dto.setHolderPhone(blankToNull(fxo.holderPhoneProperty().get()));
        dto.setHolderEmail(blankToNull(fxo.holderEmailProperty().get()));
        return dto;
    }

    /**
     * Null or whitespace-only input becomes null; anything else is trimmed, e.g. " abc " gives
     * "abc".
     */
    private static String blankToNull(final String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        return value.trim();
    }
}

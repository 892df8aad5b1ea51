/*
 * Turns person and club DTOs into the short texts shown in the licence form's combo boxes, falling
 * back to identifiers when names are missing and to an empty string for null input.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.util.Optional;

import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;

/** Libellés d'affichage pour les ComboBox personne / club du formulaire licence. */
final class LicencePersonLabels {

    private LicencePersonLabels() {
    }

    /** Nom + prénom (DTO brut), non vide si au moins un champ renseigné. */
    static String personName(PersonDto person) {
        if (person == null) {
            return "";
        }
        String ln = Optional.ofNullable(person.getLastName()).orElse("").trim();
        String fn = Optional.ofNullable(person.getFirstName()).orElse("").trim();
        // Trimming after the join removes the separator when one part is empty: last name "A" with
        // a null first name gives "A", not "A ".
        String name = (ln + " " + fn).trim();
        return name;
    }

    static String personChoice(PersonDto person) {
        // A person without an id yields an empty label even if it has a name.
        if (person == null || person.getId() == null) {
            return "";
        }
        String name = personName(person);
        // When both name parts are blank, the id is shown instead, so each choice with an id gets
        // some text.
        return name.isEmpty() ? String.valueOf(person.getId()) : name;
    }

    static String clubChoice(ClubDto club) {
        if (club == null) {
            return "";
        }
        // Priority is "code — name", then name alone, then code alone, then the id, and finally
        // the empty string.
        String code = club.getCodeStructure() != null ? club.getCodeStructure().trim() : "";
        String name = club.getName() != null ? club.getName().trim() : "";
        if (!code.isEmpty() && !name.isEmpty()) {
            return code + " — " + name;
        }
        if (!name.isEmpty()) {
            return name;
        }
        if (!code.isEmpty()) {
            return code;
        }
        return club.getId() != null ? String.valueOf(club.getId()) : "";
    }
}

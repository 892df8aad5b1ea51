/*
 * Builds the one-line person label used in the family member picker, from either a PersonDto or a
 * PersonFxo with the same rules. The adherent code and the "last first" name are joined by an em
 * dash, falling back to the name alone, then the code, then the id.
 */
package net.lanvilin.manager.client.common.ui.family;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.PersonDto;

/** Un seul format de ligne personne : {@code code — nom} (picker). */
final class FamilyPersonLabels {

    private FamilyPersonLabels() {
    }

    static String pickerLabel(final PersonDto p) {
        // A null person or one without an id gives an empty label.
        if (p == null || p.getId() == null) {
            return "";
        }
        // Example: code " A12 ", last name "Martin" and first name null give "A12 — Martin"; if
        // code and both names are blank and the id is 7, the result is "7".
        final String code = Optional.ofNullable(p.getCodeAdherent()).orElse("").trim();
        final String name = personName(p);
        if (!code.isEmpty() && !name.isEmpty()) {
            return code + " \u2014 " + name;
        }
        if (!name.isEmpty()) {
            return name;
        }
        if (!code.isEmpty()) {
            return code;
        }
        return String.valueOf(p.getId());
    }

    static String personName(final PersonDto p) {
        if (p == null) {
            return "";
        }
        final String ln = Optional.ofNullable(p.getLastName()).orElse("").trim();
        final String fn = Optional.ofNullable(p.getFirstName()).orElse("").trim();
        // Trimming after joining keeps a lone name free of a stray space: last name "Martin" and
        // first name null give "Martin", not "Martin ".
        return (ln + " " + fn).trim();
    }

    static String personNameFromFxo(final PersonFxo p) {
        if (p == null) {
            return "";
        }
        final String ln = Optional.ofNullable(p.lastNameProperty().get()).orElse("").trim();
        final String fn = Optional.ofNullable(p.firstNameProperty().get()).orElse("").trim();
        return (ln + " " + fn).trim();
    }

    static String pickerLabelFromFxo(final PersonFxo p) {
        if (p == null || p.formIdProperty().get() == null) {
            return "";
        }
        final String code = Optional.ofNullable(p.codeAdherentProperty().get()).orElse("").trim();
        final String name = personNameFromFxo(p);
        if (!code.isEmpty() && !name.isEmpty()) {
            return code + " \u2014 " + name;
        }
        if (!name.isEmpty()) {
            return name;
        }
        if (!code.isEmpty()) {
            return code;
        }
        return String.valueOf(p.formIdProperty().get());
    }
}

/*
 * Builds a short member label "last first (#id)", or returns an empty string when the person or
 * its id is null.
 */
package net.lanvilin.manager.client.common.ui.person;

import net.lanvilin.manager.client.common.fxo.PersonFxo;

/** Libellé court d'un adhérent : nom, prénom et identifiant. */
public final class PersonFxoLabels {

    private PersonFxoLabels() {
    }

    public static String shortLabel(final PersonFxo p) {
        if (p == null || p.getId() == null) {
            return "";
        }
        final String ln = p.lastNameProperty().get();
        final String fn = p.firstNameProperty().get();
        // Null names count as empty, so id 7 with no names gives two spaces before "(#7)".
        return (ln != null ? ln : "").trim() + ' ' + (fn != null ? fn : "").trim() + " (#" + p.getId() + ')';
    }
}

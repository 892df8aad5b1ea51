/*
 * Holds the fixed choice lists and code-to-label tables for the person form's combo boxes, plus a
 * factory that turns such a table into a StringConverter. Some lists carry display strings
 * directly. The code lists hold short codes whose French labels live in a parallel map built by
 * linked(), which keeps entries in insertion order. Where a list offers the empty code, it stands
 * for "not provided".
 */
package net.lanvilin.manager.client.common.ui.person;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

/**
 * Static option tables used by the {@link PersonFormView}. Each dropdown shows
 * the French label as its display text; the corresponding code (possibly
 * empty) is what gets stored in the FXO.
 *
 * <p>Code-side semantics:</p>
 * <ul>
 *   <li>{@code ""} = "not provided" for combos that allow an
 *       "unspecified" option.</li>
 *   <li>{@code "O"} / {@code "N"} = Oui / Non for binary flags.</li>
 * </ul>
 */
final class PersonFormOptions {

    private PersonFormOptions() { /* utility class */ }

    // ------------------------------------------------------------------
    // Person status
    // ------------------------------------------------------------------
    static final ObservableList<String> PERSON_STATUS_CHOICES = FXCollections.observableArrayList(
            "Valide", "Suspendu", "Radié", "Démissionnaire", "Autre");

    // ------------------------------------------------------------------
    // Sex
    // ------------------------------------------------------------------
    static final ObservableList<String> SEX_CHOICES = FXCollections.observableArrayList(
            "Femme", "Homme", "Autre");

    // ------------------------------------------------------------------
    // Family situation
    // ------------------------------------------------------------------
    static final Map<String, String> FAMILY_SITUATION_LABELS = linked(
            "", "(non renseigné)",
            "CELIB", "Célibataire",
            "CONCUBIN", "Concubin",
            "DIVORCE", "Divorcé(e)",
            "FAMMONO", "Famille monoparentale",
            "MARIE", "Marié(e)",
            "PACSE", "Pacsé(e)",
            "SEPARE", "Séparé(e)",
            "VEUF", "Veuf(ve)",
            "VIEMARI", "Vivant maritalement"
    );
    /**
     * Lists the same ten codes, in the same order, as the keys of FAMILY_SITUATION_LABELS, and a
     * code added to one must be added to the other. A code missing from the map is shown raw by
     * codeLabelConverter, and a label whose code is missing here has no matching list entry.
     */
    static final ObservableList<String> FAMILY_SITUATION_CODES =
            FXCollections.observableArrayList("", "CELIB", "CONCUBIN", "DIVORCE",
                    "FAMMONO", "MARIE", "PACSE", "SEPARE", "VEUF", "VIEMARI");

    // ------------------------------------------------------------------
    // Socio-professional category
    // ------------------------------------------------------------------
    static final Map<String, String> SOCIO_LABELS = linked(
            "", "(non renseigné)",
            "ARTISAN", "Artisan",
            "CADRE", "Cadre",
            "COMMERCANT", "Commerçant",
            "DEMEMP", "Demandeur d'emploi",
            "EMPLOYE", "Employé",
            "ENSEIGNANT", "Enseignant",
            "ETUDIANT", "Étudiant",
            "FONCT", "Fonctionnaire",
            "FONCTMJS", "Fonctionnaire MJS",
            "OUVRIER", "Ouvrier",
            "PROFLIB", "Profession libérale",
            "PROFKA", "Professionnel karaté",
            "RETRAITE", "Retraité(e)",
            "TECHNICIEN", "Technicien"
    );
    /**
     * The same pairing rule holds with SOCIO_LABELS: fifteen codes, empty first, matching the
     * map's keys one for one.
     */
    static final ObservableList<String> SOCIO_CODES = FXCollections.observableArrayList(
            "", "ARTISAN", "CADRE", "COMMERCANT", "DEMEMP", "EMPLOYE", "ENSEIGNANT",
            "ETUDIANT", "FONCT", "FONCTMJS", "OUVRIER", "PROFLIB", "PROFKA", "RETRAITE", "TECHNICIEN");

    // ------------------------------------------------------------------
    // Oui/Non flags backed by Strings "O"/"N" (optionally "")
    // ------------------------------------------------------------------
    static final ObservableList<String> OUI_NON_EMPTY =
            FXCollections.observableArrayList("", "O", "N");
    /**
     * Unlike OUI_NON_EMPTY, this list offers no empty choice, and "O" comes first.
     */
    static final ObservableList<String> OUI_NON_DEFAULT_O =
            FXCollections.observableArrayList("O", "N");

    // ------------------------------------------------------------------
    // Handicap ("" or "O")
    // ------------------------------------------------------------------
    static final ObservableList<String> HANDICAP_CODES =
            FXCollections.observableArrayList("", "O");
    /**
     * Here the empty code is labelled "Non" rather than "(non renseigné)". With
     * codeLabelConverter, a null or empty handicap value therefore reads as "Non", and the text
     * "Non" converts back to "".
     */
    static final Map<String, String> HANDICAP_LABELS = linked(
            "", "Non",
            "O", "Oui"
    );

    /** Build a StringConverter that maps a bare code to its French label and back. */
    static StringConverter<String> codeLabelConverter(final Map<String, String> codeToLabel) {
        return new StringConverter<String>() {
            @Override
            public String toString(final String code) {
                // Null and empty both display as the label registered for "": "(non renseigné)"
                // for FAMILY_SITUATION_LABELS, "Non" for HANDICAP_LABELS, or an empty string if
                // the map has no such key.
                if (code == null || code.isEmpty()) {
                    return codeToLabel.getOrDefault("", "");
                }
                // An unknown code falls back to itself, so "XYZ" displays as "XYZ" instead of as
                // blank.
                return codeToLabel.getOrDefault(code, code);
            }

            @Override
            public String fromString(final String string) {
                // The reverse lookup scans entries in insertion order and returns the first key
                // whose label equals the text, so "Célibataire" gives "CELIB". If two codes shared
                // a label, the earlier one would win. A null input matches nothing, because
                // equals(null) is false.
                for (final Map.Entry<String, String> e : codeToLabel.entrySet()) {
                    if (e.getValue().equals(string)) {
                        return e.getKey();
                    }
                }
                // Text that matches no label passes through unchanged, so a raw unknown code shown
                // by toString parses back to the same code; null becomes "".
                return string == null ? "" : string;
            }
        };
    }

    /** Helper for ordered code → label maps. */
    private static Map<String, String> linked(final String... keysAndLabels) {
        final Map<String, String> map = new LinkedHashMap<>();
        // Reads the arguments as key, label pairs, and the index + 1 bound drops a trailing
        // unpaired argument, so five arguments yield two entries. A repeated key keeps its first
        // position but takes the later label, since re-insertion into a LinkedHashMap does not
        // reorder it.
        for (int index = 0; index + 1 < keysAndLabels.length; index += 2) {
            map.put(keysAndLabels[index], keysAndLabels[index + 1]);
        }
        return map;
    }
}

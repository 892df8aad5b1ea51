package net.lanvilin.manager.util;

/**
 * Libellés des listes de grades obtenus et de passages de grade : structure qui délivre le grade et
 * « discipline / style ».
 */
public final class GradeObtenuListDisplaySupport {

    private static final String NONE = "—";

    private GradeObtenuListDisplaySupport() {
    }

    /**
     * Structure qui délivre le grade : le club, sinon le comité départemental, sinon la ligue, sinon la
     * fédération ; la première renseignée (code ou nom) l'emporte.
     *
     * @return « CODE — Nom », le code ou le nom seul, ou « — » si aucune structure n'est renseignée
     */
    public static String deliveredByLabel(
            final String clubCode, final String clubName,
            final String districtCode, final String districtName,
            final String leagueCode, final String leagueName,
            final String federationCode, final String federationName) {
        // Checked in this order, so a club always wins over a district, league or federation, even
        // when those are filled in.
        final String[][] structures = {
            {clubCode, clubName},
            {districtCode, districtName},
            {leagueCode, leagueName},
            {federationCode, federationName},
        };
        for (final String[] structure : structures) {
            final String label = codeAndName(structure[0], structure[1]);
            // A structure whose code and name are both blank gives an empty label and is skipped.
            if (!label.isEmpty()) {
                return label;
            }
        }
        return NONE;
    }

    /**
     * @param discipline libellé de la discipline du style (peut être vide)
     * @param style texte du style
     * @return « Discipline / Style », l'un des deux seul s'il manque l'autre ou s'ils sont identiques,
     *         ou « — » si les deux sont vides
     */
    public static String disciplineStyleLabel(final String discipline, final String style) {
        final String d = trimmed(discipline);
        final String s = trimmed(style);
        if (d.isEmpty() && s.isEmpty()) {
            return NONE;
        }
        // The comparison ignores case and then returns the style's spelling: ("Judo", "judo")
        // gives "judo". When d is empty, s is non-empty here, because the both-empty case has
        // already returned.
        if (d.isEmpty() || d.equalsIgnoreCase(s)) {
            return s.isEmpty() ? d : s;
        }
        if (s.isEmpty()) {
            return d;
        }
        return d + " / " + s;
    }

    private static String codeAndName(final String code, final String name) {
        final String c = trimmed(code);
        final String n = trimmed(name);
        if (c.isEmpty() || n.isEmpty()) {
            // One part blank gives the other part alone. Both blank gives "", which
            // deliveredByLabel uses to move on to the next structure.
            return c.isEmpty() ? n : c;
        }
        return c + " — " + n;
    }

    private static String trimmed(final String value) {
        return value == null ? "" : value.trim();
    }
}

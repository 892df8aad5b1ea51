/*
 * Holds one kumite pairing of a red (aka) and blue (ao) athlete for the tatami bout lists: a fixed
 * round label, plus names, clubs, scores and a to-be-defined flag for each side. Every other field
 * can change through a setter that shares its getter's name. copySnapshot makes a separate copy
 * for the done list while the live slot keeps changing. athleteLine joins surname and first name
 * into one line with a dash fallback, while displaySurname and displayFirstName return them
 * separately with a placeholder.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts;

/**
 * Couple AKA / AO pour un kumite (fenêtre listes de combats tatami).
 */
public final class TatamiBoutSlot {

    /**
     * The only final field, with no setter; the model passes it on as the bout phase.
     */
    private final String roundLabel;

    private String akaSurname;
    private String akaFirstName;
    private String aoSurname;
    private String aoFirstName;
    private String akaClub;
    private String aoClub;

    /**
     * The model overwrites these from the closure record before snapshotting the slot.
     */
    private int akaScore;
    private int aoScore;

    /** Rouge : à définir si vrai. */
    private boolean akaTbd;
    /** Bleu : à définir si vrai. */
    private boolean aoTbd;

    /**
     * Arguments map to fields in declaration order; when a side's tbd flag is set, the display
     * methods ignore that side's names.
     */
    public TatamiBoutSlot(
            final String roundLabel,
            final String akaSurname,
            final String akaFirstName,
            final String aoSurname,
            final String aoFirstName,
            final String akaClub,
            final String aoClub,
            final int akaScore,
            final int aoScore,
            final boolean akaTbd,
            final boolean aoTbd) {
        this.roundLabel = roundLabel;
        this.akaSurname = akaSurname;
        this.akaFirstName = akaFirstName;
        this.aoSurname = aoSurname;
        this.aoFirstName = aoFirstName;
        this.akaClub = akaClub;
        this.aoClub = aoClub;
        this.akaScore = akaScore;
        this.aoScore = aoScore;
        this.akaTbd = akaTbd;
        this.aoTbd = aoTbd;
    }

    public TatamiBoutSlot copySnapshot() {
        // Strings are immutable, so later setter calls on this slot never show up in the copy.
        return new TatamiBoutSlot(roundLabel, akaSurname, akaFirstName, aoSurname, aoFirstName, akaClub, aoClub,
                akaScore, aoScore, akaTbd, aoTbd);
    }

    /** Ligne unique rouge : NOM Prénom, ou « — » si à définir ou vide. */
    public String akaAthleteLine() {
        return athleteLine(akaSurname, akaFirstName, akaTbd);
    }

    public String aoAthleteLine() {
        return athleteLine(aoSurname, aoFirstName, aoTbd);
    }

    private static String athleteLine(final String surname, final String firstName, final boolean tbd) {
        // A set tbd flag wins even when names are present; otherwise a dash is returned only when
        // both parts are null or blank.
        if (tbd || ((surname == null || surname.isBlank()) && (firstName == null || firstName.isBlank()))) {
            return "—";
        }
        // Trimming happens after the blank check, so surname " ROSSI " with a null first name
        // yields "ROSSI", and a blank surname with first name "Luca" yields "Luca".
        final String s = surname != null ? surname.trim() : "";
        final String f = firstName != null ? firstName.trim() : "";
        if (f.isEmpty()) {
            return s;
        }
        if (s.isEmpty()) {
            return f;
        }
        return s + " " + f;
    }

    public String roundLabel() {
        return roundLabel;
    }

    public String akaSurname() {
        return akaSurname;
    }

    public void akaSurname(final String v) {
        this.akaSurname = v;
    }

    public String akaFirstName() {
        return akaFirstName;
    }

    public void akaFirstName(final String v) {
        this.akaFirstName = v;
    }

    public String aoSurname() {
        return aoSurname;
    }

    public void aoSurname(final String v) {
        this.aoSurname = v;
    }

    public String aoFirstName() {
        return aoFirstName;
    }

    public void aoFirstName(final String v) {
        this.aoFirstName = v;
    }

    public String akaClub() {
        return akaClub;
    }

    public void akaClub(final String v) {
        this.akaClub = v;
    }

    public String aoClub() {
        return aoClub;
    }

    public void aoClub(final String v) {
        this.aoClub = v;
    }

    public int akaScore() {
        return akaScore;
    }

    public void akaScore(final int v) {
        this.akaScore = v;
    }

    public int aoScore() {
        return aoScore;
    }

    public void aoScore(final int v) {
        this.aoScore = v;
    }

    public boolean akaTbd() {
        return akaTbd;
    }

    public void akaTbd(final boolean v) {
        this.akaTbd = v;
    }

    public boolean aoTbd() {
        return aoTbd;
    }

    public void aoTbd(final boolean v) {
        this.aoTbd = v;
    }

    /**
     * Unlike athleteLine, there is no trimming and no blank check; only null becomes "", so a
     * blank surname is returned unchanged.
     */
    public String displaySurname(final boolean aka) {
        if (aka) {
            return akaTbd ? "À définir" : nullToEmpty(akaSurname);
        }
        return aoTbd ? "À définir" : nullToEmpty(aoSurname);
    }

    public String displayFirstName(final boolean aka) {
        if (aka) {
            // Paired with the "À définir" surname, an empty first name makes a caller that joins
            // both show only the placeholder.
            return akaTbd ? "" : nullToEmpty(akaFirstName);
        }
        return aoTbd ? "" : nullToEmpty(aoFirstName);
    }

    private static String nullToEmpty(final String s) {
        return s == null ? "" : s;
    }
}

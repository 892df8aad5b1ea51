package net.lanvilin.manager.video.livefx.overlay;

/**
 * État neutre du bandeau kumité, utilisé quand aucun combat n'est branché sur la vidéo :
 * noms et clubs vides (le bandeau affiche AKA / AO), scores et pénalités à zéro, pas de senshu,
 * libellé central {@code KUMITE} et minuteur {@code 00:00}.
 */
public enum KumiteOverlayFallback implements KumiteOverlayState {

    /** Instance unique. */
    INSTANCE;

    /**
     * Empty names make the painter show AKA / AO. Empty clubs and an empty category hide those
     * lines.
     */
    @Override
    public String akaName() {
        return "";
    }

    @Override
    public String aoName() {
        return "";
    }

    @Override
    public int akaScore() {
        return 0;
    }

    @Override
    public int aoScore() {
        return 0;
    }

    @Override
    public int akaPenalties() {
        return 0;
    }

    @Override
    public int aoPenalties() {
        return 0;
    }

    @Override
    public boolean akaSenshu() {
        return false;
    }

    @Override
    public boolean aoSenshu() {
        return false;
    }

    @Override
    public String centerLabel() {
        return "KUMITE";
    }

    @Override
    public String timerText() {
        // This is the same text the painter uses for an empty timer.
        return "00:00";
    }

    @Override
    public String akaClub() {
        return "";
    }

    @Override
    public String aoClub() {
        return "";
    }

    @Override
    public String categoryLabel() {
        return "";
    }
}

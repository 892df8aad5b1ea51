package net.lanvilin.manager.video.livefx.overlay;

/**
 * État du bandeau kumité dessiné sur l'image sortante (preview, enregistrement, RTMP).
 *
 * <p>
 * Les valeurs sont lues depuis le fil de composition vidéo, à chaque image : une implémentation ne doit
 * donc pas toucher à l'état JavaFX hors du fil JavaFX (voir {@code CombatSessionOverlaySnapshot}).
 * </p>
 */
public interface KumiteOverlayState {

    /** @return nom du combattant AKA (rouge) ; vide si aucun */
    String akaName();

    /** @return nom du combattant AO (bleu) ; vide si aucun */
    String aoName();

    /** @return score AKA */
    int akaScore();

    /** @return score AO */
    int aoScore();

    /** @return compteur de pénalités AKA : 1 à 3 pour CHUI 1 à 3, 4 au-delà (hansoku-chui, hansoku…) */
    int akaPenalties();

    /** @return compteur de pénalités AO : 1 à 3 pour CHUI 1 à 3, 4 au-delà (hansoku-chui, hansoku…) */
    int aoPenalties();

    /**
     * Libellé court de la pénalité AKA (ex. {@code C2}, {@code HC}).
     *
     * @return libellé, vide par défaut (seuls les points de pénalité sont alors dessinés)
     */
    default String akaPenaltyLabel() {
        // Implementations that keep this default draw like a blank label: only the penalty marks
        // appear. The painter test checks this with a single space.
        return "";
    }

    /**
     * Libellé court de la pénalité AO (ex. {@code C2}, {@code HC}).
     *
     * @return libellé, vide par défaut (seuls les points de pénalité sont alors dessinés)
     */
    default String aoPenaltyLabel() {
        // Same rule as the AKA default. An empty or blank label leaves only the AO penalty marks
        // on the AO half.
        return "";
    }

    /** @return vrai si AKA a l'avantage du premier point (senshu) */
    boolean akaSenshu();

    /** @return vrai si AO a l'avantage du premier point (senshu) */
    boolean aoSenshu();

    /** @return libellé central (phase du combat : « Demi-finale », « KUMITE »…) */
    String centerLabel();

    /** @return temps restant affiché (ex. {@code 01:30}) */
    String timerText();

    /** @return club (ou pays) AKA ; vide si aucun */
    String akaClub();

    /** @return club (ou pays) AO ; vide si aucun */
    String aoClub();

    /** @return libellé de la catégorie (ex. « 67 kg ») ; vide si aucune */
    String categoryLabel();
}

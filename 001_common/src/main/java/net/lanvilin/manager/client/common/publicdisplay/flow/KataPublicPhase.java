package net.lanvilin.manager.client.common.publicdisplay.flow;

/**
 * Phases du parcours kata visible sur l'écran public et pilotées depuis la console contrôleur.
 */
public enum KataPublicPhase {

	/** Prochain duel à annoncer (avant l'intro animée). */
	NEXT_BOUT("Prochain combat"),

	/** Animation AKA → VS → AO → face-à-face. */
	MATCHUP_ANIM("Intro animée (AKA → VS → AO → face-à-face)"),

	/**
	 * Past the intro, nextMainPhase and previousMainPhase move by declaration order. Reordering or
	 * inserting constants changes the flow.
	 */
	PERFORMANCE_AKA("Passage 1 — AKA (timer 30 s)"),
	/** Après passage AKA : attente saisie des notes (pas de reveal public à ce stade). */
	WAITING_SCORE_AFTER_AKA("Attente note — passage AKA"),
	PERFORMANCE_AO("Passage 2 — AO (timer 30 s)"),
	WAITING_SCORE_AFTER_AO("Attente note — passage AO"),
	RESULTS_REVEAL("Résultats (révélation spectaculaire)"),
	WINNER("Vainqueur");

	private final String labelFr;

	KataPublicPhase(final String labelFr) {
		this.labelFr = labelFr;
	}

	public String labelFr() {
		return labelFr;
	}
}

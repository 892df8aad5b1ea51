package net.lanvilin.manager.client.common.publicdisplay;

/**
 * Modes de contenu prévus pour le second écran public.
 */
public enum PublicDisplayMode {

	/** Logo / marque entre deux passages (placeholder léger). */
	BRAND_LOGO("Logo / marque (pause)"),

	/** Tableau d'affichage type combat, en miroir du pupitre. */
	COMBAT_SCOREBOARD("Tableau de score combat (miroir pupitre)"),

	/** Séquence kata pour l’écran public dédié. */
	KATA_SEQUENCE("Séquence kata (écran public dédié)");

	/**
	 * Fixed French display text, not resolved through CommonI18n bundles.
	 */
	private final String labelFr;

	PublicDisplayMode(final String labelFr) {
		this.labelFr = labelFr;
	}

	public String labelFr() {
		return labelFr;
	}
}

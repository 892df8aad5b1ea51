/*
 * Kinds of bout that can be shown on the public screen, each with a French display label returned
 * by labelFr.
 */
package net.lanvilin.manager.client.common.publicdisplay.flow;

/**
 * Type de duel affiché sur l'écran public.
 */
public enum PublicBoutKind {

	KUMITE("Kumite"),
	KATA("Kata"),
	LIGHT_CONTACT("Light contact"),
	SEMI_CONTACT("Semi contact"),
	FULL_CONTACT("Full contact"),
	KRAV_MAGA("Krav Maga");

	private final String labelFr;

	PublicBoutKind(final String labelFr) {
		this.labelFr = labelFr;
	}

	public String labelFr() {
		return labelFr;
	}
}

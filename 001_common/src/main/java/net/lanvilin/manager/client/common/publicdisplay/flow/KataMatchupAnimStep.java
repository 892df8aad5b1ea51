package net.lanvilin.manager.client.common.publicdisplay.flow;

/**
 * Étapes visuelles de la présentation AKA / VS / AO avant le face-à-face.
 */
public enum KataMatchupAnimStep {

	/**
	 * The step sequence is fixed by the switches in KataPublicSession, not by declaration order.
	 */
	SHOW_AKA("AKA"),
	SHOW_VS("VS"),
	SHOW_AO("AO"),
	SHOW_BOTH("AKA — AO");

	private final String shortLabel;

	KataMatchupAnimStep(final String shortLabel) {
		this.shortLabel = shortLabel;
	}

	public String shortLabel() {
		return shortLabel;
	}
}

package net.lanvilin.manager.client.common.publicdisplay.flow;

/**
 * Sur l'écran public, zone centrale pendant les résultats de combat kata.
 */
public enum KataResultPresentationMode {

	/**
	 * Kept by resetFlow. Only setResultPresentationMode changes it.
	 */
	SCORES("Notes (grands chiffres)"),
	FLAGS("Drapeaux / indicateurs");

	private final String labelFr;

	KataResultPresentationMode(final String labelFr) {
		this.labelFr = labelFr;
	}

	public String labelFr() {
		return labelFr;
	}
}

/*
 * Lists three recipient roles, each holding a fixed French display label that label() returns.
 */
package net.lanvilin.manager.dto;

public enum PersonEmailRecipientKind {
	PRIMARY("Principal"), SECONDARY("Secondaire"), REFERENT("Référent");

	private final String label;

	PersonEmailRecipientKind(final String label) {
		this.label = label;
	}

	public String label() {
		return this.label;
	}
}

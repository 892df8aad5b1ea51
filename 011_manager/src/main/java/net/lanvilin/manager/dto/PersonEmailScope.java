/*
 * Chooses between the primary e-mail and all e-mails, each with a French display label.
 */
package net.lanvilin.manager.dto;

public enum PersonEmailScope {
	PRIMARY("E-mail principal"), ALL("Tous les e-mails");

	private final String label;

	PersonEmailScope(final String label) {
		this.label = label;
	}

	public String label() {
		return this.label;
	}

	/**
	 * Null, blank or unknown text gives PRIMARY; other input is trimmed and upper-cased before
	 * lookup, so " all " gives ALL and "both" gives PRIMARY.
	 */
	public static PersonEmailScope fromOrDefault(final String raw) {
		if (raw == null || raw.isBlank()) {
			return PRIMARY;
		}
		try {
			return PersonEmailScope.valueOf(raw.trim().toUpperCase());
		}
		catch (final IllegalArgumentException ignored) {
			return PRIMARY;
		}
	}
}

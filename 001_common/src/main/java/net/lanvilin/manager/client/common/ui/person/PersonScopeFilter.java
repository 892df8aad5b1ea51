/*
 * Lists four person scope levels, each showing text that CommonI18n looks up under "person" with
 * the level's own key.
 */
package net.lanvilin.manager.client.common.ui.person;

import net.lanvilin.manager.client.common.i18n.CommonI18n;

public enum PersonScopeFilter {

	FEDERATION("person.scope.federation"),
	LEAGUE("person.scope.league"),
	DEPARTEMENT("person.scope.departement"),
	CLUB("person.scope.club");

	private final String i18nKey;

	private PersonScopeFilter(final String i18nKey) {
		this.i18nKey = i18nKey;
	}

	public String label() {
		return CommonI18n.text("person", i18nKey);
	}

	/**
	 * Returning the translated label lets controls that display items through toString show that
	 * text instead of the constant name.
	 */
	@Override
	public String toString() {
		return label();
	}
}

/*
 * Exposes the shared authorization snapshot and its observable property by delegating to static
 * methods of LanvilinAuthContext; instances keep no state of their own.
 */
package net.lanvilin.manager.client.app.ui.welcome;

import javafx.beans.property.ObjectProperty;

import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;

public final class AppConfig {

	public ObjectProperty<AuthorizationSnapshot> authorizationProperty() {
		return LanvilinAuthContext.authorizationProperty();
	}

	public AuthorizationSnapshot authorization() {
		return LanvilinAuthContext.getAuthorization();
	}
}

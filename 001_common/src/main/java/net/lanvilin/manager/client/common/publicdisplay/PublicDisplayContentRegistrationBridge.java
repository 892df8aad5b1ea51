package net.lanvilin.manager.client.common.publicdisplay;

/**
 * Point d'accroche pour enregistrer les fournisseurs d'écran public ; l'action est exécutée à chaque appel.
 */
public final class PublicDisplayContentRegistrationBridge {

	private static Runnable registerProviders = () -> {
	};

	private PublicDisplayContentRegistrationBridge() {
	}

	/**
	 * A null action installs a no-op, so the stored action is never null.
	 */
	public static void setRegisterProviders(final Runnable action) {
		registerProviders = action != null ? action : () -> {
		};
	}

	/**
	 * Runs the action on every call, so it must tolerate repeats.
	 */
	public static void ensureProvidersRegistered() {
		registerProviders.run();
	}
}

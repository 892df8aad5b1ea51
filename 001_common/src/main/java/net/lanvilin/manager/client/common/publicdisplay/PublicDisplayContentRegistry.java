/*
 * Static registry that maps each display mode to two root factories, one for the public
 * full-screen view and one for the controller preview. Modules call register first; publicRoot and
 * deskPreviewRoot then look up the factory and call it with the facade. resolve returns a minimal
 * fallback pane whenever the facade is null, no factory is registered, the factory throws a
 * RuntimeException or it returns null. A null mode is treated as BRAND_LOGO everywhere.
 */
package net.lanvilin.manager.client.common.publicdisplay;

import java.util.EnumMap;
import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import org.jrebirth.af.api.facade.GlobalFacade;

/**
 * Registre des racines JavaFX (plein écran public / aperçu du pupitre) selon le {@link PublicDisplayMode}.
 */
public final class PublicDisplayContentRegistry {

	/**
	 * Registering the same mode again replaces the earlier factory.
	 */
	private static final EnumMap<PublicDisplayMode, Function<GlobalFacade, Parent>> PUBLIC_ROOTS =
			new EnumMap<>(PublicDisplayMode.class);

	private static final EnumMap<PublicDisplayMode, Function<GlobalFacade, Parent>> DESK_PREVIEW_ROOTS =
			new EnumMap<>(PublicDisplayMode.class);

	private PublicDisplayContentRegistry() {
	}

	/**
	 * Enregistre les racines d'un mode ; un mode null est ignoré, ainsi que chaque fabrique null.
	 */
	public static void register(
			final PublicDisplayMode mode,
			final Function<GlobalFacade, Parent> publicRoot,
			final Function<GlobalFacade, Parent> deskPreviewRoot
	) {
		if (mode == null) {
			return;
		}
		// Each factory is stored on its own, so a mode can end up with only one of the two;
		// isRegistered reports true only when both are present.
		if (publicRoot != null) {
			PUBLIC_ROOTS.put(mode, publicRoot);
		}
		if (deskPreviewRoot != null) {
			DESK_PREVIEW_ROOTS.put(mode, deskPreviewRoot);
		}
	}

	public static Parent publicRoot(final GlobalFacade globalFacade, final PublicDisplayMode mode) {
		return resolve(globalFacade, mode, PUBLIC_ROOTS);
	}

	public static Parent deskPreviewRoot(final GlobalFacade globalFacade, final PublicDisplayMode mode) {
		return resolve(globalFacade, mode, DESK_PREVIEW_ROOTS);
	}

	public static boolean isRegistered(final PublicDisplayMode mode) {
		final PublicDisplayMode effective = effectiveMode(mode);
		return PUBLIC_ROOTS.containsKey(effective) && DESK_PREVIEW_ROOTS.containsKey(effective);
	}

	private static Parent resolve(
			final GlobalFacade globalFacade,
			final PublicDisplayMode mode,
			final EnumMap<PublicDisplayMode, Function<GlobalFacade, Parent>> map
	) {
		final PublicDisplayMode effective = effectiveMode(mode);
		final Function<GlobalFacade, Parent> factory = map.get(effective);
		// Callers always receive a usable node, never null.
		if (globalFacade == null || factory == null) {
			return fallbackBrandRoot();
		}
		try {
			final Parent root = factory.apply(globalFacade);
			return root != null ? root : fallbackBrandRoot();
		}
		catch (final RuntimeException ex) {
			return fallbackBrandRoot();
		}
	}

	private static PublicDisplayMode effectiveMode(final PublicDisplayMode mode) {
		return mode != null ? mode : PublicDisplayMode.BRAND_LOGO;
	}

	/**
	 * Racine minimale de repli (marque) quand aucune fabrique n'est disponible, ou qu'elle échoue ou ne renvoie rien.
	 */
	public static Parent fallbackBrandRoot() {
		// A new pane is built on each call, so each scene can hold its own copy; a JavaFX node can
		// have only one parent.
		final Label brand = new Label("LanviLin");
		brand.getStyleClass().add("lanvilin-brand");
		final StackPane pane = new StackPane(brand);
		pane.getStyleClass().add("lanvilin-root");
		StackPane.setAlignment(brand, Pos.CENTER);
		return pane;
	}
}

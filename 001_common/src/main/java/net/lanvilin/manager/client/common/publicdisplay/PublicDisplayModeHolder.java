/*
 * Process-wide, in-memory current mode for the second screen, starting at BRAND_LOGO. Readers
 * observe it through a read-only property. Changes go only through set, which ignores null, so the
 * mode is never null.
 */
package net.lanvilin.manager.client.common.publicdisplay;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

/**
 * État runtime (non persisté) du mode demandé pour le second écran.
 */
public final class PublicDisplayModeHolder {

	private static final ReadOnlyObjectWrapper<PublicDisplayMode> MODE =
			new ReadOnlyObjectWrapper<>(PublicDisplayMode.BRAND_LOGO);

	private PublicDisplayModeHolder() {
	}

	public static ReadOnlyObjectProperty<PublicDisplayMode> modeProperty() {
		return MODE.getReadOnlyProperty();
	}

	public static PublicDisplayMode get() {
		return MODE.get();
	}

	public static void set(final PublicDisplayMode mode) {
		if (mode != null) {
			MODE.set(mode);
		}
	}
}

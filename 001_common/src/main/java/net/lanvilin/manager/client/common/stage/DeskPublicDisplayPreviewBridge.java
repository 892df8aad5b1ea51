package net.lanvilin.manager.client.common.stage;

import java.util.function.Function;

import javafx.scene.Parent;

import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistrationBridge;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistry;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;

import org.jrebirth.af.api.facade.GlobalFacade;

/**
 * Resolves desk-window previews from the public display content registry.
 *
 * @deprecated {@link #registerBrandLogoPreviewFactory} is a no-op.
 */
@Deprecated
public final class DeskPublicDisplayPreviewBridge {

    private DeskPublicDisplayPreviewBridge() {}

    /** @deprecated No-op. */
    @Deprecated
    public static void registerBrandLogoPreviewFactory(final Function<GlobalFacade, Parent> factory) {
    }

    /**
     * Creates the brand logo preview root from the public display content registry.
     */
    public static Parent brandLogoPreview(final GlobalFacade globalFacade) {
        // Registration runs before every lookup, because deskPreviewRoot reads the registry that
        // the providers fill.
        PublicDisplayContentRegistrationBridge.ensureProvidersRegistered();
        return PublicDisplayContentRegistry.deskPreviewRoot(globalFacade, PublicDisplayMode.BRAND_LOGO);
    }
}

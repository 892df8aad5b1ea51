package net.lanvilin.manager.client.app.ui.secondaryscreen;

import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistrationBridge;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistry;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayModeHolder;

import org.jrebirth.af.core.ui.DefaultModel;

/**
 * Racine de la fenêtre publique (second écran) : montre le contenu du {@link PublicDisplayMode}
 * demandé, tiré du {@link PublicDisplayContentRegistry}.
 */
public final class SecondaryScreenModel extends DefaultModel<SecondaryScreenModel, SecondaryScreenView> {

    /** Affiche le logo (vitrine marque). */
    public void presentPublicLogo() {
        present(PublicDisplayMode.BRAND_LOGO);
    }

    /** Affiche le tableau de combat. */
    public void presentCombatDisplay() {
        present(PublicDisplayMode.COMBAT_SCOREBOARD);
    }

    /** Affiche le tableau kata. */
    public void presentKataPublicBoard() {
        present(PublicDisplayMode.KATA_SEQUENCE);
    }

    /** Affiche le contenu du mode retenu par le {@link PublicDisplayModeHolder}. */
    public void presentFromHolder() {
        // This shows whichever mode the holder currently stores.
        present(PublicDisplayModeHolder.get());
    }

    private void present(final PublicDisplayMode mode) {
        // Every entry point calls this first, so the providers are in place whichever present
        // method runs first.
        PublicDisplayContentRegistrationBridge.ensureProvidersRegistered();
        // Each call builds the content for the mode and replaces whatever the screen was showing.
        view().showContent(PublicDisplayContentRegistry.publicRoot(localFacade().globalFacade(), mode));
    }
}

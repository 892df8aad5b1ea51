package net.lanvilin.manager.client.app.publicdisplay;

import javafx.scene.Parent;

import net.lanvilin.manager.client.app.ui.secondaryscreen.PublicBrandLogoModel;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistry;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay.CombatDisplayModel;
import net.lanvilin.manager.client.competition.ui.area.competition.katapublic.KataPublicBoardModel;

import org.jrebirth.af.api.facade.GlobalFacade;
import org.jrebirth.af.api.ui.Model;

/**
 * Enregistre, pour chaque {@link PublicDisplayMode}, la vue de l'écran public et celle de l'aperçu du
 * pupitre : deux instances du même modèle, la seconde sous la clé {@code desk-preview}.
 */
public final class PublicDisplayContentRegistration {

    private PublicDisplayContentRegistration() {
    }

    /**
     * Enregistre les fabriques des trois modes (marque, tableau de combat, kata) dans le
     * {@link PublicDisplayContentRegistry}.
     */
    public static void registerProviders() {
        // Each mode gets two factories: the public screen first, then the desk preview. The
        // separate key gives a second model instance. A JavaFX node can sit in only one scene
        // graph, so both views cannot share one node.
        PublicDisplayContentRegistry.register(PublicDisplayMode.BRAND_LOGO,
                facade -> root(facade, PublicBrandLogoModel.class),
                facade -> root(facade, PublicBrandLogoModel.class, PublicBrandLogoModel.DESK_PREVIEW_KEY));
        PublicDisplayContentRegistry.register(PublicDisplayMode.COMBAT_SCOREBOARD,
                facade -> root(facade, CombatDisplayModel.class),
                facade -> root(facade, CombatDisplayModel.class, CombatDisplayModel.DESK_PREVIEW_KEY));
        PublicDisplayContentRegistry.register(PublicDisplayMode.KATA_SEQUENCE,
                facade -> root(facade, KataPublicBoardModel.class),
                facade -> root(facade, KataPublicBoardModel.class, KataPublicBoardModel.DESK_PREVIEW_KEY));
    }

    private static Parent root(final GlobalFacade facade, final Class<? extends Model> modelClass,
            final Object... keyParts) {
        // With no keyParts, this retrieves the model's default instance. The cast assumes every
        // registered model's node is a Parent.
        return (Parent) facade.uiFacade().retrieve(modelClass, keyParts).node();
    }
}

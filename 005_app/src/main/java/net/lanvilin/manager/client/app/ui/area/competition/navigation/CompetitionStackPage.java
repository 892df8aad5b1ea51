/*
 * Lists each page that the competition area's stack can show, tying each constant to the key of
 * the model that builds it. The stack component asks a constant for its key through the PageEnum
 * contract, so choosing a constant is enough to get that page's model. The set is broad: besides
 * competition pages such as the combat manager, tatami bouts and the public kata sequence, it
 * holds welcome, settings, display assignment, FFKDA import and registration pages owned by other
 * modules.
 */
package net.lanvilin.manager.client.app.ui.area.competition.navigation;

import net.lanvilin.manager.client.app.ui.settings.appsettings.AppSettingsModel;
import net.lanvilin.manager.client.app.ui.settings.displayassignment.DisplayAssignmentModel;
import net.lanvilin.manager.client.app.ui.settings.publicdisplaysettings.PublicDisplaySettingsModel;
import net.lanvilin.manager.client.app.ui.settings.videosettings.VideoSettingsModel;
import net.lanvilin.manager.client.app.ui.welcome.WelcomeModel;
import net.lanvilin.manager.client.club.ui.ffkdaimport.FfkdaImportModel;
import net.lanvilin.manager.client.club.ui.registration.RegisterCompetitionFlowModel;
import net.lanvilin.manager.client.competition.ui.area.competition.combatmanager.CombatManagerModel;
import net.lanvilin.manager.client.competition.ui.area.competition.katapublic.KataPublicControlModel;
import net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts.TatamiBoutsModel;

import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.component.ui.stack.PageEnum;
import org.jrebirth.af.core.key.Key;

/**
 * Pages of the competition area stack.
 */
public enum CompetitionStackPage implements PageEnum {

    /** Welcome page of the competition area. */
    WELCOME(Key.create(WelcomeModel.class)),

    /** Combat manager page. */
    COMBAT_MANAGER(Key.create(CombatManagerModel.class)),

    /** Tatami bouts page. */
    TATAMI_BOUTS(Key.create(TatamiBoutsModel.class)),

    /** Public kata sequence control page. */
    KATA_PUBLIC_SEQUENCE(Key.create(KataPublicControlModel.class)),

    /** Video settings page. */
    VIDEO_SETTINGS(Key.create(VideoSettingsModel.class)),

    /** FFKDA import page. */
    FFKDA_IMPORT(Key.create(FfkdaImportModel.class)),

    /** Competition registration flow page. */
    REGISTER_COMPETITION_FLOW(Key.create(RegisterCompetitionFlowModel.class)),

    /** Application settings page. */
    APP_SETTINGS(Key.create(AppSettingsModel.class)),

    /** Public display settings page. */
    PUBLIC_DISPLAY_SETTINGS(Key.create(PublicDisplaySettingsModel.class)),

    /** Display assignment page. */
    DISPLAY_ASSIGNMENT(Key.create(DisplayAssignmentModel.class));

    /**
     * Made once per constant when the enum is loaded, and never changed. Each key is built from a
     * model class, with no extra key parts.
     */
    private final UniqueKey<? extends Model> modelKey;

    /**
     * Enum constructors are private by the language rules anyway; each constant passes its own key
     * here.
     */
    private CompetitionStackPage(final UniqueKey<? extends Model> modelKey) {
        this.modelKey = modelKey;
    }

    /**
     * The only method PageEnum asks for. It returns the stored key as it is.
     */
    @Override
    public UniqueKey<? extends Model> getModelKey() {
        return this.modelKey;
    }

}

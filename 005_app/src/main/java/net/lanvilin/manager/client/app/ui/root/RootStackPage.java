/*
 * Lists the pages the root stack can show, each constant holding the key of the model that
 * supplies that page. RootStackModel passes these constants to its inner stack, which reads the
 * model key to find the page's model.
 */
package net.lanvilin.manager.client.app.ui.root;

import net.lanvilin.manager.client.app.ui.account.AccountCredentialsModel;
import net.lanvilin.manager.client.app.ui.auth.login.LoginModel;
import net.lanvilin.manager.client.app.ui.root.settings.RootSettingsTabsModel;
import net.lanvilin.manager.client.club.ui.ClubHomeModel;
import net.lanvilin.manager.client.competition.ui.area.competition.CompetitionHomeModel;
import net.lanvilin.manager.client.district.ui.area.DistrictHomeModel;
import net.lanvilin.manager.client.federation.ui.area.federation.FederationHomeModel;
import net.lanvilin.manager.client.league.ui.area.LeagueHomeModel;
import net.lanvilin.manager.client.member.ui.MemberHomeModel;

import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.component.ui.stack.PageEnum;
import org.jrebirth.af.core.key.Key;

public enum RootStackPage implements PageEnum {

    LOGIN(Key.create(LoginModel.class)),

    FEDERATION_HOME(Key.create(FederationHomeModel.class)),

    LEAGUE_HOME(Key.create(LeagueHomeModel.class)),

    DISTRICT_HOME(Key.create(DistrictHomeModel.class)),

    CLUB_HOME(Key.create(ClubHomeModel.class)),

    COMPETITIONS_HOME(Key.create(CompetitionHomeModel.class)),

    MEMBER_HOME(Key.create(MemberHomeModel.class)),

    SETTINGS_HOME(Key.create(RootSettingsTabsModel.class)),

    /**
     * The extra "rootStackAccount" argument keys this page separately from a key built from the
     * class alone, which is how RootStackModel creates its inner credentials component.
     */
    CONNECTED_USER_HOME(Key.create(AccountCredentialsModel.class, "rootStackAccount"));

    private final UniqueKey<? extends Model> modelKey;

    private RootStackPage(final UniqueKey<? extends Model> modelKey) {
        this.modelKey = modelKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UniqueKey<? extends Model> getModelKey() {
        // The stack uses this key to look up the model whose node it displays for the page.
        return modelKey;
    }
}

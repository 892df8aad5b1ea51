/*
 * Builds the application's navigation model once, in initService, as four sections in fixed order:
 * federation, club, competitions and settings. Federation, competitions and settings use literal
 * page lists built by crudPage and stackPage with translation keys. Club pages come from the
 * ClubActivityGroups registry under fixed labels. Each club page targets its model as a CRUD page
 * unless stackTargetFor maps that model class to a stack page.
 */
package net.lanvilin.manager.client.app.appnav;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.HubNavTarget;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.club.ui.ffkdaimport.FfkdaImportModel;
import net.lanvilin.manager.client.club.ui.registration.RegisterCompetitionFlowModel;
import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.competition.ui.area.competition.category.CategoryCrudModel;
import net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation.CompetitionParticipationCrudModel;
import net.lanvilin.manager.client.district.ui.area.district.DistrictCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.authorizations.AuthorizationsModel;
import net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade.ReferentielGradeCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.styles.StylesModel;
import net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel;

import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.service.DefaultService;

/**
 * <p>Builds the navigation model of the application as a service.</p>
 */
public final class AppNavigationService extends DefaultService {

    /**
     * Assigned only by initService, so it stays null until the service is initialised.
     */
    private App app;

    @Override
    protected void initService() {
        // The list order becomes the section order; App copies the list.
        this.app = new App(List.of(
                federationSection(),
                clubSection(),
                competitionsSection(),
                settingsSection()));
    }

    /**
     * Returns null if called before initService has run.
     */
    public App app() {
        return app;
    }

    private static AppSection federationSection() {
        return new AppSection(
                NavigationHub.FEDERATION,
                "hub.federation.title",
                "hub.federation.menu",
                "hub.federation.subtitle",
                "\u25c6",
                List.of(
                        crudPage("federation.personAuthorizations", AuthorizationsModel.class),
                        crudPage("federation.leagues", LeagueCrudModel.class),
                        crudPage("federation.departments", DistrictCrudModel.class),
                        crudPage("federation.grades", ReferentielGradeCrudModel.class),
                        crudPage("federation.styles", StylesModel.class)));
    }

    @SuppressWarnings({"PMD.DataflowAnomalyAnalysis"})
    private static AppSection clubSection() {
        // Pages dérivées du registre d'activités (ClubActivityGroups).
        final List<AppPage> pages = new ArrayList<>();
        // Flattens the registry into one page per activity, in group order and then activity
        // order, so group boundaries do not appear in the section.
        for (final ActivityGroup group : ClubActivityGroups.all()) {
            for (final Activity activity : group.activities()) {
                pages.add(pageFromClubActivity(activity));
            }
        }
        return new AppSection(
                NavigationHub.CLUB,
                "hub.club.title",
                "hub.club.menu",
                "hub.club.subtitle",
                "\u25ce",
                pages);
    }

    private static AppPage pageFromClubActivity(final Activity activity) {
        // Each activity resolves its own model class, which drives both the target choice and the
        // CRUD target.
        final Class<? extends Model> modelClass = activity.resolveModelClass();
        // A stack page mapping takes priority; any other class falls back to a CRUD target on the
        // resolved model class, for example FfkdaImportModel opens FFKDA_IMPORT rather than a CRUD
        // view.
        final HubNavTarget target = stackTargetFor(modelClass)
                .orElseGet(() -> new HubNavTarget.CrudModel(modelClass));
        // The activity label becomes the fixed, untranslated title and menu label; a null or blank
        // label makes AppPage.labeled throw IllegalArgumentException.
        return AppPage.labeled(activity.label(), target);
    }

    /**
     * Certains modèles club ouvrent directement une page de pile plutôt qu'une cible CRUD.
     */
    private static Optional<HubNavTarget> stackTargetFor(final Class<? extends Model> modelClass) {
        // Class.equals matches only the exact class, so a subclass of these models gets a CRUD
        // target.
        if (FfkdaImportModel.class.equals(modelClass)) {
            return Optional.of(new HubNavTarget.StackPage(CompetitionStackPage.FFKDA_IMPORT));
        }
        if (RegisterCompetitionFlowModel.class.equals(modelClass)) {
            return Optional.of(new HubNavTarget.StackPage(CompetitionStackPage.REGISTER_COMPETITION_FLOW));
        }
        // Empty means the caller builds a CRUD target instead.
        return Optional.empty();
    }

    private static AppSection competitionsSection() {
        // Mixes stack pages and CRUD pages; the list order is the menu order.
        return new AppSection(
                NavigationHub.COMPETITION,
                "hub.competitions.title",
                "hub.competitions.menu",
                "hub.competitions.subtitle",
                "\u25a3",
                List.of(
                        stackPage("competition.operator", CompetitionStackPage.COMBAT_MANAGER),
                        stackPage("competition.tatami", CompetitionStackPage.TATAMI_BOUTS),
                        stackPage("competition.kataSequence", CompetitionStackPage.KATA_PUBLIC_SEQUENCE),
                        crudPage("competition.categories", CategoryCrudModel.class),
                        crudPage("competition.competitions", CompetitionsCrudModel.class),
                        crudPage("competition.participations", CompetitionParticipationCrudModel.class)));
    }

    private static AppSection settingsSection() {
        // Contains stack pages only, so primaryModelClassOrNull returns null for every page here.
        return new AppSection(
                NavigationHub.SETTINGS,
                "hub.settings.title",
                "hub.settings.menu",
                "hub.settings.subtitle",
                "\u2699",
                List.of(
                        stackPage("settings.server", CompetitionStackPage.APP_SETTINGS),
                        stackPage("settings.video", CompetitionStackPage.VIDEO_SETTINGS),
                        stackPage("settings.publicDisplay", CompetitionStackPage.PUBLIC_DISPLAY_SETTINGS),
                        stackPage("settings.displayAssignment", CompetitionStackPage.DISPLAY_ASSIGNMENT)));
    }

    private static AppPage crudPage(final String i18nKey, final Class<? extends Model> modelClass) {
        // Uses the same key for title and menu label, with empty subtitle and glyph, so
        // resolvedSubtitle yields "" and glyphOrEmpty yields "".
        return new AppPage(
                i18nKey,
                i18nKey,
                "",
                "",
                new HubNavTarget.CrudModel(modelClass));
    }

    private static AppPage stackPage(final String i18nKey, final CompetitionStackPage stackPage) {
        // Same defaults as crudPage, but the target is a stack page instead of a model class.
        return new AppPage(i18nKey, i18nKey, "", "", new HubNavTarget.StackPage(stackPage));
    }
}

/*
 * Drives the club setup checklist screen: it loads the club list, then asks the setup API how far
 * the selected club is in its configuration for a season, and pushes the result into the view
 * object and the view. Each network call runs on a background thread through CompletableFuture,
 * and its result or error is applied back on the JavaFX thread with Platform.runLater. Selection
 * state lives in ClubSetupViewObject as strings that are parsed just before each request. Opening
 * a step marks SetupReturnContext so that returnFromChildIfNeeded can bring the user back here and
 * refresh.
 */
package net.lanvilin.manager.client.club.ui.setup;

import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.api.ClubApiService;
import net.lanvilin.manager.client.club.ui.club.ClubCrudModel;
import net.lanvilin.manager.client.club.ui.course.CourseCrudModel;
import net.lanvilin.manager.client.club.ui.ffkdaimport.FfkdaImportModel;
import net.lanvilin.manager.client.club.ui.membershipcategory.MembershipCategoryCrudModel;
import net.lanvilin.manager.client.club.ui.membershipoption.MembershipOptionCrudModel;
import net.lanvilin.manager.client.club.ui.membershipreduction.MembershipReductionCrudModel;
import net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel;
import net.lanvilin.manager.client.club.ui.place.PlaceCrudModel;
import net.lanvilin.manager.client.club.ui.seasonconfig.SeasonConfigExchangeModel;
import net.lanvilin.manager.client.common.api.ClubSetupApiService;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ClubSetupReadinessDto;
import net.lanvilin.manager.dto.ClubSetupStepDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/** JRebirth model: first-run club setup checklist and shortcuts. */
public final class ClubSetupModel extends DefaultObjectModel<ClubSetupModel, ClubSetupView, ClubSetupViewObject> {

    @Override
    protected void initModel() {
        // Pre-fills the season field with the current sport season formatted as a range, so the
        // first readiness request has a season without user input.
        object().seasonYearProperty().set(SportSeasonYears.formatSeasonRange(SportSeasonYears.currentSeasonYear()));
    }

    @Override
    protected void initInnerComponents() {
    }

    @Override
    protected void bind() {
        // One-way binding: the label mirrors the status message, so every status update in this
        // model shows at once; setting the label text directly would throw while it is bound.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty selectedClubIdProperty() {
        return object().selectedClubIdProperty();
    }

    public StringProperty seasonYearProperty() {
        return object().seasonYearProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public ObservableList<ClubSetupStepDto> steps() {
        return object().steps();
    }

    public void loadClubs() {
        statusMessageProperty().set("Chargement des clubs…");
        // The API call runs off the JavaFX thread; checked exceptions are wrapped so the future
        // completes exceptionally and err is set below.
        CompletableFuture.supplyAsync(() -> {
            try {
                return new ClubApiService().listAll();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((clubs, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur clubs : " + err.getMessage());
                return;
            }
            clubChoices().setAll(clubs);
            // Picks the first club only when nothing is selected yet, so an earlier choice
            // survives a reload; e.g. with clubs of id 4 and 9 and an empty selection, the id
            // becomes "4".
            if (!clubs.isEmpty() && (selectedClubIdProperty().get() == null || selectedClubIdProperty().get().isBlank())) {
                selectedClubIdProperty().set(Long.toString(clubs.getFirst().getId()));
            }
            statusMessageProperty().set(clubs.size() + " club(s).");
            // Chains into the readiness load so the checklist appears without pressing refresh.
            refreshReadiness();
        }));
    }

    /**
     * Called from the refresh button, the view's reload, loadClubs and returnFromChildIfNeeded;
     * loads readiness in the background the same way loadClubs loads clubs.
     */
    public void refreshReadiness() {
        Long clubId = parseClubId();
        // A blank or non-numeric id stops here with a prompt instead of sending a request.
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            return;
        }
        // Both values are read on the calling thread and captured as locals before the background
        // task starts, so later edits do not change the request in flight.
        Integer seasonYear = parseSeasonYear();
        statusMessageProperty().set("Chargement checklist…");
        CompletableFuture.supplyAsync(() -> {
            try {
                return new ClubSetupApiService().loadReadiness(clubId, seasonYear);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((dto, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur : " + err.getMessage());
                return;
            }
            applyReadiness(dto);
        }));
    }

    /**
     * Stores the whole DTO, copies its steps and payment methods into the view object lists, then
     * has the view redraw its rows. The status reads, for example, "60 % — 3 / 5 étapes requises."
     * while not ready, or the percent followed by the ready message once isReadyForAdhesion is
     * true.
     */
    private void applyReadiness(final ClubSetupReadinessDto dto) {
        object().readinessProperty().set(dto);
        object().steps().setAll(dto.getSteps());
        object().paymentMethods().setAll(dto.getPaymentMethods());
        view().rebuildSteps(dto);
        statusMessageProperty().set(dto.getCompletionPercent() + " % — "
                + (dto.isReadyForAdhesion() ? "club prêt pour les adhésions." : (dto.getCompletedRequiredSteps()
                        + " / " + dto.getRequiredSteps() + " étapes requises.")));
    }

    public void openStep(final ClubSetupStepDto step) {
        if (step == null) {
            return;
        }
        // The return context is entered before the checks below, so it is set even when the step
        // turns out to be web-only or has no screen.
        SetupReturnContext.enter();
        // Web-only steps cannot be opened in this client; the status shows the target path to open
        // in the browser instead.
        if (step.isWebOnly()) {
            statusMessageProperty().set("Étape web : ouvrez " + step.getTargetPath() + " dans le navigateur.");
            return;
        }
        Class<?> modelClass = modelClassForStep(step.getKey());
        if (modelClass == null) {
            statusMessageProperty().set("Navigation indisponible pour " + step.getKey());
            return;
        }
        // Navigation goes by model class: the bridge looks up the activity for that class, and
        // null is treated as not found.
        Activity activity = NavigationBridge.findActivityByModelClass(modelClass);
        if (activity == null) {
            statusMessageProperty().set("Activité introuvable pour " + step.getKey());
            return;
        }
        NavigationBridge.openActivity(activity);
    }

    /**
     * Does nothing unless a step was opened from the checklist; otherwise it clears the flag
     * first, so a second call is a no-op, reopens this screen if its activity is found and reloads
     * readiness to show what changed.
     */
    public void returnFromChildIfNeeded() {
        if (SetupReturnContext.active()) {
            SetupReturnContext.clear();
            Activity self = NavigationBridge.findActivityByModelClass(ClubSetupModel.class);
            if (self != null) {
                NavigationBridge.openActivity(self);
            }
            refreshReadiness();
        }
    }

    /**
     * Maps a step key from the server to a screen's model class; a null key becomes the empty
     * string because switching on a null String throws NullPointerException, and unknown keys
     * return null. PAYMENTS shares ClubCrudModel with CLUB.
     */
    private static Class<?> modelClassForStep(final String key) {
        return switch (key == null ? "" : key) {
            case "CLUB" -> ClubCrudModel.class;
            case "PLACES" -> PlaceCrudModel.class;
            case "COURSES" -> CourseCrudModel.class;
            case "OPTIONS" -> MembershipOptionCrudModel.class;
            case "CATEGORIES" -> MembershipCategoryCrudModel.class;
            case "REDUCTIONS" -> MembershipReductionCrudModel.class;
            case "TEAM" -> PersonOrganizationAssignmentCrudModel.class;
            case "IMPORT" -> FfkdaImportModel.class;
            case "PAYMENTS" -> ClubCrudModel.class;
            case "SEASON_EXCHANGE" -> SeasonConfigExchangeModel.class;
            default -> null;
        };
    }

    /**
     * Returns null for blank or non-numeric input, e.g. " 12 " gives 12 after trimming while "abc"
     * gives null, so callers test for null instead of catching.
     */
    private Long parseClubId() {
        String raw = selectedClubIdProperty().get();
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private Integer parseSeasonYear() {
        return SportSeasonYears.parseSeasonYearInput(seasonYearProperty().get());
    }
}

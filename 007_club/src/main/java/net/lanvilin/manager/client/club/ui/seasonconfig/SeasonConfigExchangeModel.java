/*
 * Holds the screen's state in the view object's string properties (club id, season text, export
 * and import paths, status message) and runs the remote operations: listing clubs, exporting,
 * importing and purging. Export, import and purge first check their inputs on the calling thread
 * and report problems in the status message. Every operation sets an in-progress status and does
 * its API work in CompletableFuture.supplyAsync. Platform.runLater then brings the result back to
 * the FX thread, where either an error or a summary is written to the status message, which the
 * view's status label displays through a binding. Club and season are read from the properties
 * when each operation starts, so the latest values on screen are the ones used.
 */
package net.lanvilin.manager.client.club.ui.seasonconfig;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.api.ClubApiService;
import net.lanvilin.manager.client.common.api.ClubSeasonConfigApiService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ClubSeasonConfigExportDto;
import net.lanvilin.manager.dto.ClubSeasonConfigImportResultDto;
import net.lanvilin.manager.dto.ClubSeasonConfigPurgeResultDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exécute export / import / purge / liste des clubs pour la configuration saison.
 */
public final class SeasonConfigExchangeModel
        extends DefaultObjectModel<SeasonConfigExchangeModel, SeasonConfigExchangeView, SeasonConfigExchangeViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(SeasonConfigExchangeModel.class);

    @Override
    protected void initModel() {
        // The season field starts filled with the current season, so an export needs no typing
        // when it concerns the current season.
        object().seasonYearProperty().set(SportSeasonYears.formatSeasonRange(SportSeasonYears.currentSeasonYear()));
    }

    @Override
    protected void initInnerComponents() {
        // Aucun composant imbriqué
    }

    @Override
    protected void bind() {
        // One-way binding: from here on the label can only change through statusMessageProperty,
        // which is the single feedback channel of this screen.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Aucun Wave spécifique à ce module
    }

    /**
     * The view's club combo uses this same list as its items, so setAll in loadClubs refreshes the
     * combo directly.
     */
    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty selectedClubIdProperty() {
        return object().selectedClubIdProperty();
    }

    public StringProperty seasonYearProperty() {
        return object().seasonYearProperty();
    }

    public StringProperty selectedExportPathProperty() {
        return object().selectedExportPathProperty();
    }

    public StringProperty selectedImportPathProperty() {
        return object().selectedImportPathProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public void loadClubs() {
        statusMessageProperty().set("Chargement des clubs…");
        // The supplier cannot throw checked exceptions, so they are wrapped; the future then
        // completes exceptionally and the error reaches whenComplete as err.
        CompletableFuture.supplyAsync(() -> {
            try {
                return new ClubApiService().listAll();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((clubs, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur clubs : " + rootMessage(err));
                return;
            }
            clubChoices().setAll(clubs);
            // The first club is preselected only when no id is set yet, so a reload keeps the
            // user's choice. Only the id property is set here; the combo's displayed value is not
            // touched.
            if (!clubs.isEmpty() && (selectedClubIdProperty().get() == null || selectedClubIdProperty().get().isBlank())) {
                selectedClubIdProperty().set(Long.toString(clubs.getFirst().getId()));
            }
            statusMessageProperty().set(clubs.size() + " club(s) disponible(s).");
        }));
    }

    public void exportToPath(final String absolutePath) {
        // All checks happen before any background work. parseClubId returns null for a blank or
        // non-numeric id, so this one test covers both cases.
        Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            return;
        }
        if (absolutePath == null || absolutePath.isBlank()) {
            statusMessageProperty().set("Choisissez un fichier de destination.");
            return;
        }
        // Whatever SportSeasonYears.parseSeasonYearInput returns is passed to the API unchanged;
        // nothing here checks it.
        Integer seasonYear = parseSeasonYear();
        statusMessageProperty().set("Export en cours…");
        // Fetching and writing happen in one task: if writing the file fails, the fetched payload
        // is dropped and only the error is shown.
        CompletableFuture.supplyAsync(() -> {
            try {
                ClubSeasonConfigApiService api = new ClubSeasonConfigApiService();
                ClubSeasonConfigExportDto payload = api.export(clubId, seasonYear);
                api.writeExportFile(Paths.get(absolutePath.trim()), payload);
                return payload;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((payload, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur export : " + rootMessage(err));
                return;
            }
            statusMessageProperty().set(formatExportSummary(payload));
        }));
    }

    /**
     * The import reads the file and sends it in the same background task, so a JSON file that
     * cannot be read is reported as "Erreur import" like a server failure.
     */
    public void importFromSelectedPath() {
        Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            return;
        }
        String raw = selectedImportPathProperty().get();
        if (raw == null || raw.isBlank()) {
            statusMessageProperty().set("Choisissez d'abord un fichier JSON.");
            return;
        }
        Path path = Paths.get(raw.trim());
        // The target season comes from the season field, not from the file, so a configuration
        // exported for one season is imported into whatever season is entered.
        Integer targetSeasonYear = parseSeasonYear();
        statusMessageProperty().set("Import en cours…");
        CompletableFuture.supplyAsync(() -> {
            try {
                ClubSeasonConfigApiService api = new ClubSeasonConfigApiService();
                ClubSeasonConfigExportDto payload = api.readExportFile(path);
                return api.importConfig(clubId, targetSeasonYear, payload);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((result, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur import : " + rootMessage(err));
                return;
            }
            // The warnings are logged in full detail (see logWarnings); the status text only gives
            // their count.
            logWarnings(result);
            statusMessageProperty().set(formatImportResult(result));
        }));
    }

    public void purgeExistingConfig() {
        Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            return;
        }
        Integer seasonYear = parseSeasonYear();
        statusMessageProperty().set("Suppression en cours…");
        CompletableFuture.supplyAsync(() -> {
            try {
                return new ClubSeasonConfigApiService().purge(clubId, seasonYear);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((result, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur suppression : " + rootMessage(err));
                return;
            }
            statusMessageProperty().set(formatPurgeResult(result));
        }));
    }

    /**
     * Example: " 12 " gives 12, while "abc", "" or null give null, which the callers treat as "no
     * club selected".
     */
    private Long parseClubId() {
        String raw = selectedClubIdProperty().get();
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Integer parseSeasonYear() {
        return SportSeasonYears.parseSeasonYearInput(seasonYearProperty().get());
    }

    /**
     * Only the list sizes are reported; for example 4 categories and 0 courses read "4 type(s)
     * d'adhésion, … 0 cours."
     */
    private static String formatExportSummary(final ClubSeasonConfigExportDto payload) {
        return "Export terminé — "
                + payload.getMembershipCategories().size() + " type(s) d'adhésion, "
                + payload.getMembershipOptions().size() + " option(s), "
                + payload.getMembershipReductions().size() + " réduction(s), "
                + payload.getPlaces().size() + " lieu(x), "
                + payload.getCourses().size() + " cours.";
    }

    /**
     * "+" is the created count and "~" the updated count; for example 3 created and 2 updated
     * courses show as "Cours : +3 / ~2". Places report only the created count.
     */
    private static String formatImportResult(final ClubSeasonConfigImportResultDto r) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("Import terminé. Cours : +").append(r.getCoursesCreated()).append(" / ~").append(r.getCoursesUpdated());
        sb.append(" · Options : +").append(r.getMembershipOptionsCreated()).append(" / ~").append(r.getMembershipOptionsUpdated());
        sb.append(" · Adhésions : +").append(r.getMembershipCategoriesCreated()).append(" / ~").append(r.getMembershipCategoriesUpdated());
        sb.append(" · Réductions : +").append(r.getMembershipReductionsCreated()).append(" / ~").append(r.getMembershipReductionsUpdated());
        sb.append(" · Lieux : +").append(r.getPlacesCreated());
        sb.append('.');
        if (!r.getWarnings().isEmpty()) {
            sb.append(" ").append(r.getWarnings().size()).append(" avertissement(s) — voir la console.");
        }
        return sb.toString();
    }

    private static String formatPurgeResult(final ClubSeasonConfigPurgeResultDto r) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("Suppression terminée. Types d'adhésion : ").append(r.getMembershipCategoriesDeleted());
        sb.append(" · Options : ").append(r.getMembershipOptionsDeleted());
        sb.append(" · Cours : ").append(r.getCoursesDeleted());
        sb.append(" · Inscriptions : ").append(r.getMembershipEnrollmentsDeleted());
        sb.append(" · Réductions : ").append(r.getMembershipReductionsDeleted());
        sb.append('.');
        return sb.toString();
    }

    /**
     * At most the first 20 warnings are logged: with 35 warnings, 20 lines go to the log while the
     * status still says 35.
     */
    private void logWarnings(final ClubSeasonConfigImportResultDto r) {
        if (r.getWarnings().isEmpty()) {
            return;
        }
        int n = Math.min(20, r.getWarnings().size());
        for (int i = 0; i < n; i++) {
            LOG.warn("Import config saison : {}", r.getWarnings().get(i));
        }
    }

    /**
     * supplyAsync failures reach whenComplete wrapped in a CompletionException, so one unwrap
     * yields the RuntimeException made in the task. Its message is built from the original
     * exception's class name and message. The class name is used when there is no message.
     */
    private static String rootMessage(final Throwable err) {
        Throwable c = err.getCause() != null ? err.getCause() : err;
        return c.getMessage() != null ? c.getMessage() : c.getClass().getSimpleName();
    }
}

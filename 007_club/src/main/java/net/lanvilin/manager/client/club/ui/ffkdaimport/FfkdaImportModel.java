/*
 * Carries the import page's actions. A path set by the controller's chooser or the view's drop
 * zone is stored in the view object. runImportFromSelectedPath sends that file to the import
 * service on a background thread. Back on the JavaFX thread it then sets the status, logs warnings
 * and fills the view's divergence list. copySelectedSyncJson puts the selected divergence's JSON
 * on the system clipboard.
 */
package net.lanvilin.manager.client.club.ui.ffkdaimport;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import net.lanvilin.manager.client.common.api.FfkdaImportApiService;
import net.lanvilin.manager.dto.FfkdaImportResultDto;
import net.lanvilin.manager.dto.PersonDivergenceReportDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FfkdaImportModel extends DefaultObjectModel<FfkdaImportModel, FfkdaImportView, FfkdaImportViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(FfkdaImportModel.class);

    @Override
    protected void initModel() {
    }

    @Override
    protected void initInnerComponents() {
    }

    @Override
    protected void bind() {
        // Once bound, the label's text can change only through this property, and calling setText
        // on the label directly would throw.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    public StringProperty selectedCsvPathProperty() {
        return object().selectedCsvPathProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public void setSelectedCsvPath(final String absolutePath) {
        // Null is stored as an empty string, so the bound path label never shows null and the
        // blank check in the import rejects it.
        selectedCsvPathProperty().set(absolutePath == null ? "" : absolutePath);
    }

    public void runImportFromSelectedPath() {
        String raw = selectedCsvPathProperty().get();
        if (raw == null || raw.isBlank()) {
            statusMessageProperty().set("Choisissez d’abord un fichier CSV ou une archive ZIP.");
            return;
        }
        Path path = Paths.get(raw.trim());
        statusMessageProperty().set("Import en cours…");
        // Old divergences are cleared before the request, so a failed import leaves the list empty
        // instead of showing earlier results.
        view().divergences().clear();

        // The service call runs on the common fork-join pool. Its checked exceptions are wrapped
        // in RuntimeException so the supplier lambda compiles and the failure still reaches
        // whenComplete.
        CompletableFuture.supplyAsync(() -> {
            try {
                return new FfkdaImportApiService().importActiveLicencesFile(path);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((result, err) -> Platform.runLater(() -> {
            // Platform.runLater is needed because the status property drives a bound label and the
            // list backs a ListView, and both must change on the JavaFX thread. A failure arrives
            // wrapped, so one cause level is stripped when present before its message is shown.
            if (err != null) {
                Throwable c = err.getCause() != null ? err.getCause() : err;
                statusMessageProperty().set("Erreur : " + c.getMessage());
                return;
            }
            logWarnings(result);
            statusMessageProperty().set(formatResult(result));
            view().divergences().setAll(result.getDivergences());
        }));
    }

    public void copySelectedSyncJson() {
        PersonDivergenceReportDto selected = view().divergenceList().getSelectionModel().getSelectedItem();
        if (selected == null) {
            statusMessageProperty().set("Sélectionnez une personne divergente.");
            return;
        }
        // The full sync JSON is preferred, and the address-only JSON is used when the full one is
        // null or blank.
        String json = selected.getSyncJsonFull() != null && !selected.getSyncJsonFull().isBlank()
                ? selected.getSyncJsonFull()
                : selected.getSyncJsonAddress();
        if (json == null || json.isBlank()) {
            statusMessageProperty().set("Rien à copier pour cette personne.");
            return;
        }
        ClipboardContent content = new ClipboardContent();
        content.putString(json);
        Clipboard.getSystemClipboard().setContent(content);
        statusMessageProperty().set("Valeurs copiées pour " + selected.getDisplayName()
                + " — ouvrez SIKADA dans le navigateur, puis cliquez ☆ LanviLin → SIKADA.");
    }

    private void logWarnings(final FfkdaImportResultDto r) {
        if (r.getWarnings().isEmpty()) {
            return;
        }
        // At most 20 warnings are logged one by one. With 25 warnings, 20 lines are written and a
        // last line reports the 5 left out.
        int n = Math.min(20, r.getWarnings().size());
        for (int i = 0; i < n; i++) {
            LOG.warn("Import FFKDA : {}", r.getWarnings().get(i));
        }
        if (r.getWarnings().size() > n) {
            LOG.warn("Import FFKDA : … {} autres avertissements non journalisés.", r.getWarnings().size() - n);
        }
    }

    /**
     * Counts of new persons and skipped rows appear only when above zero. For 3 created, 2
     * updated, 1 linked, 0 new persons and 4 skipped, with no divergences or warnings, the text
     * ends with '… depuis SIKADA, 4 ligne(s) ignorée(s).'
     */
    private static String formatResult(final FfkdaImportResultDto r) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("Import terminé : ");
        sb.append(r.getLicencesCreated()).append(" licence(s) ajoutée(s), ");
        sb.append(r.getLicencesUpdated()).append(" mise(s) à jour, ");
        sb.append(r.getPersonsLinkedByIdentity()).append(" n° récupéré(s) depuis SIKADA");
        if (r.getPersonsCreated() > 0) {
            sb.append(", ").append(r.getPersonsCreated()).append(" nouvelle(s) personne(s)");
        }
        if (r.getRowsSkipped() > 0) {
            sb.append(", ").append(r.getRowsSkipped()).append(" ligne(s) ignorée(s)");
        }
        sb.append('.');
        if (!r.getDivergences().isEmpty()) {
            sb.append(' ').append(r.getDivergences().size()).append(" personne(s) avec des infos différentes de SIKADA.");
        }
        if (!r.getWarnings().isEmpty()) {
            sb.append(" Voir la console pour les avertissements.");
        }
        return sb.toString();
    }

    public void goWelcome() {
        statusMessageProperty().set("Retour accueil demande.");
    }
}

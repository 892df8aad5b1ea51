/*
 * Connects the season-configuration screen's buttons to the model. The "choose" buttons open JSON
 * file dialogs and store the picked absolute path in a model property. The export, import and
 * purge buttons call model operations that finish asynchronously. Export opens the save dialog
 * itself when no target is set yet. Purge passes two gates: the confirmation checkbox, then an
 * OK/Cancel dialog. The controller keeps no state of its own; every value is read from or written
 * to the model's properties.
 */
package net.lanvilin.manager.client.club.ui.seasonconfig;

import java.io.File;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Boutons d'export / import / purge de {@link SeasonConfigExchangeModel}.
 */
public final class SeasonConfigExchangeController
        extends AbstractController<SeasonConfigExchangeModel, SeasonConfigExchangeView> {

    public SeasonConfigExchangeController(final SeasonConfigExchangeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Pas d'EventAdapter : la vue ne produit pas de Wave ou d'Event ici
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Picking a target only records the path (shown by the view's export path label); the
        // export itself needs a separate click.
        view().exportChooseButton().setOnAction(event -> chooseExportTarget());

        view().exportButton().setOnAction(event -> {
            String path = model().selectedExportPathProperty().get();
            // With no target recorded, one click still exports: the dialog is shown and, unless
            // cancelled, the export runs right away on the chosen file.
            if (path == null || path.isBlank()) {
                chooseExportTargetAndRun();
                return;
            }
            model().exportToPath(path);
        });

        view().importChooseButton().setOnAction(event -> chooseImportFile());

        // The path comes from the model property set by chooseImportFile; when it is blank the
        // model only writes a status message and opens no dialog.
        view().importButton().setOnAction(event -> model().importFromSelectedPath());

        view().purgeButton().setOnAction(event -> confirmAndPurge());
    }

    private void confirmAndPurge() {
        // First gate: an unchecked box only shows a warning and never reaches the confirmation
        // dialog.
        if (!view().purgeConfirmCheckBox().isSelected()) {
            new Alert(Alert.AlertType.WARNING,
                    "Cochez la case de confirmation pour supprimer définitivement la configuration.",
                    ButtonType.OK).showAndWait();
            return;
        }
        Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
        dialog.setTitle("Supprimer la configuration saison");
        dialog.setHeaderText("Supprimer toute la configuration existante ?");
        dialog.setContentText(
                "Les types d'adhésion de la saison, le catalogue d'options, les cours et les inscriptions liées seront effacés de façon irréversible.");
        // Only an explicit OK purges; Cancel, or closing the dialog so the Optional is empty, does
        // nothing. The checkbox stays checked afterwards.
        dialog.showAndWait().ifPresent(button -> {
            if (button == ButtonType.OK) {
                model().purgeExistingConfig();
            }
        });
    }

    /**
     * Same dialog as chooseExportTarget, but it also exports; a cancelled dialog returns null and
     * nothing happens.
     */
    private void chooseExportTargetAndRun() {
        File f = showSaveDialog();
        if (f != null) {
            // The path is stored before exporting, so the bound label shows the file being written
            // and later clicks reuse it.
            model().selectedExportPathProperty().set(f.getAbsolutePath());
            model().exportToPath(f.getAbsolutePath());
        }
    }

    private void chooseExportTarget() {
        File f = showSaveDialog();
        if (f != null) {
            model().selectedExportPathProperty().set(f.getAbsolutePath());
        }
    }

    private File showSaveDialog() {
        FileChooser chooser = new FileChooser();
        chooser.setTitle("Enregistrer la configuration saison");
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JSON", "*.json"));
        chooser.setInitialFileName(defaultExportFileName());
        // When the view is not yet in a scene the dialog opens with no owner window instead of
        // failing.
        Window w = view().node().getScene() != null ? view().node().getScene().getWindow() : null;
        return w != null ? chooser.showSaveDialog(w) : chooser.showSaveDialog(null);
    }

    /**
     * Example: season " 2025 " and club id "7" give "config-saison-club-7-2025.json"; blank or
     * null season and club give "config-saison-club-saison.json".
     */
    private String defaultExportFileName() {
        String season = model().seasonYearProperty().get();
        String clubId = model().selectedClubIdProperty().get();
        String suffix = season != null && !season.isBlank() ? season.trim() : "saison";
        String club = clubId != null && !clubId.isBlank() ? "club-" + clubId.trim() : "club";
        return "config-saison-" + club + "-" + suffix + ".json";
    }

    /**
     * Cancelling returns null and leaves any previously chosen import path in place.
     */
    private void chooseImportFile() {
        FileChooser chooser = new FileChooser();
        chooser.setTitle("Configuration saison à importer");
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JSON", "*.json"));
        Window w = view().node().getScene() != null ? view().node().getScene().getWindow() : null;
        File f = w != null ? chooser.showOpenDialog(w) : chooser.showOpenDialog(null);
        if (f != null) {
            model().selectedImportPathProperty().set(f.getAbsolutePath());
        }
    }
}

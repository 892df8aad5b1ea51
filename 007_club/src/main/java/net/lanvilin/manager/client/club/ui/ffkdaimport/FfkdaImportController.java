/*
 * Connects the import page's four buttons to model actions and supplies the file chooser. The
 * chooser and the view's drop zone both end in the model's setSelectedCsvPath, which the import
 * later reads.
 */
package net.lanvilin.manager.client.club.ui.ffkdaimport;

import java.io.File;

import javafx.stage.FileChooser;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Bindings UI FFKDA.
 */
public final class FfkdaImportController extends AbstractController<FfkdaImportModel, FfkdaImportView> {

    public FfkdaImportController(final FfkdaImportView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // The buttons come through view accessors that stay null until the view's initView has
        // built them.
        view().chooseFileButton().setOnAction(e -> chooseFile());
        view().importButton().setOnAction(e -> model().runImportFromSelectedPath());
        view().backButton().setOnAction(e -> model().goWelcome());
        view().copySyncJsonButton().setOnAction(e -> model().copySelectedSyncJson());
    }

    private void chooseFile() {
        FileChooser chooser = new FileChooser();
        chooser.setTitle("Export FFKDA — licences actives");
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV ou archive ZIP", "*.csv", "*.zip"));
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV", "*.csv"));
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Archive ZIP", "*.zip"));
        // The owner window is null while the root is not yet in a scene, and the dialog then opens
        // without an owner.
        var w = view().node().getScene() != null ? view().node().getScene().getWindow() : null;
        File f = chooser.showOpenDialog(w);
        // A cancelled dialog returns null, which leaves the earlier selection as it was.
        if (f != null) {
            model().setSelectedCsvPath(f.getAbsolutePath());
        }
    }

}

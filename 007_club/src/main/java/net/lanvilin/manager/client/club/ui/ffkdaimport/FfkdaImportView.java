/*
 * Builds the import page inside a padded border pane and exposes its controls to the controller
 * and model through package-private accessors. A dashed drop zone accepts dragged CSV or ZIP files
 * and, like the controller's file chooser, hands the path to the model. The path label mirrors the
 * model's path property. After an import the model fills the divergences list that backs the list
 * view, and selecting a row enables the copy button. The buttons are created in initView, so their
 * accessors return null before it runs.
 */
package net.lanvilin.manager.client.club.ui.ffkdaimport;

import java.io.File;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Separator;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.dto.PersonDivergenceReportDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Import FFKDA CSV.
 */
public final class FfkdaImportView extends AbstractView<FfkdaImportModel, BorderPane, FfkdaImportController> {

    private static final Logger LOG = LoggerFactory.getLogger(FfkdaImportView.class);

    private Button chooseFileButton;
    private Button importButton;
    private Button backButton;
    private Button copySyncJsonButton;

    private final Label pathLabel = new Label();
    private final Label statusLabel = new Label();
    private final Label dropHintLabel = new Label("Glissez votre fichier ici");

    private final VBox dropZone = new VBox(8);

    private final ListView<PersonDivergenceReportDto> divergenceList = new ListView<>();

    /**
     * The list view shows this observable list directly, so the model's clear and setAll calls
     * redraw it without going through the view.
     */
    private final ObservableList<PersonDivergenceReportDto> divergences = FXCollections.observableArrayList();

    public FfkdaImportView(final FfkdaImportModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setPadding(new Insets(16));

        Label title = new Label("Import licences SIKADA");
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");

        Label blurb = new Label(
                "Récupérez dans lanviLin les numéros de licence créés dans SIKADA. "
                        + "Déposez l’export « licences actives » (CSV ou ZIP), puis importez. "
                        + "Si des infos diffèrent, utilisez le favori ☆ LanviLin → SIKADA dans le navigateur.");
        blurb.setWrapText(true);
        blurb.setMaxWidth(720);

        pathLabel.setWrapText(true);
        pathLabel.setMaxWidth(720);
        // Bound one way to the model's path, so both a chooser pick and a drop update this text.
        pathLabel.textProperty().bind(model().selectedCsvPathProperty());
        pathLabel.setStyle("-fx-text-fill: #444;");

        statusLabel.setWrapText(true);
        statusLabel.setMaxWidth(720);

        dropHintLabel.setText("Glissez votre fichier ici");
        dropHintLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 14px;");
        dropZone.setAlignment(Pos.CENTER);
        dropZone.setPadding(new Insets(36, 24, 36, 24));
        dropZone.setPrefHeight(160);
        dropZone.setMaxWidth(720);
        dropZone.setStyle(
                "-fx-border-color: #94a3b8; -fx-border-style: dashed; -fx-border-width: 2; "
                        + "-fx-border-radius: 12; -fx-background-radius: 12; -fx-background-color: #f8fafc;");
        dropZone.getChildren().addAll(dropHintLabel, new Label("ou utilisez « Choisir un fichier »"));
        // Entering with files turns the zone solid blue and leaving restores the dashed grey
        // style. Drag-over decides whether a drop is accepted, and the drop itself records the
        // file.
        dropZone.setOnDragOver(event -> onDragOver(event));
        dropZone.setOnDragDropped(event -> onDragDropped(event));
        dropZone.setOnDragExited(event -> dropZone.setStyle(
                "-fx-border-color: #94a3b8; -fx-border-style: dashed; -fx-border-width: 2; "
                        + "-fx-border-radius: 12; -fx-background-radius: 12; -fx-background-color: #f8fafc;"));
        dropZone.setOnDragEntered(event -> {
            // The highlight checks only that files are present, not their extensions, so a dragged
            // file of another type still lights the zone even though drag-over will refuse it.
            if (event.getDragboard().hasFiles()) {
                dropZone.setStyle(
                        "-fx-border-color: #2f6fed; -fx-border-style: solid; -fx-border-width: 2; "
                                + "-fx-border-radius: 12; -fx-background-radius: 12; -fx-background-color: #dbeafe;");
            }
        });

        chooseFileButton = new Button("Choisir un fichier…");
        importButton = new Button("Importer");
        // As the default button, Import also fires when Enter is pressed in the scene.
        importButton.setDefaultButton(true);
        backButton = new Button("Accueil");
        copySyncJsonButton = new Button("Copier pour corriger dans SIKADA");
        // Starts disabled because nothing is selected in the divergence list yet.
        copySyncJsonButton.setDisable(true);

        HBox actions = new HBox(12, backButton, chooseFileButton, importButton);
        actions.setAlignment(Pos.CENTER_LEFT);
        actions.setPadding(new Insets(8, 0, 0, 0));

        divergenceList.setItems(divergences);
        divergenceList.setPrefHeight(180);
        divergenceList.setMaxWidth(720);
        divergenceList.setPlaceholder(new Label("Aucune différence après import."));
        divergenceList.setCellFactory(list -> new ListCell<>() {
            @Override
            protected void updateItem(final PersonDivergenceReportDto item, final boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused, so an empty cell must clear its text, or it would keep the
                // label of the last person it showed.
                if (empty || item == null) {
                    setText(null);
                    return;
                }
                // A null fields list counts as zero differences, null names become empty strings
                // and a blank birth date is left out. With no birth date and two field entries,
                // the text is last name, space, first name, ' — n° ', the licence number and ' · 2
                // différence(s)'.
                int n = item.getFields() == null ? 0 : item.getFields().size();
                setText((item.getLastName() != null ? item.getLastName() : "") + " "
                        + (item.getFirstName() != null ? item.getFirstName() : "")
                        + (item.getBirthDate() != null && !item.getBirthDate().isBlank()
                                ? " · " + item.getBirthDate() : "")
                        + " — n° " + item.getNoLicence() + " · " + n + " différence(s)");
            }
        });
        // Enables the copy button exactly when a row is selected; the model still handles a
        // missing selection on its own.
        divergenceList.getSelectionModel().selectedItemProperty().addListener((obs, o, n) -> copySyncJsonButton.setDisable(n == null));

        HBox divergenceActions = new HBox(12, copySyncJsonButton);
        Label divergenceTitle = new Label("Différences avec SIKADA — à corriger via le favori dans le navigateur");
        divergenceTitle.setStyle("-fx-font-weight: bold;");

        VBox main = new VBox(14, title, blurb, dropZone,
                new Label("Fichier sélectionné :"), pathLabel, new Separator(),
                statusLabel, actions, new Separator(), divergenceTitle, divergenceList, divergenceActions);
        main.setAlignment(Pos.TOP_LEFT);
        // Gives the divergence list any spare height in the column.
        VBox.setVgrow(divergenceList, Priority.ALWAYS);

        node().setCenter(main);
    }

    private void onDragOver(final DragEvent event) {
        Dragboard db = event.getDragboard();
        // Copy is accepted when at least one dragged file ends in .csv or .zip. Otherwise no
        // transfer mode is accepted and the drop is not delivered.
        if (db.hasFiles() && db.getFiles().stream().anyMatch(FfkdaImportView::isCsvOrZip)) {
            event.acceptTransferModes(TransferMode.COPY);
        }
        // Consuming stops the event from propagating to parent nodes.
        event.consume();
    }

    private void onDragDropped(final DragEvent event) {
        Dragboard db = event.getDragboard();
        boolean success = false;
        if (db.hasFiles()) {
            // When several files are dropped, the first CSV or ZIP in dragboard order is taken and
            // the rest are ignored.
            File file = db.getFiles().stream()
                    .filter(FfkdaImportView::isCsvOrZip)
                    .findFirst()
                    .orElse(null);
            if (file != null) {
                model().setSelectedCsvPath(file.getAbsolutePath());
                success = true;
            }
        }
        // Reports whether a file was taken, then restores the dashed idle style.
        event.setDropCompleted(success);
        event.consume();
        dropZone.setStyle(
                "-fx-border-color: #94a3b8; -fx-border-style: dashed; -fx-border-width: 2; "
                        + "-fx-border-radius: 10; -fx-background-radius: 10; -fx-background-color: #f8fafc;");
    }

    private static boolean isCsvOrZip(final File file) {
        if (file == null) {
            return false;
        }
        // Matches on the lower-cased name only, so 'Licences.CSV' passes; the content is not
        // inspected.
        String name = file.getName().toLowerCase();
        return name.endsWith(".csv") || name.endsWith(".zip");
    }

    @Override
    protected void bootView() {
        LOG.debug("FfkdaImportView ready.");
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }

    /**
     * These accessors are package-private, so only classes in this package, such as the controller
     * and model, reach the controls.
     */
    Button chooseFileButton() {
        return chooseFileButton;
    }

    Button importButton() {
        return importButton;
    }

    Button backButton() {
        return backButton;
    }

    Button copySyncJsonButton() {
        return copySyncJsonButton;
    }

    Label statusLabel() {
        return statusLabel;
    }

    ObservableList<PersonDivergenceReportDto> divergences() {
        return divergences;
    }

    ListView<PersonDivergenceReportDto> divergenceList() {
        return divergenceList;
    }
}

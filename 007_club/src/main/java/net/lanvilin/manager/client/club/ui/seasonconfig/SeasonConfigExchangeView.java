/*
 * Builds the screen as one vertical column inside a BorderPane: club and season inputs, an export
 * row, an import row, a purge section guarded by a confirmation checkbox, and a status line.
 * Controls are tied to model properties. The season field is bound both ways; the path labels are
 * bound one way, and so is the status label, whose binding the model sets up. A listener on the
 * club combo writes the selected club's id. Package-private accessors give the controller and
 * model the controls they need, and bootView starts loading the club list.
 */
package net.lanvilin.manager.client.club.ui.seasonconfig;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Barre d'export / import JSON pour la configuration saison d'un club.
 */
public final class SeasonConfigExchangeView
        extends AbstractView<SeasonConfigExchangeModel, BorderPane, SeasonConfigExchangeController> {

    /**
     * These controls stay null until initView runs, so the accessors below are only useful after
     * that.
     */
    private ComboBox<ClubDto> clubCombo;
    private TextField seasonField;
    private Button exportChooseButton;
    private Button exportButton;
    private Button importChooseButton;
    private Button importButton;
    private CheckBox purgeConfirmCheckBox;
    private Button purgeButton;
    /**
     * Unlike the other controls, these two labels are created with the view object rather than in
     * initView.
     */
    private final Label importPathLabel = new Label();
    private final Label statusLabel = new Label();

    public SeasonConfigExchangeView(final SeasonConfigExchangeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setPadding(new Insets(16));

        Label title = new Label("Sauvegarder / restaurer la configuration saison");
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");
        Label blurb = new Label(
                "Exporte ou importe au format JSON les types d'adhésion (filtrés par saison), le catalogue d'options, "
                        + "les réductions catalogue, les lieux des créneaux, les moniteurs (par nom) et les cours d'un club. "
                        + "L'import met à jour les enregistrements existants (même nom ou code).");
        blurb.setWrapText(true);
        blurb.setMaxWidth(760);

        clubCombo = new ComboBox<>();
        clubCombo.setPromptText("Club");
        clubCombo.setMaxWidth(Double.MAX_VALUE);
        clubCombo.setConverter(clubLabelConverter());
        clubCombo.setItems(model().clubChoices());
        // Only a club that has an id updates the model; clearing the selection leaves the previous
        // id in place.
        clubCombo.valueProperty().addListener((obs, prev, club) -> {
            if (club != null && club.getId() != null) {
                model().selectedClubIdProperty().set(Long.toString(club.getId()));
            }
        });

        seasonField = new TextField();
        seasonField.setPromptText("Année de saison (ex. 2025)");
        // Bound both ways: typing updates the model, and the default season set in initModel shows
        // up in the field.
        seasonField.textProperty().bindBidirectional(model().seasonYearProperty());
        seasonField.setMaxWidth(160);

        exportChooseButton = new Button("Enregistrer sous…");
        exportButton = new Button("Exporter la configuration");
        // As the default button, pressing Enter in the window triggers an export.
        exportButton.setDefaultButton(true);
        // Kept local because neither the controller nor the model needs it; it only mirrors the
        // export path property.
        Label exportPathLabel = new Label();
        exportPathLabel.setWrapText(true);
        exportPathLabel.setMaxWidth(760);
        exportPathLabel.textProperty().bind(model().selectedExportPathProperty());
        exportPathLabel.setStyle("-fx-text-fill: #444;");

        importChooseButton = new Button("Choisir un fichier JSON…");
        importButton = new Button("Importer la configuration");
        purgeConfirmCheckBox = new CheckBox("Je confirme vouloir supprimer définitivement toutes ces données "
                + "pour le club et la saison sélectionnés.");
        purgeConfirmCheckBox.setWrapText(true);
        purgeConfirmCheckBox.setMaxWidth(760);
        purgeButton = new Button("Supprimer toute la configuration existante");
        // The purge button is styled red so it stands apart from the export and import actions.
        purgeButton.setStyle("-fx-background-color: #dc2626; -fx-text-fill: white;");
        importPathLabel.setWrapText(true);
        importPathLabel.setMaxWidth(760);
        importPathLabel.textProperty().bind(model().selectedImportPathProperty());
        importPathLabel.setStyle("-fx-text-fill: #444;");
        statusLabel.setWrapText(true);
        statusLabel.setMaxWidth(760);

        HBox clubRow = new HBox(12, labeled("Club", clubCombo), labeled("Saison", seasonField));
        clubRow.setAlignment(Pos.CENTER_LEFT);

        HBox exportRow = new HBox(12, exportChooseButton, exportButton);
        exportRow.setAlignment(Pos.CENTER_LEFT);

        HBox importRow = new HBox(12, importChooseButton, importButton);
        importRow.setAlignment(Pos.CENTER_LEFT);

        Label purgeTitle = new Label("Supprimer la configuration existante");
        purgeTitle.setStyle("-fx-font-weight: bold; -fx-text-fill: #b91c1c;");
        Label purgeBlurb = new Label("Efface en cascade les types d'adhésion de la saison, le catalogue d'options, "
                + "les réductions catalogue orphelines, les cours et les inscriptions liées aux types supprimés. "
                + "Cette action est irréversible.");
        purgeBlurb.setWrapText(true);
        purgeBlurb.setMaxWidth(760);

        VBox main = new VBox(14,
                title,
                blurb,
                clubRow,
                new Separator(),
                new Label("Exporter"),
                exportRow,
                new Label("Fichier de destination :"),
                exportPathLabel,
                new Separator(),
                new Label("Importer"),
                new Label("Fichier sélectionné :"),
                importPathLabel,
                importRow,
                new Separator(),
                purgeTitle,
                purgeBlurb,
                purgeConfirmCheckBox,
                purgeButton,
                new Separator(),
                statusLabel);
        main.setAlignment(Pos.TOP_LEFT);

        node().setCenter(main);
    }

    /**
     * Regroupe un libellé et son contrôle dans un VBox compact.
     *
     * @param caption libellé affiché au-dessus du champ
     * @param control comboBox ou champ de saisie
     * @return conteneur vertical
     */
    private static VBox labeled(final String caption, final Node control) {
        Label label = new Label(caption);
        // The bottom margin of 4 plus the VBox spacing of 4 leaves 8 px between a caption and its
        // control.
        VBox.setMargin(label, new Insets(0, 0, 4, 0));
        VBox box = new VBox(4, label, control);
        // Only combo boxes get the 360 px preferred width; text fields keep their own sizing (the
        // season field is capped at 160).
        if (control instanceof ComboBox<?> combo) {
            combo.setPrefWidth(360);
        }
        return box;
    }

    /**
     * @return convertisseur lisant les champs {@code name} et {@code codeStructure} des {@link ClubDto}
     */
    private static StringConverter<ClubDto> clubLabelConverter() {
        // The converter is display-only: fromString returns null because the combo is never edited
        // as text.
        return new StringConverter<>() {
            @Override
            public String toString(final ClubDto club) {
                if (club == null) {
                    return "";
                }
                String name = club.getName() != null ? club.getName() : "Club";
                String code = club.getCodeStructure();
                // Example: name "Judo" with code "A12" shows "Judo (A12)"; a null name and a blank
                // code show just "Club".
                return code != null && !code.isBlank() ? name + " (" + code + ")" : name;
            }

            @Override
            public ClubDto fromString(final String string) {
                return null;
            }
        };
    }

    @Override
    protected void bootView() {
        // Clubs are requested once the view boots, so the combo fills asynchronously after the
        // screen appears.
        model().loadClubs();
    }

    /** @return combo club */
    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    Button exportChooseButton() {
        return exportChooseButton;
    }

    Button exportButton() {
        return exportButton;
    }

    Button importChooseButton() {
        return importChooseButton;
    }

    Button importButton() {
        return importButton;
    }

    CheckBox purgeConfirmCheckBox() {
        return purgeConfirmCheckBox;
    }

    Button purgeButton() {
        return purgeButton;
    }

    Label statusLabel() {
        return statusLabel;
    }

    @Override
    public void start() {
        // Aucun contrôleur imbriqué
    }

    @Override
    public void reload() {
        // Pas de rechargement automatique
    }

    @Override
    public void hide() {
        // Aucune ressource à libérer
    }
}

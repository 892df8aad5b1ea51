/*
 * Builds the create/edit form for an obtained grade as a two-column GridPane, with labels in a
 * fixed column and fields in a growing column. initView sets up cell rendering, fills the voie and
 * commission choices and lays out the rows top to bottom, with the two diploma buttons disabled
 * under the last row. Other classes in the package get the controls through package-private
 * accessors and drive the form through a few methods: showing one organisation row, read-only
 * mode, the grade image preview and diploma button state. The style combo has no choices until
 * wireStyleChoices is called; it wires the combo once and keeps that list afterwards.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import java.io.ByteArrayInputStream;
import java.util.Optional;
import java.util.function.Function;

import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.club.ui.licence.LicenceStyleChoiceSupport;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.ui.SearchableComboBox;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.util.GradeObtenuChoiceSupport;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Create / edit form for {@code GradeObtenu}.
 */
public final class GradeObtenuFormView
    extends AbstractView<GradeObtenuFormModel, GridPane, GradeObtenuFormController> {

    /**
     * Its cells show the person id followed by the last name; it is not the filter checkbox, which
     * sits above it in the same grid cell.
     */
    private final ComboBox<PersonDto> personCombo = new ComboBox<>();

    /**
     * Starts selected in initView; the view only shows it and disables it in read-only mode, and
     * never reads it itself.
     */
    private final CheckBox activeLicencesOnlyCheckBox =
            new CheckBox("Licenciés actifs uniquement");

    /**
     * Rendered by GradeRefCell, which shows the grade name with a small bandeau icon.
     */
    private final ComboBox<ReferentielGradeDto> gradeRefCombo = new ComboBox<>();

    /**
     * The preview and the placeholder label are stacked in gradeImageBox, and
     * updateGradeImagePreview keeps only one of them visible and managed at a time.
     */
    private final ImageView gradeImagePreview = new ImageView();

    private final Label gradeImageEmpty = new Label("Aucune image");

    private final StackPane gradeImageBox = new StackPane();

    private final DatePicker obtainedPicker = new DatePicker();

    private final ComboBox<String> voieCombo = new ComboBox<>();

    private final ComboBox<String> commissionCombo = new ComboBox<>();

    /**
     * Only one of these four organisation combos is shown at a time, chosen by
     * applyCommissionOrgVisibility from the scope level.
     */
    private final ComboBox<FederationDto> federationCombo = new ComboBox<>();

    private final ComboBox<LeagueDto> leagueCombo = new ComboBox<>();

    private final ComboBox<DistrictDto> comiteCombo = new ComboBox<>();

    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();

    /**
     * The four labels are kept as fields so that each one can be hidden together with its combo as
     * a single row.
     */
    private final Label federationLabel = new Label("Fédération");

    private final Label leagueLabel = new Label("Ligue");

    private final Label comiteLabel = new Label("Comité dép.");

    private final Label clubLabel = new Label("Club");

    private final ComboBox<StyleFxo> styleCombo = new ComboBox<>();

    /**
     * initView makes this field display-only, so its text must be set by code rather than typed.
     */
    private final TextField disciplineField = new TextField();

    private final TextField seasonField = new TextField();

    /**
     * initView caps it at three entries and shows it as a jury table.
     */
    private final FormListAddField juryField = new FormListAddField();

    /**
     * Both diploma buttons start disabled and are enabled only through updateDiplomaActionsState.
     */
    private final Button downloadDiplomaButton = new Button("Télécharger le diplôme");

    private final Button sendDiplomaEmailButton = new Button("Envoyer le diplôme par e-mail");

    /**
     * Created from the list passed to the first wireStyleChoices call and reused on later calls.
     */
    private FilteredList<StyleFxo> filteredStyleChoices;

    /**
     * Guards SearchableComboBox.wire so the style combo is wired only once, however often
     * wireStyleChoices is called.
     */
    private boolean styleComboWired;

    /**
     * Constructor.
     *
     * @param model the model
     * @throws CoreException if exception occurs
     */
    public GradeObtenuFormView(final GradeObtenuFormModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        // Each item shows as "id — last name", and a null last name becomes empty, so id 42 with
        // no last name shows "42 — ". The graphic is cleared so a reused cell keeps no earlier
        // content.
        this.personCombo.setCellFactory(lv -> new ListCell<>() {

            @Override
            protected void updateItem(final PersonDto item, final boolean empty) {
                super.updateItem(item, empty);
                this.setText(empty || item == null ? ""
                        : item.getId() + " — " + Optional.ofNullable(item.getLastName()).orElse(""));
                this.setGraphic(null);
            }
        });
        // The button cell comes from the same factory, called with a null list view, so the closed
        // combo shows the same text as the open list.
        this.personCombo.setButtonCell(this.personCombo.getCellFactory().call(null));
        this.activeLicencesOnlyCheckBox.setSelected(true);

        // The list and the button each get their own GradeRefCell because each cell owns an
        // ImageView, and a JavaFX node can have only one parent.
        this.gradeRefCombo.setCellFactory(lv -> new GradeRefCell());
        this.gradeRefCombo.setButtonCell(new GradeRefCell());

        // setAll replaces any existing items with the shared constant choices.
        this.voieCombo.getItems().setAll(GradeObtenuChoiceSupport.VOIE_CHOICES);
        this.commissionCombo.getItems().setAll(GradeObtenuChoiceSupport.COMMISSION_CHOICES);
        this.juryField.setMaxCount(3);
        this.juryField.setJuryTable(true);

        // Federation, league and comité show their code followed by their name; the club shows its
        // structure code instead. A null name is shown as empty.
        wireDtoCombo(this.federationCombo,
                dto -> dto.getCode() + " — " + Optional.ofNullable(dto.getName()).orElse(""));
        wireDtoCombo(this.leagueCombo,
                dto -> dto.getCode() + " — " + Optional.ofNullable(dto.getName()).orElse(""));
        wireDtoCombo(this.comiteCombo,
                dto -> dto.getCode() + " — " + Optional.ofNullable(dto.getName()).orElse(""));
        wireDtoCombo(this.clubCombo,
                dto -> dto.getCodeStructure() + " — " + Optional.ofNullable(dto.getName()).orElse(""));

        // The field is read-only and skipped when tabbing through the form.
        this.disciplineField.setEditable(false);
        this.disciplineField.setFocusTraversable(false);

        // The image is scaled to fit 120×80 with its aspect ratio kept, which matches the fixed
        // size of the box below.
        this.gradeImagePreview.setFitWidth(120);
        this.gradeImagePreview.setFitHeight(80);
        this.gradeImagePreview.setPreserveRatio(true);
        this.gradeImageEmpty.getStyleClass().add("form-hint");
        this.gradeImageBox.getStyleClass().add("photo-preview-box");
        this.gradeImageBox.getStyleClass().add("photo-preview-box--category-image");
        // Setting min, pref and max to the same size locks the box at 120×80, so the grade row
        // does not resize when an image appears or disappears.
        this.gradeImageBox.setMinSize(120, 80);
        this.gradeImageBox.setPrefSize(120, 80);
        this.gradeImageBox.setMaxSize(120, 80);
        this.gradeImageBox.getChildren().addAll(this.gradeImageEmpty, this.gradeImagePreview);
        StackPane.setAlignment(this.gradeImageEmpty, Pos.CENTER);
        StackPane.setAlignment(this.gradeImagePreview, Pos.CENTER);
        // The preview starts hidden and unmanaged, so the "Aucune image" label fills the box until
        // updateGradeImagePreview loads an image.
        this.gradeImagePreview.setVisible(false);
        this.gradeImagePreview.setManaged(false);

        // The grade combo grows to take the spare width while the image box beside it keeps its
        // fixed size.
        final HBox gradeRow = new HBox(10, this.gradeRefCombo, this.gradeImageBox);
        gradeRow.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(this.gradeRefCombo, Priority.ALWAYS);
        this.gradeRefCombo.setMaxWidth(Double.MAX_VALUE);

        final GridPane root = this.node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));

        // The label column stays at its preferred width and the field column takes the rest of the
        // width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);
        // Each field needs both hgrow and an unbounded max width. Without the max width, the
        // combos, picker and text fields would stop at their preferred width.
        GridPane.setHgrow(this.personCombo, Priority.ALWAYS);
        this.personCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(gradeRow, Priority.ALWAYS);
        GridPane.setHgrow(this.obtainedPicker, Priority.ALWAYS);
        this.obtainedPicker.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.voieCombo, Priority.ALWAYS);
        this.voieCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.commissionCombo, Priority.ALWAYS);
        this.commissionCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.federationCombo, Priority.ALWAYS);
        this.federationCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.leagueCombo, Priority.ALWAYS);
        this.leagueCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.comiteCombo, Priority.ALWAYS);
        this.comiteCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.clubCombo, Priority.ALWAYS);
        this.clubCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.styleCombo, Priority.ALWAYS);
        this.styleCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.disciplineField, Priority.ALWAYS);
        this.disciplineField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.seasonField, Priority.ALWAYS);
        this.seasonField.setMaxWidth(Double.MAX_VALUE);

        // r is the current grid row: each label goes in column 0, its field in column 1, and r++
        // on the field moves down one row. The order of the add calls is the order on screen.
        int r = 0;
        root.add(new Label("Person *"), 0, r);
        final VBox personBlock = new VBox(6, this.activeLicencesOnlyCheckBox, this.personCombo);
        root.add(personBlock, 1, r++);

        root.add(new Label("Grade réf. *"), 0, r);
        root.add(gradeRow, 1, r++);

        root.add(new Label("Obtenu le"), 0, r);
        root.add(this.obtainedPicker, 1, r++);

        root.add(new Label("Voie"), 0, r);
        root.add(this.voieCombo, 1, r++);

        root.add(new Label("Commission"), 0, r);
        root.add(this.commissionCombo, 1, r++);

        // All four organisation rows are always in the grid; applyCommissionOrgVisibility takes
        // the unused ones out of layout.
        root.add(this.federationLabel, 0, r);
        root.add(this.federationCombo, 1, r++);
        root.add(this.leagueLabel, 0, r);
        root.add(this.leagueCombo, 1, r++);
        root.add(this.comiteLabel, 0, r);
        root.add(this.comiteCombo, 1, r++);
        root.add(this.clubLabel, 0, r);
        root.add(this.clubCombo, 1, r++);

        root.add(new Label("Jury"), 0, r);
        root.add(this.juryField, 1, r++);

        root.add(new Label("Style"), 0, r);
        root.add(this.styleCombo, 1, r++);

        root.add(new Label("Discipline"), 0, r);
        root.add(this.disciplineField, 1, r++);

        root.add(new Label("Saison"), 0, r);
        root.add(this.seasonField, 1, r++);

        // The buttons share the last row in column 1 and leave column 0 empty. r is not increased
        // here because nothing is placed after them.
        this.downloadDiplomaButton.getStyleClass().addAll("crud-button");
        this.sendDiplomaEmailButton.getStyleClass().addAll("crud-button");
        this.downloadDiplomaButton.setDisable(true);
        this.sendDiplomaEmailButton.setDisable(true);
        this.downloadDiplomaButton.setMaxWidth(Double.MAX_VALUE);
        this.sendDiplomaEmailButton.setMaxWidth(Double.MAX_VALUE);
        final HBox diplomaActions = new HBox(8, this.downloadDiplomaButton, this.sendDiplomaEmailButton);
        HBox.setHgrow(this.downloadDiplomaButton, Priority.ALWAYS);
        HBox.setHgrow(this.sendDiplomaEmailButton, Priority.ALWAYS);
        root.add(diplomaActions, 1, r);
    }

    /**
     * Shows only the organisation row that matches level; LEAGUE, for example, shows "Ligue" and
     * hides the other three, and null or any other level hides all four. requestLayout makes the
     * grid lay itself out again after the managed flags change.
     */
    void applyCommissionOrgVisibility(final ScopeLevel level) {
        setRowVisible(this.federationLabel, this.federationCombo, level == ScopeLevel.FEDERATION);
        setRowVisible(this.leagueLabel, this.leagueCombo, level == ScopeLevel.LEAGUE);
        setRowVisible(this.comiteLabel, this.comiteCombo, level == ScopeLevel.DISTRICT);
        setRowVisible(this.clubLabel, this.clubCombo, level == ScopeLevel.CLUB);
        this.node().requestLayout();
    }

    /**
     * Visibility and managed state are set together so that a hidden row takes no space instead of
     * leaving a blank gap.
     */
    private static void setRowVisible(final Label label, final Region field, final boolean visible) {
        label.setVisible(visible);
        label.setManaged(visible);
        field.setVisible(visible);
        field.setManaged(visible);
    }

    /**
     * Gives the dropdown cells and the separate button cell the same formatter, and shows an empty
     * or null item as "". Without the button cell, the closed combo would not use this text.
     */
    private <T> void wireDtoCombo(final ComboBox<T> combo, final Function<T, String> formatter) {
        combo.setCellFactory(lv -> new ListCell<>() {

            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                this.setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
        combo.setButtonCell(new ListCell<>() {

            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                this.setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
    }

    /**
     * On the first call, the given list is wrapped in a FilteredList that accepts every item and
     * is passed to SearchableComboBox.wire. Later calls change nothing, so a different list passed
     * later is not used.
     */
    void wireStyleChoices(final ObservableList<StyleFxo> choices) {
        if (this.filteredStyleChoices == null) {
            this.filteredStyleChoices = new FilteredList<>(choices, s -> true);
        }
        if (!this.styleComboWired) {
            final StringConverter<StyleFxo> converter = new StringConverter<>() {

                @Override
                public String toString(final StyleFxo style) {
                    return LicenceStyleChoiceSupport.styleChoiceLabel(style);
                }

                // The converter only turns styles into labels; fromString always returns null.
                @Override
                public StyleFxo fromString(final String string) {
                    return null;
                }
            };
            SearchableComboBox.wire(
                    this.styleCombo, this.filteredStyleChoices, converter);
            this.styleComboWired = true;
        }
    }

    /**
     * A null grade, or null or empty image bytes, shows the placeholder. Otherwise the bytes are
     * decoded into an Image and the preview replaces the placeholder. If building the Image throws
     * a RuntimeException, the placeholder is shown again and the old image is cleared.
     */
    void updateGradeImagePreview(final ReferentielGradeDto grade) {
        final byte[] image = grade != null ? grade.getImage() : null;
        if (image == null || image.length == 0) {
            this.gradeImagePreview.setImage(null);
            this.gradeImagePreview.setVisible(false);
            this.gradeImagePreview.setManaged(false);
            this.gradeImageEmpty.setVisible(true);
            this.gradeImageEmpty.setManaged(true);
            return;
        }
        try {
            this.gradeImagePreview.setImage(
                    new Image(new ByteArrayInputStream(image)));
            this.gradeImagePreview.setVisible(true);
            this.gradeImagePreview.setManaged(true);
            this.gradeImageEmpty.setVisible(false);
            this.gradeImageEmpty.setManaged(false);
        } catch (final RuntimeException ex) {
            this.gradeImagePreview.setImage(null);
            this.gradeImagePreview.setVisible(false);
            this.gradeImagePreview.setManaged(false);
            this.gradeImageEmpty.setVisible(true);
            this.gradeImageEmpty.setManaged(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
    }

    /**
     * These accessors return the same control instances that sit in the grid, so anything done
     * through them shows directly in the form.
     */
    ComboBox<PersonDto> personCombo() {
        return this.personCombo;
    }

    CheckBox activeLicencesOnlyCheckBox() {
        return this.activeLicencesOnlyCheckBox;
    }

    ComboBox<ReferentielGradeDto> gradeRefCombo() {
        return this.gradeRefCombo;
    }

    DatePicker obtainedPicker() {
        return this.obtainedPicker;
    }

    ComboBox<String> voieCombo() {
        return this.voieCombo;
    }

    ComboBox<String> commissionCombo() {
        return this.commissionCombo;
    }

    ComboBox<FederationDto> federationCombo() {
        return this.federationCombo;
    }

    ComboBox<LeagueDto> leagueCombo() {
        return this.leagueCombo;
    }

    ComboBox<DistrictDto> comiteCombo() {
        return this.comiteCombo;
    }

    ComboBox<ClubDto> clubCombo() {
        return this.clubCombo;
    }

    ComboBox<StyleFxo> styleCombo() {
        return this.styleCombo;
    }

    TextField disciplineField() {
        return this.disciplineField;
    }

    TextField seasonField() {
        return this.seasonField;
    }

    FormListAddField juryField() {
        return this.juryField;
    }

    Button downloadDiplomaButton() {
        return this.downloadDiplomaButton;
    }

    Button sendDiplomaEmailButton() {
        return this.sendDiplomaEmailButton;
    }

    /**
     * Disables every input, with the jury field using its own setReadOnly. The download button is
     * left as it is, so a saved diploma can still be downloaded in read-only mode. Send stays
     * disabled when readOnly is true or download is disabled: readOnly false with download
     * disabled still leaves send off.
     */
    public void setReadOnly(final boolean readOnly) {
        this.personCombo.setDisable(readOnly);
        this.activeLicencesOnlyCheckBox.setDisable(readOnly);
        this.gradeRefCombo.setDisable(readOnly);
        this.obtainedPicker.setDisable(readOnly);
        this.voieCombo.setDisable(readOnly);
        this.commissionCombo.setDisable(readOnly);
        this.federationCombo.setDisable(readOnly);
        this.leagueCombo.setDisable(readOnly);
        this.comiteCombo.setDisable(readOnly);
        this.clubCombo.setDisable(readOnly);
        this.styleCombo.setDisable(readOnly);
        this.disciplineField.setDisable(readOnly);
        this.seasonField.setDisable(readOnly);
        this.juryField.setReadOnly(readOnly);
        this.sendDiplomaEmailButton.setDisable(readOnly || this.downloadDiplomaButton.isDisable());
    }

    /**
     * Download needs only a saved id, while send needs a saved id and an editable form. For
     * example, (true, true) enables download and disables send.
     */
    void updateDiplomaActionsState(final boolean hasPersistedId, final boolean readOnly) {
        this.downloadDiplomaButton.setDisable(!hasPersistedId);
        this.sendDiplomaEmailButton.setDisable(!hasPersistedId || readOnly);
    }

    /**
     * Shows the grade name, or its diploma code when the name is null or blank, plus a 20×20
     * bandeau icon when the bytes decode. Each cell reuses one ImageView for every item it
     * displays.
     */
    private static final class GradeRefCell extends ListCell<ReferentielGradeDto> {

        private final ImageView iconView = new ImageView();

        private GradeRefCell() {
            this.iconView.setFitWidth(20);
            this.iconView.setFitHeight(20);
            this.iconView.setPreserveRatio(true);
        }

        @Override
        protected void updateItem(final ReferentielGradeDto item, final boolean empty) {
            super.updateItem(item, empty);
            // Clearing the text and graphic stops a reused cell from still showing the previous
            // grade.
            if (empty || item == null) {
                this.setText(null);
                this.setGraphic(null);
                return;
            }
            // The name falls back first to the diploma code and then to "".
            final String name = Optional.ofNullable(item.getName())
                    .filter(s -> !s.isBlank())
                    .orElseGet(() -> Optional.ofNullable(item.getDiplomeCode()).orElse(""));
            this.setText(name);
            final byte[] bandeau = item.getBandeau();
            // If the bandeau is missing or building its image throws, the code reaches the final
            // setGraphic(null) and the cell shows text only.
            if (bandeau != null && bandeau.length > 0) {
                try {
                    this.iconView.setImage(
                            new Image(new ByteArrayInputStream(bandeau)));
                    this.setGraphic(this.iconView);
                    return;
                } catch (final RuntimeException ex) {
                    // fall through to text-only
                }
            }
            // Also removes an icon left over from a previous item that did have a bandeau.
            this.setGraphic(null);
        }
    }
}

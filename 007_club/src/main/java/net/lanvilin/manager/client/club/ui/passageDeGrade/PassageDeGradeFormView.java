/*
 * Builds the JavaFX form for one grade passing, laid out as a two-column GridPane with labels on
 * the left and growing fields on the right. It holds a reference grade with an image preview, a
 * date, a route, a commission, one organising structure (federation, league, district or club),
 * the jury, the candidates, the style and a read-only discipline. The controller reaches each
 * control through package-private accessors and drives the view through
 * applyCommissionOrgVisibility, wireStyleChoices, updateGradeImagePreview, setReadOnly and
 * updateDiplomaActionsState. initView must run before those calls, because it fills the grid and
 * sets the starting state: the hint shown instead of an image, the send button disabled and the
 * active-licence filter checked.
 */
package net.lanvilin.manager.client.club.ui.passageDeGrade;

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
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.util.GradeObtenuChoiceSupport;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class PassageDeGradeFormView
        extends AbstractView<PassageDeGradeFormModel, GridPane, PassageDeGradeFormController> {

    /**
     * Uses GradeRefCell for both the dropdown list and the button cell, so the selected grade
     * shows the same name and icon as in the list.
     */
    private final ComboBox<ReferentielGradeDto> gradeRefCombo = new ComboBox<>();
    /**
     * The preview and the "Aucune image" hint share gradeImageBox. Only one of the two is visible
     * and managed at a time, and updateGradeImagePreview switches between them.
     */
    private final ImageView gradeImagePreview = new ImageView();
    private final Label gradeImageEmpty = new Label("Aucune image");
    private final StackPane gradeImageBox = new StackPane();
    private final DatePicker obtainedPicker = new DatePicker();
    private final ComboBox<String> voieCombo = new ComboBox<>();
    private final ComboBox<String> commissionCombo = new ComboBox<>();
    private final ComboBox<FederationDto> federationCombo = new ComboBox<>();
    private final ComboBox<LeagueDto> leagueCombo = new ComboBox<>();
    private final ComboBox<DistrictDto> districtCombo = new ComboBox<>();
    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
    /**
     * These four labels are kept as fields, unlike the other row labels created inline, so
     * applyCommissionOrgVisibility can hide each one together with its combo.
     */
    private final Label federationLabel = new Label("Fédération");
    private final Label leagueLabel = new Label("Ligue");
    private final Label districtLabel = new Label("Comité dép.");
    private final Label clubLabel = new Label("Club");
    private final ComboBox<StyleFxo> styleCombo = new ComboBox<>();
    private final TextField disciplineField = new TextField();
    private final FormListAddField juryField = new FormListAddField();
    private final FormListAddField candidatesField = new FormListAddField();
    private final CheckBox activeLicencesOnlyCheckBox = new CheckBox("Licenciés actifs uniquement");
    private final Button sendDiplomaEmailsButton = new Button("Envoyer les diplômes par e-mail");
    /**
     * Created on the first wireStyleChoices call with an accept-all predicate. Later calls keep
     * this list even if they pass a different source list.
     */
    private FilteredList<StyleFxo> filteredStyleChoices;
    /**
     * Guards SearchableComboBox.wire so styleCombo is wired at most once however often
     * wireStyleChoices is called.
     */
    private boolean styleComboWired;

    public PassageDeGradeFormView(final PassageDeGradeFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        gradeRefCombo.setCellFactory(listView -> new GradeRefCell());
        gradeRefCombo.setButtonCell(new GradeRefCell());
        // setAll replaces any existing items with the shared choice constants.
        voieCombo.getItems().setAll(GradeObtenuChoiceSupport.VOIE_CHOICES);
        commissionCombo.getItems().setAll(GradeObtenuChoiceSupport.COMMISSION_CHOICES);
        // The jury is capped at three entries, while no cap is set on the candidates list.
        juryField.setMaxCount(3);
        juryField.setJuryTable(true);
        candidatesField.setJuryTable(true);
        activeLicencesOnlyCheckBox.setSelected(true);

        // Each formatter renders "code — name", and a null name becomes an empty string, so a
        // federation with code "F01" and no name shows "F01 — ".
        wireDtoCombo(federationCombo, f -> f.getCode() + " — " + Optional.ofNullable(f.getName()).orElse(""));
        wireDtoCombo(leagueCombo, l -> l.getCode() + " — " + Optional.ofNullable(l.getName()).orElse(""));
        wireDtoCombo(districtCombo, d -> d.getCode() + " — " + Optional.ofNullable(d.getName()).orElse(""));
        wireDtoCombo(clubCombo, c -> c.getCodeStructure() + " — " + Optional.ofNullable(c.getName()).orElse(""));
        // Display-only: the field cannot be edited and is skipped when tabbing through the form.
        disciplineField.setEditable(false);
        disciplineField.setFocusTraversable(false);

        // The preview is scaled to fit 120x80 while keeping its ratio. The box below gets equal
        // min, pref and max sizes, so the row keeps the same size whether or not an image is
        // loaded.
        gradeImagePreview.setFitWidth(120);
        gradeImagePreview.setFitHeight(80);
        gradeImagePreview.setPreserveRatio(true);
        gradeImageEmpty.getStyleClass().add("form-hint");
        gradeImageBox.getStyleClass().add("photo-preview-box");
        gradeImageBox.getStyleClass().add("photo-preview-box--category-image");
        gradeImageBox.setMinSize(120, 80);
        gradeImageBox.setPrefSize(120, 80);
        gradeImageBox.setMaxSize(120, 80);
        gradeImageBox.getChildren().addAll(gradeImageEmpty, gradeImagePreview);
        StackPane.setAlignment(gradeImageEmpty, Pos.CENTER);
        StackPane.setAlignment(gradeImagePreview, Pos.CENTER);
        // Starting hidden and unmanaged means only the hint shows until updateGradeImagePreview
        // finds image bytes.
        gradeImagePreview.setVisible(false);
        gradeImagePreview.setManaged(false);

        final HBox gradeRow = new HBox(10, gradeRefCombo, gradeImageBox);
        gradeRow.setAlignment(Pos.CENTER_LEFT);
        // setMaxWidth(MAX_VALUE) is needed alongside Hgrow because a ComboBox otherwise stops at
        // its preferred width, so the extra row width would go unused.
        HBox.setHgrow(gradeRefCombo, Priority.ALWAYS);
        gradeRefCombo.setMaxWidth(Double.MAX_VALUE);

        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));
        // Column 0 never shrinks below its labels' preferred width and never grows, while column 1
        // takes all the extra width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);

        // The same Hgrow plus unbounded max width pattern lets every field stretch across column
        // 1.
        GridPane.setHgrow(gradeRow, Priority.ALWAYS);
        GridPane.setHgrow(obtainedPicker, Priority.ALWAYS);
        obtainedPicker.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(voieCombo, Priority.ALWAYS);
        voieCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(commissionCombo, Priority.ALWAYS);
        commissionCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(federationCombo, Priority.ALWAYS);
        federationCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(leagueCombo, Priority.ALWAYS);
        leagueCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(districtCombo, Priority.ALWAYS);
        districtCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(clubCombo, Priority.ALWAYS);
        clubCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(styleCombo, Priority.ALWAYS);
        styleCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(disciplineField, Priority.ALWAYS);
        disciplineField.setMaxWidth(Double.MAX_VALUE);

        // r is the grid row, and it is incremented after each field so each label shares a row
        // with its field. This gives grade 0, date 1, route 2, commission 3, federation 4, league
        // 5, district 6, club 7, jury 8, candidates 9, style 10, discipline 11, and the button at
        // row 12 with no label.
        int r = 0;
        root.add(new Label("Grade réf. *"), 0, r);
        root.add(gradeRow, 1, r++);
        root.add(new Label("Obtenu le *"), 0, r);
        root.add(obtainedPicker, 1, r++);
        root.add(new Label("Voie"), 0, r);
        root.add(voieCombo, 1, r++);
        root.add(new Label("Commission"), 0, r);
        root.add(commissionCombo, 1, r++);
        // All four organisation rows are added here; applyCommissionOrgVisibility later leaves at
        // most one of them shown.
        root.add(federationLabel, 0, r);
        root.add(federationCombo, 1, r++);
        root.add(leagueLabel, 0, r);
        root.add(leagueCombo, 1, r++);
        root.add(districtLabel, 0, r);
        root.add(districtCombo, 1, r++);
        root.add(clubLabel, 0, r);
        root.add(clubCombo, 1, r++);
        root.add(new Label("Jury"), 0, r);
        root.add(juryField, 1, r++);
        root.add(new Label("Candidats *"), 0, r);
        // The active-licence checkbox sits above the candidate list inside the single field cell
        // of that row.
        final VBox candidatesBlock = new VBox(6, activeLicencesOnlyCheckBox, candidatesField);
        root.add(candidatesBlock, 1, r++);
        root.add(new Label("Style"), 0, r);
        root.add(styleCombo, 1, r++);
        root.add(new Label("Discipline"), 0, r);
        root.add(disciplineField, 1, r++);
        sendDiplomaEmailsButton.getStyleClass().addAll("crud-button");
        // The button starts disabled, and only updateDiplomaActionsState can enable it.
        sendDiplomaEmailsButton.setDisable(true);
        sendDiplomaEmailsButton.setMaxWidth(Double.MAX_VALUE);
        root.add(sendDiplomaEmailsButton, 1, r);
    }

    /**
     * Shows only the row matching level: FEDERATION shows the federation row, LEAGUE the league
     * row, and so on. Null or any other value hides all four rows. requestLayout makes the grid
     * recompute its layout after the change.
     */
    void applyCommissionOrgVisibility(final ScopeLevel level) {
        final boolean fed = level == ScopeLevel.FEDERATION;
        final boolean lig = level == ScopeLevel.LEAGUE;
        final boolean cd = level == ScopeLevel.DISTRICT;
        final boolean cl = level == ScopeLevel.CLUB;
        setRowVisible(federationLabel, federationCombo, fed);
        setRowVisible(leagueLabel, leagueCombo, lig);
        setRowVisible(districtLabel, districtCombo, cd);
        setRowVisible(clubLabel, clubCombo, cl);
        node().requestLayout();
    }

    /**
     * Both flags are switched together, since a node that is hidden but still managed would leave
     * an empty gap in the grid.
     */
    private static void setRowVisible(final Label label, final Region field, final boolean visible) {
        label.setVisible(visible);
        label.setManaged(visible);
        field.setVisible(visible);
        field.setManaged(visible);
    }

    /**
     * The dropdown cells and the button cell share one formatter, so the selected value reads the
     * same as in the list. Empty or null cells get "" so a reused cell does not keep the previous
     * text.
     */
    private <T> void wireDtoCombo(final ComboBox<T> combo, final Function<T, String> formatter) {
        combo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
        combo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
    }

    /**
     * choices must be non-null on the first call, because it becomes the source of the filtered
     * list.
     */
    void wireStyleChoices(final ObservableList<StyleFxo> choices) {
        if (filteredStyleChoices == null) {
            filteredStyleChoices = new FilteredList<>(choices, s -> true);
        }
        if (!styleComboWired) {
            final StringConverter<StyleFxo> converter = new StringConverter<>() {
                @Override
                public String toString(final StyleFxo style) {
                    return LicenceStyleChoiceSupport.styleChoiceLabel(style);
                }

                @Override
                public StyleFxo fromString(final String string) {
                    // Typed text is never turned into a style; a value can only be chosen from the
                    // filtered list.
                    return null;
                }
            };
            SearchableComboBox.wire(styleCombo, filteredStyleChoices, converter);
            styleComboWired = true;
        }
    }

    /**
     * A null grade, a null image or a zero-length image all lead to the empty state. A
     * RuntimeException while building the Image also ends there.
     */
    void updateGradeImagePreview(final ReferentielGradeDto grade) {
        final byte[] image = grade != null ? grade.getImage() : null;
        if (image != null && image.length > 0) {
            try {
                gradeImagePreview.setImage(new Image(new ByteArrayInputStream(image)));
                gradeImagePreview.setVisible(true);
                gradeImagePreview.setManaged(true);
                gradeImageEmpty.setVisible(false);
                gradeImageEmpty.setManaged(false);
                return;
            } catch (final RuntimeException ignored) {
                // fall through to empty state
            }
        }
        // The image is cleared as well as hidden, so a previous grade's picture does not remain
        // attached to the view.
        gradeImagePreview.setImage(null);
        gradeImagePreview.setVisible(false);
        gradeImagePreview.setManaged(false);
        gradeImageEmpty.setVisible(true);
        gradeImageEmpty.setManaged(true);
    }

    /**
     * true disables every input, while the jury and candidate fields use their own setReadOnly.
     * The send button is left alone here; its state comes only from updateDiplomaActionsState,
     * which takes readOnly itself.
     */
    public void setReadOnly(final boolean readOnly) {
        gradeRefCombo.setDisable(readOnly);
        obtainedPicker.setDisable(readOnly);
        voieCombo.setDisable(readOnly);
        commissionCombo.setDisable(readOnly);
        federationCombo.setDisable(readOnly);
        leagueCombo.setDisable(readOnly);
        districtCombo.setDisable(readOnly);
        clubCombo.setDisable(readOnly);
        styleCombo.setDisable(readOnly);
        disciplineField.setDisable(readOnly);
        juryField.setReadOnly(readOnly);
        candidatesField.setReadOnly(readOnly);
        activeLicencesOnlyCheckBox.setDisable(readOnly);
    }

    /**
     * The button is enabled only when the passing has a saved id, at least one candidate, and the
     * form is editable. For example, a saved passing with 2 candidates in edit mode enables it,
     * while a candidateCount of 0 disables it.
     */
    void updateDiplomaActionsState(final boolean hasPersistedId, final int candidateCount, final boolean readOnly) {
        sendDiplomaEmailsButton.setDisable(!hasPersistedId || candidateCount <= 0 || readOnly);
    }

    /**
     * This and the accessors below expose each control so the controller can read values and
     * attach handlers.
     */
    Button sendDiplomaEmailsButton() {
        return sendDiplomaEmailsButton;
    }

    ComboBox<ReferentielGradeDto> gradeRefCombo() {
        return gradeRefCombo;
    }

    DatePicker obtainedPicker() {
        return obtainedPicker;
    }

    ComboBox<String> voieCombo() {
        return voieCombo;
    }

    ComboBox<String> commissionCombo() {
        return commissionCombo;
    }

    ComboBox<FederationDto> federationCombo() {
        return federationCombo;
    }

    ComboBox<LeagueDto> leagueCombo() {
        return leagueCombo;
    }

    ComboBox<DistrictDto> districtCombo() {
        return districtCombo;
    }

    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    ComboBox<StyleFxo> styleCombo() {
        return styleCombo;
    }

    TextField disciplineField() {
        return disciplineField;
    }

    FormListAddField juryField() {
        return juryField;
    }

    FormListAddField candidatesField() {
        return candidatesField;
    }

    CheckBox activeLicencesOnlyCheckBox() {
        return activeLicencesOnlyCheckBox;
    }

    /**
     * The lifecycle hooks are empty; all building happens in initView.
     */
    @Override
    protected void bootView() {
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
     * Renders a grade as its name with a 20x20 icon decoded from its bandeau bytes.
     */
    private static final class GradeRefCell extends ListCell<ReferentielGradeDto> {
        /**
         * One ImageView per cell, reused on every updateItem call.
         */
        private final ImageView iconView = new ImageView();

        private GradeRefCell() {
            iconView.setFitWidth(20);
            iconView.setFitHeight(20);
            iconView.setPreserveRatio(true);
        }

        @Override
        protected void updateItem(final ReferentielGradeDto item, final boolean empty) {
            super.updateItem(item, empty);
            // Text and graphic are reset here because ListView reuses cells, and an empty cell
            // would otherwise keep the old content.
            if (empty || item == null) {
                setText(null);
                setGraphic(null);
                return;
            }
            // Uses the name when it is not blank, otherwise the diploma code, otherwise "". A name
            // of "  " with code "D2" therefore shows "D2".
            final String name = Optional.ofNullable(item.getName())
                    .filter(s -> !s.isBlank())
                    .orElseGet(() -> Optional.ofNullable(item.getDiplomeCode()).orElse(""));
            setText(name);
            // The bandeau is decoded again on each update. If it is missing, empty or fails to
            // decode, the cell shows text only.
            final byte[] bandeau = item.getBandeau();
            if (bandeau != null && bandeau.length > 0) {
                try {
                    iconView.setImage(new Image(new ByteArrayInputStream(bandeau)));
                    setGraphic(iconView);
                    return;
                } catch (final RuntimeException ignored) {
                    // fall through
                }
            }
            // Removes any icon left over from the item this cell showed before.
            setGraphic(null);
        }
    }
}

/*
 * Builds the licence editing form as a scrollable stack of three section cards (portrait and
 * grade, person and club, licence details), with a wrapped hint under it, inside the view's root
 * VBox. Every widget is a final field: initView gives them renderers and layout, and
 * package-private accessors hand them out so other code in the package can fill and read them.
 * Style choices are attached later through wireStyleChoices. Two methods control what can be
 * edited: setReadOnly covers most fields, and syncFederationLicenceModeAvailability covers the
 * federation licence mode combo.
 */
package net.lanvilin.manager.client.club.ui.licence;

import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.ui.SearchableComboBox;
import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.grade.LatestGradePreviewField;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.season.SeasonYearField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.util.LicenceEditionStateSupport;
import net.lanvilin.manager.util.MembershipEnrollmentFederationLicenceModeLabels;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * The view owns every input widget, and the root VBox it fills is the one returned by node() from
 * JRebirth's AbstractView.
 */
public final class LicenceFormView extends AbstractView<LicenceFormModel, VBox, LicenceFormController> {

    private final TextField noLicenceField = new TextField();
    private final ComboBox<PersonDto> personCombo = new ComboBox<>();
    private final Button editLinkedPersonButton = new Button();
    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
    private final SeasonYearField seasonField = new SeasonYearField();
    private final ComboBox<String> licenceStateCombo = new ComboBox<>(LicenceFormOptions.LICENCE_STATE_CHOICES);
    private final ComboBox<String> editionStateCombo = new ComboBox<>(LicenceFormOptions.EDITION_STATE_CHOICES);
    private final ComboBox<String> federationLicenceModeCombo = new ComboBox<>(
            LicenceFormOptions.FEDERATION_LICENCE_MODE_CHOICES);
    private final ComboBox<String> tariffLabelCombo = new ComboBox<>(LicenceFormOptions.TARIFF_LABEL_CHOICES);
    private final ComboBox<String> categoryAgeCombo = new ComboBox<>(LicenceFormOptions.CATEGORY_AGE_CHOICES);
    /**
     * Starts hidden and unmanaged from initView, and nothing in this class sets its text, so
     * showing a category warning goes through the categoryAgeWarningLabel accessor.
     */
    private final Label categoryAgeWarningLabel = new Label();
    private final ComboBox<StyleFxo> styleCombo = new ComboBox<>();

    /** Lecture seule. */
    private final TextField mainDisciplineField = new TextField();
    private final DatePicker medicalCertPicker = new DatePicker();
    private final DatePicker validFromDatePicker = new DatePicker();
    /**
     * Free-text time paired with validFromDatePicker; this class only sets a prompt and does no
     * parsing or validation of the entered time.
     */
    private final TextField validFromTimeField = new TextField();
    private final DatePicker validToDatePicker = new DatePicker();
    private final TextField validToTimeField = new TextField();
    private final DatePicker editionDatePicker = new DatePicker();
    private final DatePicker entryDatePicker = new DatePicker();

    /**
     * Reuses the grade preview widget type to show a portrait; initView gives it its own title and
     * empty message.
     */
    private final LatestGradePreviewField personPortraitField = new LatestGradePreviewField();
    private final LatestGradePreviewField latestGradeField = new LatestGradePreviewField();

    /**
     * Created lazily on the first wireStyleChoices call and kept afterwards, so it always wraps
     * the list passed on that first call.
     */
    private FilteredList<StyleFxo> filteredStyleChoices;
    /**
     * Guards SearchableComboBox.wire so the style combo is wired at most once, however often
     * wireStyleChoices runs.
     */
    private boolean styleComboWired;

    /** Constructor called by JRebirth. */
    public LicenceFormView(final LicenceFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The cell factory draws the popup rows and the button cell draws the selected value, so
        // both are set to show the same label; the empty/null branch clears the text because
        // JavaFX reuses cells.
        personCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(PersonDto item, boolean empty) {
                super.updateItem(item, empty);
                setText(!empty && item != null ? LicencePersonLabels.personChoice(item) : "");
            }
        });
        personCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(PersonDto item, boolean empty) {
                super.updateItem(item, empty);
                setText(!empty && item != null ? LicencePersonLabels.personChoice(item) : "");
            }
        });
        // Same popup/button pairing as the person combo, with club labels built by
        // LicencePersonLabels.clubChoice.
        clubCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(ClubDto item, boolean empty) {
                super.updateItem(item, empty);
                setText(!empty && item != null ? LicencePersonLabels.clubChoice(item) : "");
            }
        });
        clubCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(ClubDto item, boolean empty) {
                super.updateItem(item, empty);
                setText(!empty && item != null ? LicencePersonLabels.clubChoice(item) : "");
            }
        });

        // Non-editable combos only accept one of their predefined choice lists, never typed text.
        licenceStateCombo.setEditable(false);
        editionStateCombo.setEditable(false);
        wireEditionStateCombo();
        federationLicenceModeCombo.setEditable(false);
        wireFederationLicenceModeCombo();
        tariffLabelCombo.setEditable(false);
        categoryAgeCombo.setEditable(false);
        // The dash prompt stands in for an empty value in both the category combo and the
        // discipline field.
        categoryAgeCombo.setPromptText("—");
        mainDisciplineField.setEditable(false);
        mainDisciplineField.setPromptText("—");
        validFromTimeField.setPromptText("Heure début (HH:mm:ss, optionnel)");
        validToTimeField.setPromptText("Heure fin (HH:mm:ss, optionnel)");

        // Hidden and unmanaged together, the warning takes no layout space under the category
        // combo until something makes it visible and managed again.
        categoryAgeWarningLabel.getStyleClass().add("form-hint");
        categoryAgeWarningLabel.setWrapText(true);
        categoryAgeWarningLabel.setVisible(false);
        categoryAgeWarningLabel.setManaged(false);

        MaterialToolbarIcons.applyEdit(editLinkedPersonButton);
        editLinkedPersonButton.setTooltip(new Tooltip("Modifier la personne"));
        editLinkedPersonButton.getStyleClass().add("form-inline-action");

        personPortraitField.setTitle("Portrait");
        personPortraitField.setEmptyMessage("Pas d'image disponible");
        latestGradeField.setTitle("Dernier grade obtenu");

        Label hint = new Label("Les licences des saisons antérieures sont les autres fiches (même adhérent, autre année / autre n°).");
        hint.getStyleClass().add("form-hint");
        hint.setWrapText(true);

        // The order of the arguments is the top-to-bottom order of the cards in the scroll pane.
        ScrollPane scroll = FormSectionsPane.scrollable(
                buildPortraitGradeSection(),
                new FormSectionCard(DashboardIcon.USERS, "Personne & club", buildPersonClubGrid()),
                new FormSectionCard(DashboardIcon.SHIELD, "Licence", buildLicenceGrid()));

        VBox root = node();
        root.setPadding(new Insets(6));
        root.setSpacing(10);
        // setAll replaces any existing children; only the scroll pane gets vertical grow, so extra
        // height goes to it while the hint keeps its preferred height at the bottom.
        root.getChildren().setAll(scroll, hint);
        VBox.setVgrow(scroll, Priority.ALWAYS);
    }

    @Override
    protected void bootView() {}

    @Override
    public void start() {}

    @Override
    public void reload() {}

    @Override
    public void hide() {}

    /**
     * Lays out six fields as two rows of three labelled columns, then the category, certificate
     * and date/time fields as label/field pairs in a FormGrid below them.
     */
    private Node buildLicenceGrid() {
        VBox root = new VBox(10);
        root.getChildren().addAll(
                tripleFieldRow(
                        labeledField("N° licence *", noLicenceField),
                        labeledField("Saison", seasonField),
                        labeledField("Désignation (tarif)", tariffLabelCombo)),
                tripleFieldRow(
                        labeledField("État", licenceStateCombo),
                        labeledField("État édition", editionStateCombo),
                        labeledField("Licence fédérale", federationLicenceModeCombo)));

        FormGrid g = new FormGrid();
        // Each addPair call returns the row index for the next call, so the pairs stack downwards
        // from row 0; the result of the last call is not needed.
        int r = 0;
        // Stacks the warning label directly under the category combo so that it appears beneath it
        // when shown.
        VBox categoryBox = new VBox(4, categoryAgeCombo, categoryAgeWarningLabel);
        r = g.addPair(r, "Catégorie", categoryBox, "Certificat médical (date)", medicalCertPicker);
        r = g.addPair(r, "Validité début (date)", validFromDatePicker, "Heure début", validFromTimeField);
        r = g.addPair(r, "Validité fin (date)", validToDatePicker, "Heure fin", validToTimeField);
        g.addPair(r, "Date d’édition", editionDatePicker,
                "Date d’entrée / saisie", entryDatePicker);
        root.getChildren().add(g);
        return root;
    }

    /**
     * Wraps a field under a styled label in a column that can stretch horizontally when placed in
     * an HBox.
     */
    private static VBox labeledField(String labelText, Node field) {
        Label label = new Label(labelText);
        label.getStyleClass().add("form-label");
        if (field != null) {
            field.getStyleClass().add("modern-field");
            // A Region's maximum width normally follows its preferred size, so raising it to
            // Double.MAX_VALUE lets the field fill the whole column.
            if (field instanceof Region region) {
                region.setMaxWidth(Double.MAX_VALUE);
            }
        }
        VBox box = new VBox(4, label, field);
        HBox.setHgrow(box, Priority.ALWAYS);
        box.setMaxWidth(Double.MAX_VALUE);
        return box;
    }

    /**
     * Spacing is 16 pixels; giving every column ALWAYS grow makes the HBox share spare width among
     * all of them instead of leaving it at the end.
     */
    private static HBox tripleFieldRow(VBox... columns) {
        HBox row = new HBox(16, columns);
        row.setFillHeight(true);
        for (VBox column : columns) {
            HBox.setHgrow(column, Priority.ALWAYS);
        }
        return row;
    }

    /**
     * Portrait and latest grade sit side by side, aligned top-left, and both grow so they split
     * the card's width.
     */
    private FormSectionCard buildPortraitGradeSection() {
        HBox row = new HBox(14, personPortraitField, latestGradeField);
        row.setAlignment(Pos.TOP_LEFT);
        HBox.setHgrow(personPortraitField, Priority.ALWAYS);
        HBox.setHgrow(latestGradeField, Priority.ALWAYS);
        return new FormSectionCard(DashboardIcon.USERS, "Portrait & grade", row);
    }

    /**
     * Person row pairs the combo with the edit button; only the combo grows, so the button keeps
     * its natural size at the right.
     */
    private FormGrid buildPersonClubGrid() {
        FormGrid g = new FormGrid();
        HBox personRow = new HBox(6, personCombo, editLinkedPersonButton);
        HBox.setHgrow(personCombo, Priority.ALWAYS);
        personCombo.setMaxWidth(Double.MAX_VALUE);
        styleCombo.setMaxWidth(Double.MAX_VALUE);
        int r = 0;
        r = g.addPair(r, "Personne *", personRow);
        r = g.addPair(r, "Club *", clubCombo);
        g.addPair(r, "Style", styleCombo, "Discipline", mainDisciplineField);
        return g;
    }

    /**
     * The combo's value stays the raw choice string; only the text shown in the popup and button
     * is mapped through LicenceEditionStateSupport.formOptionLabel.
     */
    private void wireEditionStateCombo() {
        editionStateCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                setText(!empty && item != null ? LicenceEditionStateSupport.formOptionLabel(item) : "");
            }
        });
        editionStateCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                setText(!empty && item != null ? LicenceEditionStateSupport.formOptionLabel(item) : "");
            }
        });
    }

    /**
     * Can be called repeatedly: the first call builds the filtered list and wires the searchable
     * combo, later calls change nothing.
     */
    void wireStyleChoices(ObservableList<StyleFxo> choices) {
        if (filteredStyleChoices == null) {
            // The predicate accepts every style, so all choices are visible until something
            // replaces it.
            filteredStyleChoices = new FilteredList<>(choices, s -> true);
        }
        if (!styleComboWired) {
            // The converter only maps a style to its display text; fromString returns null, so
            // typed text is never turned back into a style by this converter.
            StringConverter<StyleFxo> converter = new StringConverter<>() {
                @Override
                public String toString(StyleFxo style) {
                    return LicenceStyleChoiceSupport.styleChoiceLabel(style);
                }

                @Override
                public StyleFxo fromString(String string) {
                    return null;
                }
            };
            SearchableComboBox.wire(styleCombo, filteredStyleChoices, converter);
            styleComboWired = true;
        }
    }

    /**
     * Package-private accessors expose the widgets to other classes of this package; none of them
     * copies or wraps the control.
     */
    TextField noLicenceField() {
        return noLicenceField;
    }

    ComboBox<PersonDto> personCombo() {
        return personCombo;
    }

    Button editLinkedPersonButton() {
        return editLinkedPersonButton;
    }

    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    SeasonYearField seasonField() {
        return seasonField;
    }

    ComboBox<String> licenceStateCombo() {
        return licenceStateCombo;
    }

    /**
     * Same display-only mapping as the edition state combo, using
     * MembershipEnrollmentFederationLicenceModeLabels.formOptionLabel.
     */
    private void wireFederationLicenceModeCombo() {
        federationLicenceModeCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                setText(!empty && item != null
                        ? MembershipEnrollmentFederationLicenceModeLabels.formOptionLabel(item) : "");
            }
        });
        federationLicenceModeCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                setText(!empty && item != null
                        ? MembershipEnrollmentFederationLicenceModeLabels.formOptionLabel(item) : "");
            }
        });
    }

    /**
     * Enables the federation licence mode combo only when linkedEnrollment is true and shows an
     * explanatory tooltip then; with false it is disabled and its tooltip is removed.
     */
    void syncFederationLicenceModeAvailability(boolean linkedEnrollment) {
        federationLicenceModeCombo.setDisable(!linkedEnrollment);
        if (linkedEnrollment) {
            federationLicenceModeCombo.setTooltip(new Tooltip("Valeur synchronisée avec l'inscription adhésion liée"));
        } else {
            federationLicenceModeCombo.setTooltip(null);
        }
    }

    ComboBox<String> federationLicenceModeCombo() {
        return federationLicenceModeCombo;
    }

    ComboBox<String> editionStateCombo() {
        return editionStateCombo;
    }

    ComboBox<String> tariffLabelCombo() {
        return tariffLabelCombo;
    }

    ComboBox<String> categoryAgeCombo() {
        return categoryAgeCombo;
    }

    Label categoryAgeWarningLabel() {
        return categoryAgeWarningLabel;
    }

    ComboBox<StyleFxo> styleCombo() {
        return styleCombo;
    }

    TextField mainDisciplineField() {
        return mainDisciplineField;
    }

    DatePicker medicalCertPicker() {
        return medicalCertPicker;
    }

    DatePicker validFromDatePicker() {
        return validFromDatePicker;
    }

    TextField validFromTimeField() {
        return validFromTimeField;
    }

    DatePicker validToDatePicker() {
        return validToDatePicker;
    }

    TextField validToTimeField() {
        return validToTimeField;
    }

    DatePicker editionDatePicker() {
        return editionDatePicker;
    }

    DatePicker entryDatePicker() {
        return entryDatePicker;
    }

    LatestGradePreviewField personPortraitField() {
        return personPortraitField;
    }

    LatestGradePreviewField latestGradeField() {
        return latestGradeField;
    }

    /** Active ou désactive la saisie des champs (hors état édition et licence fédérale). */
    public void setReadOnly(boolean readOnly) {
        // Uses setDisable, so combos, pickers and the edit button stop responding as well as the
        // text fields; the federation mode combo's enabled state is left to
        // syncFederationLicenceModeAvailability.
        noLicenceField.setDisable(readOnly);
        personCombo.setDisable(readOnly);
        editLinkedPersonButton.setDisable(readOnly);
        clubCombo.setDisable(readOnly);
        seasonField.setDisable(readOnly);
        licenceStateCombo.setDisable(readOnly);
        tariffLabelCombo.setDisable(readOnly);
        categoryAgeCombo.setDisable(readOnly);
        styleCombo.setDisable(readOnly);
        mainDisciplineField.setDisable(readOnly);
        medicalCertPicker.setDisable(readOnly);
        validFromDatePicker.setDisable(readOnly);
        validFromTimeField.setDisable(readOnly);
        validToDatePicker.setDisable(readOnly);
        validToTimeField.setDisable(readOnly);
        editionDatePicker.setDisable(readOnly);
        entryDatePicker.setDisable(readOnly);
    }
}

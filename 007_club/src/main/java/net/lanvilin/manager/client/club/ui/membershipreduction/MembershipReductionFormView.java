/*
 * Builds the form for editing a membership reduction: a vertical box holding four titled section
 * cards (identity, reduction type, membership categories and conditions), each a FormGrid of
 * label/control pairs or the category dual list. The view only creates, configures and lays out
 * the controls, and the package-private accessors expose them to other code in the package.
 * syncReductionTypeFields switches which discount field is editable, and syncCategoryIdsToFxo
 * copies the chooser's selected category ids into the model's object. Apart from initView, the
 * lifecycle hooks do nothing.
 */
package net.lanvilin.manager.client.club.ui.membershipreduction;

import javafx.collections.FXCollections;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListCell;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.DualListChooser;
import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class MembershipReductionFormView extends AbstractView<MembershipReductionFormModel, VBox, MembershipReductionFormController> {

    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
    private final TextField nameField = new TextField();
    private final TextArea descriptionField = new TextArea();
    /**
     * Starts with the text "0", so an untouched form shows a sort order of zero rather than an
     * empty field.
     */
    private final TextField sortOrderField = new TextField("0");
    /**
     * The status and type combos hold the raw codes as items. Their displayed text comes from the
     * cell factories set in initView, so the selected value read back is always a code such as
     * "ACTIVE" or "PERCENTAGE".
     */
    private final ComboBox<String> statusCombo = new ComboBox<>(FXCollections.observableArrayList("ACTIVE", "INACTIVE"));
    private final ComboBox<String> reductionTypeCombo = new ComboBox<>(FXCollections.observableArrayList("FIXED_AMOUNT", "PERCENTAGE"));
    private final TextField amountField = new TextField();
    private final TextField percentField = new TextField();
    private final CheckBox appliesToOptionsWithCourseCheck = new CheckBox("Sur les options ayant un cours");
    private final DatePicker validFromPicker = new DatePicker();
    private final DatePicker validUntilPicker = new DatePicker();
    private final TextField codePatternField = new TextField();
    private final TextField reductionGroupField = new TextField();
    private final Spinner<Integer> familyCountSpinner = new Spinner<>();
    /**
     * Items are shown by their label and sorted case-insensitively by label, so "adulte" comes
     * before "Enfant" even though an uppercase letter would sort first in a plain comparison.
     */
    private final DualListChooser<MembershipReductionCategoryItem> categoryChooser = new DualListChooser<>(
            "Types d'adhésion (club)",
            "Types liés à la réduction",
            MembershipReductionCategoryItem::label,
            (left, right) -> left.label().compareToIgnoreCase(right.label()));

    public MembershipReductionFormView(final MembershipReductionFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // With Double.MAX_VALUE as its maximum width, the club combo can grow to fill its grid
        // cell instead of staying at its preferred width.
        this.clubCombo.setMaxWidth(Double.MAX_VALUE);

        this.descriptionField.setPrefRowCount(3);
        this.descriptionField.setWrapText(true);

        // Shows each status code as its label from MembershipReductionLabels. Empty or null cells
        // clear their text, so a reused cell does not keep a stale label.
        this.statusCombo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final String value, final boolean empty) {
                super.updateItem(value, empty);
                setText(empty || value == null ? null : MembershipReductionLabels.statusLabel(value));
            }
        });
        // The button cell comes from the same factory, called with a null list view, so the closed
        // combo also shows the label rather than the raw code.
        this.statusCombo.setButtonCell(this.statusCombo.getCellFactory().call(null));
        this.reductionTypeCombo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final String value, final boolean empty) {
                super.updateItem(value, empty);
                setText(empty || value == null ? null : MembershipReductionLabels.reductionTypeLabel(value));
            }
        });
        this.reductionTypeCombo.setButtonCell(this.reductionTypeCombo.getCellFactory().call(null));
        // Shows clubs by name. Without this factory, the list and the button cell would show the
        // result of ClubDto's toString.
        this.clubCombo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final ClubDto club, final boolean empty) {
                super.updateItem(club, empty);
                setText(empty || club == null ? null : club.getName());
            }
        });
        this.clubCombo.setButtonCell(this.clubCombo.getCellFactory().call(null));
        // Limits the household threshold to 2 through 5 inclusive. The factory starts at its
        // minimum, so the spinner first shows 2. Making it editable lets the user type a count as
        // well as use the arrows.
        this.familyCountSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(2, 5));
        this.familyCountSpinner.setEditable(true);

        final FormGrid identityGrid = new FormGrid();
        // addPair returns the row index to use next, so chaining the calls stacks each
        // label/control pair under the previous one. Here the five pairs fill rows 0 through 4,
        // and the result of the last call is dropped because nothing follows it.
        int identityRow = 0;
        identityRow = identityGrid.addPair(identityRow, "Club *", this.clubCombo);
        identityRow = identityGrid.addPair(identityRow, "Nom *", this.nameField);
        identityRow = identityGrid.addPair(identityRow, "Description", this.descriptionField);
        identityRow = identityGrid.addPair(identityRow, "Ordre", this.sortOrderField);
        identityGrid.addPair(identityRow, "Statut", this.statusCombo);

        final FormGrid typeGrid = new FormGrid();
        int typeRow = 0;
        typeRow = typeGrid.addPair(typeRow, "Type de rabais", this.reductionTypeCombo);
        typeRow = typeGrid.addPair(typeRow, "Rabais (€)", this.amountField);
        typeRow = typeGrid.addPair(typeRow, "Rabais (%)", this.percentField);
        // The empty label keeps the checkbox in the control column, aligned with the fields above
        // it; the checkbox carries its own text.
        typeGrid.addPair(typeRow, "", this.appliesToOptionsWithCourseCheck);

        final FormGrid conditionGrid = new FormGrid();
        int conditionRow = 0;
        conditionRow = conditionGrid.addPair(conditionRow, "Valide à partir du", this.validFromPicker);
        conditionRow = conditionGrid.addPair(conditionRow, "Valide jusqu'au", this.validUntilPicker);
        conditionRow = conditionGrid.addPair(conditionRow, "Motif regexp code", this.codePatternField);
        conditionRow = conditionGrid.addPair(conditionRow, "Discipline de réduction", this.reductionGroupField);
        conditionGrid.addPair(conditionRow, "Seuil d'adhésions saison (foyer)", this.familyCountSpinner);

        // The cards appear in the order given. The category card wraps the chooser's root node,
        // not the chooser itself.
        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.AWARD, "Réduction", identityGrid),
                new FormSectionCard(DashboardIcon.BOOK, "Type de rabais", typeGrid),
                new FormSectionCard(DashboardIcon.CLIPBOARD, "Types d'adhésion", this.categoryChooser.root()),
                new FormSectionCard(DashboardIcon.SHIELD, "Conditions", conditionGrid)
        );

        node().getChildren().add(sections);
        // Priority.ALWAYS gives the sections pane any extra height of the VBox root, so the cards
        // stretch when the window grows.
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    ComboBox<ClubDto> clubCombo() {
        return this.clubCombo;
    }

    TextField nameField() {
        return this.nameField;
    }

    TextArea descriptionField() {
        return this.descriptionField;
    }

    TextField sortOrderField() {
        return this.sortOrderField;
    }

    ComboBox<String> statusCombo() {
        return this.statusCombo;
    }

    ComboBox<String> reductionTypeCombo() {
        return this.reductionTypeCombo;
    }

    TextField amountField() {
        return this.amountField;
    }

    TextField percentField() {
        return this.percentField;
    }

    /**
     * A null type or "FIXED_AMOUNT" enables the amount field and disables the percent field. Any
     * other value, such as "PERCENTAGE", does the reverse, so exactly one of the two fields is
     * ever editable.
     */
    void syncReductionTypeFields(final String reductionType) {
        final boolean fixedAmount = reductionType == null || "FIXED_AMOUNT".equals(reductionType);
        this.amountField.setDisable(!fixedAmount);
        this.percentField.setDisable(fixedAmount);
    }

    CheckBox appliesToOptionsWithCourseCheck() {
        return this.appliesToOptionsWithCourseCheck;
    }

    DatePicker validFromPicker() {
        return this.validFromPicker;
    }

    DatePicker validUntilPicker() {
        return this.validUntilPicker;
    }

    TextField codePatternField() {
        return this.codePatternField;
    }

    TextField reductionGroupField() {
        return this.reductionGroupField;
    }

    Spinner<Integer> familyCountSpinner() {
        return this.familyCountSpinner;
    }

    DualListChooser<MembershipReductionCategoryItem> categoryChooser() {
        return this.categoryChooser;
    }

    /**
     * Replaces the object's category id list as a whole with the ids of the chooser's selected
     * items, in the order the chooser returns them. An empty selection stores an empty list, and
     * the list comes from Stream.toList, so it cannot be modified.
     */
    void syncCategoryIdsToFxo() {
        this.model().object().categoryIdsProperty()
                .set(this.categoryChooser.selectedItems().stream().map(MembershipReductionCategoryItem::id).toList());
    }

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
}

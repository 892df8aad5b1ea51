/*
 * Builds the JavaFX detail form for one membership enrollment and exposes its widgets to the
 * controller through package-private accessors. initView lays out read-only labels, combo boxes,
 * lists and toggle switches in section cards inside a FormSectionsPane. The payments area is a
 * list paired with one shared editor: choosing a row calls bindPaymentEditor, which removes the
 * previous listeners, fills the fields from that payment and only then attaches new listeners that
 * write edits back into the payment object. Those listeners call the controller to re-sort rows,
 * recompute totals and installment data, and maybe add a refund. The boundPayment field, the seven
 * listener fields and the sortingPayments flag are the state that all of these methods share.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentPaymentFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.common.ui.SearchableComboBox;
import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.formimage.FormImageField;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.person.PersonFormDialog;
import net.lanvilin.manager.dto.MembershipEnrollmentCategoryChoiceDto;
import net.lanvilin.manager.util.CheckBankNameCatalog;
import net.lanvilin.manager.util.EntityImageFieldHints;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Membership enrollment detail view.
 */
public final class MembershipEnrollmentFormView
        extends AbstractView<MembershipEnrollmentFormModel, VBox, MembershipEnrollmentFormController> {

    /**
     * Bundle name passed to every ClubI18n.text lookup in this view, so all labels here resolve
     * their keys inside the same message set.
     */
    private static final String I18N = "membership";

    /**
     * Read-only labels start with the "—" placeholder from readOnlyLabel until the controller sets
     * their text through the accessors near the end of the class.
     */
    private final Label confirmationReferenceLabel = readOnlyLabel();
    private final Label personDisplayNameLabel = readOnlyLabel();
    private final Button editLinkedPersonButton = new Button();
    private final Label existingMemberLabel = readOnlyLabel();
    private final Label tshirtSizeLabel = readOnlyLabel();
    private final Label acceptedInternalRulesAtLabel = readOnlyLabel();
    private final Label acceptedTermsAtLabel = readOnlyLabel();
    private final Label paymentMethodLabel = readOnlyLabel();
    private final Label paidAmountLabel = readOnlyLabel();
    private final Label suggestedContributionLabel = readOnlyLabel();
    /**
     * Three toggles share validationToggleGroup, so at most one validation state is selected at a
     * time; the controller reaches each one through its own accessor.
     */
    private final ToggleButton validatedOffToggle = new ToggleButton(
            ClubI18n.text(I18N, "enrollment.validation.notValidated"));
    private final ToggleButton validatedOnToggle = new ToggleButton(
            ClubI18n.text(I18N, "enrollment.validation.validated"));
    private final ToggleButton validatedCancelledToggle = new ToggleButton(
            ClubI18n.text(I18N, "enrollment.validation.cancelled"));
    /**
     * Groups the three validation toggles; setupValidationSwitch attaches them, and initView calls
     * it before it places them in their row.
     */
    private final ToggleGroup validationToggleGroup = new ToggleGroup();
    private final ToggleButton federationLicenceNoneToggle = new ToggleButton(
            ClubI18n.text(I18N, "enrollment.licenceEdition.none"));
    private final ToggleButton federationLicenceEditedToggle = new ToggleButton(
            ClubI18n.text(I18N, "enrollment.licenceEdition.edited"));
    private final ToggleButton federationLicenceExternalToggle = new ToggleButton(
            ClubI18n.text(I18N, "enrollment.licenceEdition.externalClub"));
    /**
     * Groups the three licence toggles; each toggle carries a code in its user data, set in
     * setupLicenceEditionSwitch, and the group itself is exposed to the controller.
     */
    private final ToggleGroup federationLicenceToggleGroup = new ToggleGroup();
    private final Label balanceSummaryLabel = readOnlyLabel();
    private final Label paymentStatusLabel = readOnlyLabel();
    private final Label statusLabel = readOnlyLabel();
    /**
     * Rows are drawn by the cell factory set in setupPaymentsList; selecting a row drives the
     * shared payment editor below.
     */
    private final ListView<MembershipEnrollmentPaymentFxo> paymentsList = new ListView<>();
    private final Button addPaymentButton = new Button(ClubI18n.text(I18N, "enrollment.payment.add"));
    private final Button addRefundButton = new Button(ClubI18n.text(I18N, "enrollment.payment.refund"));
    private final Button removePaymentButton = new Button(ClubI18n.text(I18N, "enrollment.payment.remove"));
    private final CheckBox paymentEncashedCheckBox = new CheckBox(
            ClubI18n.text(I18N, "enrollment.payment.encashed"));
    private final ComboBox<String> paymentMethodComboBox = new ComboBox<>();
    private final TextField paymentAmountField = new TextField();
    private final ComboBox<String> paymentBankComboBox = new ComboBox<>();
    private final TextField paymentCheckNumberField = new TextField();
    private final Label paymentReceivedAtLabel = new Label(ClubI18n.text(I18N, "enrollment.payment.receivedAt"));
    private final Label paymentEncashedAtLabel = new Label(ClubI18n.text(I18N, "enrollment.payment.encashedAt"));
    private final DatePicker paymentReceivedDatePicker = new DatePicker();
    private final Label paymentExpectedEncashmentAtLabel =
            new Label(ClubI18n.text(I18N, "enrollment.payment.expectedEncashmentAt"));
    private final Label paymentExpectedEncashmentLabel = readOnlyLabel();
    private final DatePicker paymentEncashedDatePicker = new DatePicker();
    /**
     * Containers for the check fields and the encashed rows, so visibility code can show or hide a
     * whole block and collapse its space with setManaged.
     */
    private final VBox paymentCheckDetailsBox = new VBox(8);
    private final VBox paymentEncashedRow = new VBox(8);
    private final VBox paymentEncashedAtRow = new VBox(8);
    /**
     * Payment the editor fields currently write into, or null when nothing is bound; every editor
     * listener compares its captured payment with this field and does nothing when they differ.
     */
    private MembershipEnrollmentPaymentFxo boundPayment;
    private final Label enrolledAtLabel = readOnlyLabel();
    private final Label billingNameLabel = readOnlyLabel();
    private final Label billingEmailLabel = readOnlyLabel();
    private final Label billingAddressLabel = readOnlyLabel();
    /**
     * Category picker backed by categoryChoices through a filtered list that wireCategoryChoices
     * creates on its first call.
     */
    private final ComboBox<MembershipEnrollmentCategoryChoiceDto> categoryComboBox = new ComboBox<>();
    private final ObservableList<MembershipEnrollmentCategoryChoiceDto> categoryChoices =
            FXCollections.observableArrayList();
    /**
     * Created once in wireCategoryChoices over categoryChoices; later calls only change the
     * backing list, which this filtered view follows.
     */
    private FilteredList<MembershipEnrollmentCategoryChoiceDto> filteredCategoryChoices;
    /**
     * Guards wireCategoryChoices so the searchable combo is wired a single time; later calls only
     * replace the choices.
     */
    private boolean categoryComboWired;
    private final ComboBox<String> medicalCertificateModeComboBox = new ComboBox<>();
    private final TextArea medicalCertificateCommentArea = new TextArea();
    private final ComboBox<String> parentalAuthorizationComboBox = new ComboBox<>();
    private final ComboBox<String> imageRightsComboBox = new ComboBox<>();
    private final FormImageField portraitField =
            new FormImageField(FormImageField.PreviewSize.CATEGORY_IMAGE,
                    EntityImageFieldHints.personPhoto(), 256_000L, "enrollment-portrait");
    private final MembershipEnrollmentEditPanels editPanels = new MembershipEnrollmentEditPanels();
    private final ListView<String> referentsList = readOnlyStringList();
    private final ListView<MembershipEnrollmentDocumentItem> documentsList = new ListView<>();
    private final Button downloadDocumentButton = new Button(ClubI18n.text(I18N, "enrollment.downloadDocument"));
    private final Button downloadInvoiceButton = new Button(ClubI18n.text(I18N, "enrollment.downloadInvoice"));
    private final Button resendStatusEmailButton = new Button(ClubI18n.text(I18N, "enrollment.resendStatusEmail"));
    /**
     * Listeners held in fields so unbindPaymentEditor can remove exactly the instances
     * bindPaymentEditor attached; without this, each rebind would stack another listener writing
     * into an earlier payment.
     */
    private ChangeListener<String> paymentAmountListener;
    /** Tri de la liste en cours : la ligne choisie reste choisie ; la sélection vide que le tri traverse ne délie pas l'éditeur. */
    private boolean sortingPayments;
    private ChangeListener<String> paymentMethodListener;
    private ChangeListener<String> paymentBankListener;
    private ChangeListener<String> paymentCheckListener;
    private ChangeListener<LocalDate> paymentDateListener;
    private ChangeListener<Boolean> paymentEncashedListener;
    private ChangeListener<LocalDate> paymentEncashedDateListener;

    /**
     * Hands the model to the framework base class, which drives initView and the other lifecycle
     * hooks below.
     */
    public MembershipEnrollmentFormView(final MembershipEnrollmentFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // Lets the category combo grow to the full width of its grid cell.
        categoryComboBox.setMaxWidth(Double.MAX_VALUE);
        // Medical mode choices mix raw codes and a localized text; the controller reads and writes
        // these exact strings through the combo accessor.
        medicalCertificateModeComboBox.getItems().setAll(
                "QUESTIONNAIRE_ALL_NO",
                "CERTIFICATE_FILE",
                ClubI18n.text(I18N, "enrollment.medical.adult"));
        parentalAuthorizationComboBox.getItems().setAll(
                ClubI18n.text(I18N, "enrollment.parental.granted"),
                ClubI18n.text(I18N, "enrollment.parental.denied"),
                ClubI18n.text(I18N, "enrollment.medical.adult"));
        imageRightsComboBox.getItems().setAll(
                ClubI18n.text(I18N, "enrollment.imageRights.granted"),
                ClubI18n.text(I18N, "enrollment.imageRights.denied"));
        medicalCertificateCommentArea.setPrefRowCount(2);
        MaterialToolbarIcons.applyEdit(editLinkedPersonButton);
        editLinkedPersonButton.setTooltip(new Tooltip("Modifier la personne"));
        editLinkedPersonButton.getStyleClass().add("form-inline-action");
        // The edit button shows only when PersonFormDialog.canEditPerson allows it; the check is
        // made once, while the view is built.
        editLinkedPersonButton.setVisible(PersonFormDialog.canEditPerson());

        // The member name label takes the spare width so the edit button sits at the right end of
        // the row.
        final HBox memberRow = new HBox(8, personDisplayNameLabel, editLinkedPersonButton);
        HBox.setHgrow(personDisplayNameLabel, Priority.ALWAYS);

        final FormGrid membershipGrid = new FormGrid();
        // addPair takes a row index and returns the index for the next pair, so each assignment
        // moves the grid down one slot; the last call in a grid drops its result.
        int r = 0;
        r = membershipGrid.addPair(r, ClubI18n.text(I18N, "enrollment.field.reference"), confirmationReferenceLabel);
        r = membershipGrid.addPair(r, ClubI18n.text(I18N, "enrollment.field.member"), memberRow);
        r = membershipGrid.addPair(r, ClubI18n.text(I18N, "enrollment.field.category"), categoryComboBox);
        r = membershipGrid.addPair(r, ClubI18n.text(I18N, "enrollment.field.renewal"), existingMemberLabel);
        membershipGrid.addPair(r, ClubI18n.text(I18N, "enrollment.field.enrolledAt"), enrolledAtLabel);

        final FormGrid documentsGrid = new FormGrid();
        int d = 0;
        d = documentsGrid.addPair(d, ClubI18n.text(I18N, "enrollment.field.medicalMode"), medicalCertificateModeComboBox);
        d = documentsGrid.addPair(d, ClubI18n.text(I18N, "enrollment.field.medicalComment"), medicalCertificateCommentArea);
        d = documentsGrid.addPair(d, ClubI18n.text(I18N, "enrollment.field.parentalAuth"), parentalAuthorizationComboBox);
        d = documentsGrid.addPair(d, ClubI18n.text(I18N, "enrollment.field.imageRights"), imageRightsComboBox);
        d = documentsGrid.addPair(d, ClubI18n.text(I18N, "enrollment.field.internalRules"), acceptedInternalRulesAtLabel);
        documentsGrid.addPair(d, ClubI18n.text(I18N, "enrollment.field.terms"), acceptedTermsAtLabel);

        final FormGrid paymentGrid = new FormGrid();
        int p = 0;
        p = paymentGrid.addPair(p, ClubI18n.text(I18N, "enrollment.field.paymentMethod"), paymentMethodLabel);
        p = paymentGrid.addPair(p, ClubI18n.text(I18N, "enrollment.field.amountDue"), paidAmountLabel);
        p = paymentGrid.addPair(p, ClubI18n.text(I18N, "enrollment.field.contribution"), suggestedContributionLabel);
        p = paymentGrid.addPair(p, ClubI18n.text(I18N, "enrollment.field.paymentStatus"), paymentStatusLabel);
        p = paymentGrid.addPair(p, ClubI18n.text(I18N, "enrollment.field.technicalStatus"), statusLabel);
        p = paymentGrid.addPair(p, ClubI18n.text(I18N, "enrollment.field.billingName"), billingNameLabel);
        p = paymentGrid.addPair(p, ClubI18n.text(I18N, "enrollment.field.billingEmail"), billingEmailLabel);
        paymentGrid.addPair(p, ClubI18n.text(I18N, "enrollment.field.billingAddress"), billingAddressLabel);

        // These setup calls run before the toggles and payment widgets are placed in containers;
        // setupPaymentEditor leaves every editor field disabled until a row is chosen.
        setupValidationSwitch();
        setupLicenceEditionSwitch();
        setupPaymentsList();
        setupPaymentEditor();
        // The validation and licence switches reuse the same "validation-switch" style class so
        // both render as segmented buttons.
        final HBox validationSwitch = new HBox(8, validatedOffToggle, validatedOnToggle, validatedCancelledToggle);
        validationSwitch.getStyleClass().add("validation-switch");
        final VBox validationBox = new VBox(8,
                new Label(ClubI18n.text(I18N, "enrollment.section.validation")),
                validationSwitch);

        final HBox federationLicenceSwitch = new HBox(8,
                federationLicenceNoneToggle, federationLicenceEditedToggle, federationLicenceExternalToggle);
        federationLicenceSwitch.getStyleClass().add("validation-switch");
        final VBox licenceEditionBox = new VBox(8,
                new Label(ClubI18n.text(I18N, "enrollment.section.licenceEdition")),
                new Label(ClubI18n.text(I18N, "enrollment.licenceEdition.help")),
                federationLicenceSwitch);
        // Fixed preferred height keeps the payments list compact, with the editor grid right under
        // it.
        paymentsList.setPrefHeight(160);
        final HBox paymentActions = new HBox(8, addPaymentButton, addRefundButton, removePaymentButton);
        final FormGrid paymentEditorGrid = new FormGrid();
        int pe = 0;
        // The editor starts with the regular payment methods; configureRefundEditorMode swaps in
        // the refund list when a refund row is bound.
        paymentMethodComboBox.getItems().setAll(MembershipEnrollmentLabels.PAYMENT_EDITOR_METHODS);
        // The same cell type is used for the popup rows and the button cell, so both the open list
        // and the closed combo show the localized method label instead of the raw code.
        paymentMethodComboBox.setCellFactory(listView -> paymentMethodCell());
        paymentMethodComboBox.setButtonCell(paymentMethodCell());
        paymentMethodComboBox.setMaxWidth(Double.MAX_VALUE);
        pe = paymentEditorGrid.addPair(pe,
                ClubI18n.text(I18N, "enrollment.payment.type"), paymentMethodComboBox);
        final FormGrid checkDetailsGrid = new FormGrid();
        int cd = 0;
        // The bank combo is editable so a bank missing from the predefined catalog can be typed;
        // the editor listens to the text of this combo's editor, not to its value.
        paymentBankComboBox.setEditable(true);
        paymentBankComboBox.setMaxWidth(Double.MAX_VALUE);
        paymentBankComboBox.getItems().setAll(CheckBankNameCatalog.predefined());
        paymentBankComboBox.setPromptText(ClubI18n.text(I18N, "enrollment.payment.bank"));
        cd = checkDetailsGrid.addPair(cd,
                ClubI18n.text(I18N, "enrollment.payment.bank"), paymentBankComboBox);
        cd = checkDetailsGrid.addPair(cd,
                ClubI18n.text(I18N, "enrollment.payment.checkNumber"), paymentCheckNumberField);
        // Check details start hidden and take no layout space; updatePaymentEditorFieldVisibility
        // shows them only for methods that need check details.
        paymentCheckDetailsBox.getChildren().setAll(checkDetailsGrid);
        paymentCheckDetailsBox.setVisible(false);
        paymentCheckDetailsBox.setManaged(false);
        paymentEncashedRow.getChildren().setAll(paymentEncashedCheckBox);
        paymentEncashedAtRow.getChildren().setAll(paymentEncashedDatePicker);
        pe = paymentEditorGrid.addPair(pe,
                ClubI18n.text(I18N, "enrollment.payment.amount"), paymentAmountField);
        // Rows with an empty label hold whole blocks (check details, encashed checkbox) that are
        // hidden or shown as one unit.
        pe = paymentEditorGrid.addPair(pe, "", paymentCheckDetailsBox);
        // Passing the Label objects themselves, not strings, lets configureRefundEditorMode rename
        // the received-at label and lets visibility code hide these labels and their parents.
        pe = paymentEditorGrid.addPair(pe, paymentReceivedAtLabel, paymentReceivedDatePicker);
        pe = paymentEditorGrid.addPair(pe, paymentExpectedEncashmentAtLabel, paymentExpectedEncashmentLabel);
        pe = paymentEditorGrid.addPair(pe, "", paymentEncashedRow);
        pe = paymentEditorGrid.addPair(pe, paymentEncashedAtLabel, paymentEncashedAtRow);

        // Payments pane stacks the balance summary, the list, the add/refund/remove buttons and
        // the editor grid, top to bottom.
        final VBox paymentsPane = new VBox(8, balanceSummaryLabel, paymentsList, paymentActions, paymentEditorGrid);
        HBox.setHgrow(paymentsPane, Priority.ALWAYS);

        editPanels.optionsBox().setPrefHeight(160);
        editPanels.reductionsBox().setPrefHeight(120);
        documentsList.setPrefHeight(120);
        // Placeholder text appears in the documents list when it has no items.
        documentsList.setPlaceholder(new Label(ClubI18n.text(I18N, "enrollment.emptyList")));
        // Each document row shows its displayLabel; emptied or reused cells have their text
        // cleared so stale labels do not linger.
        documentsList.setCellFactory(listView -> new ListCell<MembershipEnrollmentDocumentItem>() {
            @Override
            protected void updateItem(final MembershipEnrollmentDocumentItem item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.displayLabel());
            }
        });
        // The three document buttons start disabled and stretch evenly across the row; enabling
        // them is left to whoever holds the accessors.
        downloadDocumentButton.getStyleClass().addAll("crud-button");
        downloadDocumentButton.setDisable(true);
        downloadDocumentButton.setMaxWidth(Double.MAX_VALUE);
        downloadInvoiceButton.getStyleClass().addAll("crud-button");
        downloadInvoiceButton.setDisable(true);
        downloadInvoiceButton.setMaxWidth(Double.MAX_VALUE);
        resendStatusEmailButton.getStyleClass().addAll("crud-button");
        resendStatusEmailButton.setDisable(true);
        resendStatusEmailButton.setMaxWidth(Double.MAX_VALUE);
        final HBox documentActions = new HBox(8, downloadDocumentButton, downloadInvoiceButton, resendStatusEmailButton);
        HBox.setHgrow(downloadDocumentButton, Priority.ALWAYS);
        HBox.setHgrow(downloadInvoiceButton, Priority.ALWAYS);
        HBox.setHgrow(resendStatusEmailButton, Priority.ALWAYS);
        final VBox documentsContent = new VBox(12, documentsGrid, documentsList, documentActions);

        // Section cards appear in this order: membership, options, reductions, referents,
        // documents, payments, validation, licence edition, then the payment summary grid.
        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.USERS,
                        ClubI18n.text(I18N, "enrollment.section.membership"), membershipGrid),
                new FormSectionCard(DashboardIcon.BOOK,
                        ClubI18n.text(I18N, "enrollment.section.options"), editPanels.optionsBox()),
                new FormSectionCard(DashboardIcon.CLIPBOARD,
                        ClubI18n.text(I18N, "enrollment.section.reductions"), editPanels.reductionsBox()),
                new FormSectionCard(DashboardIcon.USERS,
                        ClubI18n.text(I18N, "enrollment.section.referents"), referentsList),
                new FormSectionCard(DashboardIcon.CERTIFICATE,
                        ClubI18n.text(I18N, "enrollment.section.documents"), documentsContent),
                new FormSectionCard(DashboardIcon.CLIPBOARD,
                        ClubI18n.text(I18N, "enrollment.section.payments"), paymentsPane),
                new FormSectionCard(DashboardIcon.CLIPBOARD,
                        ClubI18n.text(I18N, "enrollment.section.validation"), validationBox),
                new FormSectionCard(DashboardIcon.CLIPBOARD,
                        ClubI18n.text(I18N, "enrollment.section.licenceEdition"), licenceEditionBox),
                new FormSectionCard(DashboardIcon.CLIPBOARD,
                        ClubI18n.text(I18N, "enrollment.section.payment"), paymentGrid));

        // node() is the VBox root supplied by the base view; letting the sections pane grow
        // vertically makes it fill the window height.
        node().getChildren().add(sections);
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    /**
     * Empty lifecycle hooks: all building happens in initView, and values are pushed in from
     * outside through the accessors.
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
     * Puts the three validation toggles in one group and gives them equal growth and width, so the
     * switch fills its row; each toggle gets a modifier class for its own color.
     */
    private void setupValidationSwitch() {
        validatedOffToggle.setToggleGroup(validationToggleGroup);
        validatedOnToggle.setToggleGroup(validationToggleGroup);
        validatedCancelledToggle.setToggleGroup(validationToggleGroup);
        validatedOffToggle.setMaxWidth(Double.MAX_VALUE);
        validatedOnToggle.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(validatedOffToggle, Priority.ALWAYS);
        HBox.setHgrow(validatedOnToggle, Priority.ALWAYS);
        validatedOffToggle.getStyleClass().addAll("validation-switch__option", "validation-switch__option--not-validated");
        validatedOnToggle.getStyleClass().addAll("validation-switch__option", "validation-switch__option--validated");
        validatedCancelledToggle.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(validatedCancelledToggle, Priority.ALWAYS);
        validatedCancelledToggle.getStyleClass().addAll("validation-switch__option", "validation-switch__option--cancelled");
    }

    /**
     * Builds the licence switch the same way as the validation switch and also tags each toggle
     * with a code in its user data, so the selected toggle of federationLicenceToggleGroup yields
     * a code rather than a localized text.
     */
    private void setupLicenceEditionSwitch() {
        federationLicenceNoneToggle.setToggleGroup(federationLicenceToggleGroup);
        federationLicenceEditedToggle.setToggleGroup(federationLicenceToggleGroup);
        federationLicenceExternalToggle.setToggleGroup(federationLicenceToggleGroup);
        federationLicenceNoneToggle.setUserData("NONE");
        federationLicenceEditedToggle.setUserData("EDITED");
        federationLicenceExternalToggle.setUserData("EXTERNAL");
        // Shared sizing and base style for all three licence toggles; the loop keeps them
        // identical before each gets its own modifier class below.
        for (ToggleButton toggle : new ToggleButton[]{
                federationLicenceNoneToggle, federationLicenceEditedToggle, federationLicenceExternalToggle}) {
            toggle.setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(toggle, Priority.ALWAYS);
            toggle.getStyleClass().add("validation-switch__option");
        }
        // The licence toggles borrow the validation color modifiers, plus an "--external" modifier
        // for the third option.
        federationLicenceNoneToggle.getStyleClass().add("validation-switch__option--not-validated");
        federationLicenceEditedToggle.getStyleClass().add("validation-switch__option--validated");
        federationLicenceExternalToggle.getStyleClass().add("validation-switch__option--external");
    }

    /**
     * Installs the row renderer for payments and the selection listener that binds the editor to
     * the chosen payment.
     */
    private void setupPaymentsList() {
        paymentsList.setCellFactory(listView -> new ListCell<MembershipEnrollmentPaymentFxo>() {
            @Override
            protected void updateItem(final MembershipEnrollmentPaymentFxo item, final boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused for other items, so the encashed style class is removed first
                // and added back only for a VALIDATED item; otherwise a recycled cell would keep
                // the locked look.
                getStyleClass().remove("enrollment-payments-list-cell--encashed");
                if (!empty && item != null) {
                    // Encashed (VALIDATED) installments are locked and rendered
                    // bold with a leading 🔒 marker.
                    final String status = item.statusProperty().get();
                    if ("VALIDATED".equals(status)) {
                        getStyleClass().add("enrollment-payments-list-cell--encashed");
                        // Inline bold is set for locked rows and reset with setStyle(null) for the
                        // others, for the same reuse reason.
                        setStyle("-fx-font-weight: bold;");
                        setGraphic(null);
                        setText("\uD83D\uDD12 " + item.summaryLabel());
                    } else {
                        setStyle(null);
                        setGraphic(null);
                        setText(item.summaryLabel());
                    }
                } else {
                    // Empty rows clear their text and graphic so a reused cell shows nothing.
                    setText(null);
                    setGraphic(null);
                }
            }
        });
        // A null selection unbinds the editor only when no sort is running; during
        // refreshPaymentList the list can pass through an empty selection, and this guard keeps
        // the editor tied to the payment being edited. Any non-null selection always rebinds.
        paymentsList.getSelectionModel().selectedItemProperty().addListener((obs, oldItem, newItem) -> {
            if (newItem != null || !sortingPayments) {
                bindPaymentEditor(newItem);
            }
        });
    }

    /**
     * Starting state before any payment is chosen: all editor inputs and the remove button are
     * disabled and the conditional rows are hidden.
     */
    private void setupPaymentEditor() {
        paymentMethodComboBox.setDisable(true);
        paymentAmountField.setDisable(true);
        paymentBankComboBox.setDisable(true);
        paymentCheckNumberField.setDisable(true);
        paymentReceivedDatePicker.setDisable(true);
        paymentEncashedCheckBox.setDisable(true);
        paymentEncashedDatePicker.setDisable(true);
        removePaymentButton.setDisable(true);
        updatePaymentEditorFieldVisibility(false, false, false);
    }

    /** Prompts for the refund payment method; returns null when cancelled. */
    String promptRefundMethod() {
        // Builds a modal dialog with one radio button per refund method; each button's user data
        // holds the method code returned on OK.
        final Dialog<String> dialog = new Dialog<>();
        dialog.setTitle(ClubI18n.text(I18N, "enrollment.payment.refund"));
        dialog.setHeaderText(ClubI18n.text(I18N, "enrollment.refund.chooseType"));

        final ToggleGroup group = new ToggleGroup();
        final VBox box = new VBox(8);
        for (final String method : MembershipEnrollmentLabels.REFUND_EDITOR_METHODS) {
            final RadioButton option = new RadioButton(MembershipEnrollmentLabels.paymentMethodLabel(method));
            option.setToggleGroup(group);
            option.setUserData(method);
            // CHEQUE is preselected when it appears among the refund methods, so pressing OK
            // straight away returns it; if it is absent, nothing is selected and OK returns null.
            if ("CHEQUE".equals(method)) {
                option.setSelected(true);
            }
            box.getChildren().add(option);
        }
        dialog.getDialogPane().setContent(box);
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.CANCEL, ButtonType.OK);
        // Any button other than OK, including closing the window, maps to null; OK with no
        // selected radio also gives null.
        dialog.setResultConverter(buttonType -> {
            if (buttonType != ButtonType.OK) {
                return null;
            }
            final Toggle selected = group.getSelectedToggle();
            return selected != null ? (String) selected.getUserData() : null;
        });
        // The dialog gets the refund button's window as owner only when the button is already
        // shown in a window; otherwise it opens without an owner.
        if (addRefundButton.getScene() != null && addRefundButton.getScene().getWindow() != null) {
            dialog.initOwner(addRefundButton.getScene().getWindow());
        }
        // showAndWait blocks until the dialog closes; an empty result becomes null for the caller.
        return dialog.showAndWait().orElse(null);
    }

    /** Asks for confirmation before removing the "encashed" flag. */
    private boolean confirmUnencash() {
        // Warning alert with Cancel and a localized confirm button whose button data is OK_DONE.
        final Alert alert = new Alert(Alert.AlertType.WARNING);
        alert.setTitle(ClubI18n.text(I18N, "enrollment.payment.unencash.title"));
        alert.setHeaderText(ClubI18n.text(I18N, "enrollment.payment.unencash.title"));
        alert.setContentText(ClubI18n.text(I18N, "enrollment.payment.unencash.message"));
        alert.getButtonTypes().setAll(
                ButtonType.CANCEL,
                new ButtonType(ClubI18n.text(I18N, "enrollment.payment.unencash.confirm"), ButtonBar.ButtonData.OK_DONE));
        // Attaches the alert to the checkbox's window only when that window exists.
        if (paymentEncashedCheckBox.getScene() != null && paymentEncashedCheckBox.getScene().getWindow() != null) {
            alert.initOwner(paymentEncashedCheckBox.getScene().getWindow());
        }
        // Returns true only when the chosen button has OK_DONE data, which here is only the
        // confirm button; Cancel or closing the alert returns false.
        return alert.showAndWait()
                .filter(button -> button.getButtonData() == ButtonBar.ButtonData.OK_DONE)
                .isPresent();
    }

    /** Lets the controller re-sort the payments and refreshes the list. */
    void refreshPaymentList() {
        // Raises the sorting flag around the controller's sort so the selection listener ignores
        // the empty selection the reordering can produce.
        sortingPayments = true;
        // finally clears the flag even if the sort throws; a flag left set would stop a later real
        // deselection from unbinding the editor.
        try {
            controller().sortPaymentsForDisplay();
        } finally {
            sortingPayments = false;
        }
        // refresh redraws every visible cell, so summary labels and lock markers reflect the
        // latest edits even when the list items stay the same objects.
        paymentsList.refresh();
    }

    void bindPaymentEditor(final MembershipEnrollmentPaymentFxo payment) {
        // Old listeners are removed first, so the field updates below only change the widgets and
        // do not write into either the old payment or this one.
        unbindPaymentEditor();
        boundPayment = payment;
        // Three derived flags: enabled when a payment is given, encashed when its status is
        // VALIDATED, editable when enabled and not encashed. For example, a VALIDATED cheque gives
        // enabled=true, encashed=true, editable=false, so only the encashed checkbox stays usable.
        final boolean enabled = payment != null;
        // Encashed payments are locked: they must be unticked before they can be edited.
        final boolean encashed = enabled
                && "VALIDATED".equals(payment.statusProperty().get());
        final boolean editable = enabled && !encashed;
        // immediateRefund needs both a refund amount and a method that isImmediateRefundMethod
        // accepts; such rows keep the checkbox locked and hide the encashed rows.
        final boolean immediateRefund = enabled && MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get())
                && MembershipEnrollmentLabels.isImmediateRefundMethod(payment.paymentMethodProperty().get());
        paymentMethodComboBox.setDisable(!editable);
        paymentAmountField.setDisable(!editable);
        paymentBankComboBox.setDisable(!editable);
        paymentCheckNumberField.setDisable(!editable);
        paymentReceivedDatePicker.setDisable(!editable);
        // Immediate refunds are encashed by definition: keep the checkbox ticked
        // and locked. The user picks the outflow date through the received-at picker.
        paymentEncashedCheckBox.setDisable(!enabled || immediateRefund);
        updateRemovePaymentButton(payment);
        // With no payment, every field is cleared, the encashed date picker is disabled,
        // conditional rows are hidden, and the method returns before any listener is attached,
        // leaving the editor unbound.
        if (!enabled) {
            paymentMethodComboBox.getSelectionModel().clearSelection();
            paymentAmountField.clear();
            paymentBankComboBox.setValue(null);
            paymentBankComboBox.getEditor().clear();
            paymentCheckNumberField.clear();
            paymentReceivedDatePicker.setValue(null);
            paymentEncashedCheckBox.setSelected(false);
            paymentEncashedDatePicker.setValue(null);
            paymentEncashedDatePicker.setDisable(true);
            updatePaymentEditorFieldVisibility(false, false, false);
            return;
        }
        final String method = payment.paymentMethodProperty().get();
        // A null or blank method shows as CHEQUE in the combo; nothing is written to the payment
        // here because no listener is attached yet.
        paymentMethodComboBox.setValue(method == null || method.isBlank() ? "CHEQUE" : method);
        final boolean refund = MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get());
        // Refund rows always show the received-at row (labelled as handover by
        // configureRefundEditorMode) and never the check details or expected encashment; other
        // rows follow what the method requires.
        updatePaymentEditorFieldVisibility(
                !refund && MembershipEnrollmentLabels.requiresCheckDetails(paymentMethodComboBox.getValue()),
                refund || MembershipEnrollmentLabels.requiresReceivedAt(paymentMethodComboBox.getValue()),
                !refund && MembershipEnrollmentLabels.requiresExpectedEncashment(paymentMethodComboBox.getValue()));
        // Montant en cours de saisie (« 12, » avant « 12,50 »), que le tri relie de nouveau : il reste tel que tapé.
        if (!amountFieldReads(payment.amountProperty().get())) {
            // The amount is written in plain notation, and a null amount gives an empty field.
            paymentAmountField.setText(payment.amountProperty().get() != null
                    ? payment.amountProperty().get().toPlainString() : "");
        }
        // setPaymentBankValue adds an unknown bank name to the list before selecting it, so a
        // stored name outside the catalog still shows.
        setPaymentBankValue(payment.checkBankNameProperty().get());
        paymentCheckNumberField.setText(payment.checkNumberProperty().get());
        // Expected encashment is shown only for non-refund methods that need it; when it is
        // missing but a received date and installment index exist, the controller computes it
        // first so the label can show it.
        if (MembershipEnrollmentLabels.requiresExpectedEncashment(paymentMethodComboBox.getValue())
                && !refund) {
            if (payment.expectedEncashmentAtProperty().get() == null
                    && payment.receivedAtProperty().get() != null
                    && payment.checkInstallmentIndexProperty().get() != null) {
                controller().refreshExpectedEncashmentAt(payment);
            }
            // The expected date uses LocalDate.toString (ISO form); without one the label shows
            // "—".
            paymentExpectedEncashmentLabel.setText(payment.expectedEncashmentAtProperty().get() != null
                    ? payment.expectedEncashmentAtProperty().get().toString() : "—");
        } else {
            paymentExpectedEncashmentLabel.setText("—");
        }
        // Binding itself clears the payment's received date when the method does not use one and
        // the row is not a refund, so a stale date from an earlier method does not stay in the
        // model.
        if (!MembershipEnrollmentLabels.requiresReceivedAt(paymentMethodComboBox.getValue()) && !refund) {
            payment.receivedAtProperty().set(null);
        }
        paymentReceivedDatePicker.setValue(payment.receivedAtProperty().get());
        // For immediate refunds the encashed state is left to configureRefundEditorMode below,
        // which forces it ticked.
        if (!immediateRefund) {
            paymentEncashedCheckBox.setSelected(encashed);
            paymentEncashedDatePicker.setDisable(!editable || !encashed);
            // An encashed payment without a stored date shows today, and the next statement stores
            // today into the payment so widget and model agree.
            paymentEncashedDatePicker.setValue(encashed
                    ? (payment.encashedAtProperty().get() != null
                            ? payment.encashedAtProperty().get() : LocalDate.now())
                    : null);
            if (encashed && payment.encashedAtProperty().get() == null) {
                payment.encashedAtProperty().set(LocalDate.now());
            }
        }
        // Runs before the listeners are attached, so its method-list swap and forced encashed
        // state do not trigger the editor's own listeners.
        configureRefundEditorMode(payment);

        // Each listener captures this payment and returns early when boundPayment has moved on, so
        // a late event cannot write into a row that is no longer bound.
        paymentAmountListener = (obs, oldVal, newVal) -> {
            if (payment != boundPayment) {
                return;
            }
            if (newVal != null && !newVal.isBlank()) {
                // Text is trimmed and a comma becomes a dot before parsing, so "12,50" is stored
                // as 12.50; blank text stores null.
                payment.amountProperty().set(new BigDecimal(newVal.trim().replace(",", ".")));
            } else {
                payment.amountProperty().set(null);
            }
            // A changed amount can switch the row between payment and refund, so the editor mode
            // is recomputed, then the list is re-sorted and the live totals are updated.
            configureRefundEditorMode(payment);
            refreshPaymentList();
            controller().refreshLivePaymentTotals();
        };
        // Method listener: stores the chosen method, then cleans the fields that the new method or
        // refund state no longer uses.
        paymentMethodListener = (obs, oldVal, newVal) -> {
            if (payment != boundPayment) {
                return;
            }
            // A null or blank combo value is stored as CHEQUE, matching the default shown by
            // bindPaymentEditor.
            final String resolved = newVal != null && !newVal.isBlank()
                    ? newVal : "CHEQUE";
            payment.paymentMethodProperty().set(resolved);
            // Refund rows never keep cheque installment data, bank or check number, whatever
            // method is picked; both the model and the editor fields are cleared.
            if (MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get())) {
                payment.checkInstallmentIndexProperty().set(null);
                payment.checkInstallmentCountProperty().set(null);
                payment.expectedEncashmentAtProperty().set(null);
                payment.checkBankNameProperty().set("");
                payment.checkNumberProperty().set("");
                paymentBankComboBox.setValue(null);
                paymentBankComboBox.getEditor().clear();
                paymentCheckNumberField.clear();
                if (MembershipEnrollmentLabels.isImmediateRefundMethod(resolved)) {
                    // Immediate refund: exit is final at handover, encashed on the
                    // same day. Preserve an existing handover date if the user already
                    // picked one, otherwise default to today.
                    final LocalDate handover = payment.receivedAtProperty().get() != null
                            ? payment.receivedAtProperty().get() : LocalDate.now();
                    payment.receivedAtProperty().set(handover);
                    payment.encashedAtProperty().set(handover);
                    payment.statusProperty().set("VALIDATED");
                    // Reflect immediately in the editor fields.
                    paymentReceivedDatePicker.setValue(handover);
                } else {
                    // Keep an already encashed refund as VALIDATED; anything else
                    // goes back to PENDING with its encashed date cleared.
                    final String currentStatus = payment.statusProperty().get();
                    payment.statusProperty().set("VALIDATED".equals(currentStatus) ? "VALIDATED" : "PENDING");
                    if (!"VALIDATED".equals(payment.statusProperty().get())) {
                        payment.encashedAtProperty().set(null);
                    }
                }
                // Re-applies the refund mode so the encashed rows match the new method, shown for
                // deferred refunds and hidden for immediate ones.
                configureRefundEditorMode(payment);
            } else if (!MembershipEnrollmentLabels.requiresCheckDetails(resolved)) {
                payment.checkInstallmentIndexProperty().set(null);
                payment.checkInstallmentCountProperty().set(null);
                payment.checkBankNameProperty().set("");
                payment.checkNumberProperty().set("");
                paymentBankComboBox.setValue(null);
                paymentBankComboBox.getEditor().clear();
                paymentCheckNumberField.clear();
                if (!MembershipEnrollmentLabels.requiresExpectedEncashment(resolved)) {
                    payment.expectedEncashmentAtProperty().set(null);
                }
                if (!MembershipEnrollmentLabels.requiresReceivedAt(resolved)) {
                    payment.receivedAtProperty().set(null);
                    paymentReceivedDatePicker.setValue(null);
                }
                // Installment data is recomputed after this row leaves the cheque series, via the
                // controller.
                controller().refreshPaymentInstallmentMetadata();
            } else {
                // Check methods only fill in a missing expected encashment date, and only when
                // both an installment index and a received date are present.
                if (payment.expectedEncashmentAtProperty().get() == null
                        && payment.checkInstallmentIndexProperty().get() != null
                        && payment.receivedAtProperty().get() != null) {
                    controller().refreshExpectedEncashmentAt(payment);
                }
            }
            // Visibility uses the refund state read again from the payment, so the rows follow the
            // amount as it is now.
            final boolean refundNow = MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get());
            updatePaymentEditorFieldVisibility(
                    !refundNow && MembershipEnrollmentLabels.requiresCheckDetails(resolved),
                    refundNow || MembershipEnrollmentLabels.requiresReceivedAt(resolved),
                    !refundNow && MembershipEnrollmentLabels.requiresExpectedEncashment(resolved));
            // Methods with expected encashment also refresh installment metadata; a non-check
            // method that needs it gets the refresh twice, once in its branch and once here.
            if (MembershipEnrollmentLabels.requiresExpectedEncashment(resolved)) {
                controller().refreshPaymentInstallmentMetadata();
            }
            refreshPaymentList();
        };
        // Bank listener: copies the typed bank text into the payment, storing "" instead of null,
        // and redraws the list.
        paymentBankListener = (obs, oldVal, newVal) -> {
            if (payment != boundPayment) {
                return;
            }
            payment.checkBankNameProperty().set(newVal != null ? newVal : "");
            refreshPaymentList();
        };
        // Check-number listener: same rule as the bank, null becomes "".
        paymentCheckListener = (obs, oldVal, newVal) -> {
            if (payment != boundPayment) {
                return;
            }
            payment.checkNumberProperty().set(newVal != null ? newVal : "");
            refreshPaymentList();
        };
        // Received-date listener: stores the date as is, null included.
        paymentDateListener = (obs, oldVal, newVal) -> {
            if (payment != boundPayment) {
                return;
            }
            payment.receivedAtProperty().set(newVal);
            // For immediate refunds the encashed date follows the handover date and the status is
            // forced to VALIDATED on every change.
            if (MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get())
                    && MembershipEnrollmentLabels.isImmediateRefundMethod(payment.paymentMethodProperty().get())) {
                // Keep an immediate refund's outflow date in sync with its handover date.
                payment.encashedAtProperty().set(newVal);
                payment.statusProperty().set("VALIDATED");
            }
            refreshPaymentList();
        };
        paymentEncashedListener = (obs, oldVal, newVal) -> {
            if (payment != boundPayment) {
                return;
            }
            // Unticking an already-encashed installment requires explicit
            // confirmation; on refusal the checkbox is ticked again.
            if (Boolean.TRUE.equals(oldVal)
                    && !Boolean.TRUE.equals(newVal)
                    && "VALIDATED".equals(payment.statusProperty().get())
                    && !confirmUnencash()) {
                // Re-ticking fires this listener again with a true value, which re-applies the
                // encashed state before this call returns.
                paymentEncashedCheckBox.setSelected(true);
                return;
            }
            // The checkbox maps straight to status: ticked is VALIDATED, unticked is PENDING; the
            // encashed date picker is enabled only while ticked.
            payment.statusProperty().set(Boolean.TRUE.equals(newVal) ? "VALIDATED" : "PENDING");
            paymentEncashedDatePicker.setDisable(!Boolean.TRUE.equals(newVal));
            if (Boolean.TRUE.equals(newVal)) {
                // When ticked, methods that use a received date get today if they have none, and
                // methods that do not use one (outside refunds) get it cleared.
                if (MembershipEnrollmentLabels.requiresReceivedAt(payment.paymentMethodProperty().get())
                        && payment.receivedAtProperty().get() == null) {
                    payment.receivedAtProperty().set(LocalDate.now());
                    paymentReceivedDatePicker.setValue(payment.receivedAtProperty().get());
                }
                if (!MembershipEnrollmentLabels.requiresReceivedAt(payment.paymentMethodProperty().get())
                        && !MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get())) {
                    payment.receivedAtProperty().set(null);
                    paymentReceivedDatePicker.setValue(null);
                }
                // An existing encashed date is kept; only a missing one becomes today.
                if (payment.encashedAtProperty().get() == null) {
                    payment.encashedAtProperty().set(LocalDate.now());
                }
                paymentEncashedDatePicker.setValue(payment.encashedAtProperty().get());
            } else {
                // Unticking removes the encashed date from both the payment and the picker.
                payment.encashedAtProperty().set(null);
                paymentEncashedDatePicker.setValue(null);
            }
            // After a status change the list is re-sorted, totals recomputed, the controller may
            // create a refund, and the remove button is re-evaluated since encashed rows cannot be
            // removed.
            refreshPaymentList();
            controller().refreshLivePaymentTotals();
            controller().maybeAutoRefund();
            updateRemovePaymentButton(payment);
            // Once unticked, the row is no longer locked: rebind to refresh
            // the editor fields.
            if (!Boolean.TRUE.equals(newVal) && payment == boundPayment) {
                bindPaymentEditor(payment);
            }
        };
        // Encashed-date listener: stores the picked date, null included, and redraws the list.
        paymentEncashedDateListener = (obs, oldVal, newVal) -> {
            if (payment != boundPayment) {
                return;
            }
            payment.encashedAtProperty().set(newVal);
            refreshPaymentList();
        };
        // Listeners are attached last, after every field holds the bound payment's values, so
        // filling the fields above did not echo back into the model.
        paymentAmountField.textProperty().addListener(paymentAmountListener);
        paymentMethodComboBox.valueProperty().addListener(paymentMethodListener);
        // The bank listener watches the editor text, so typing updates the payment on each
        // keystroke, not only when a value is committed.
        paymentBankComboBox.getEditor().textProperty().addListener(paymentBankListener);
        paymentCheckNumberField.textProperty().addListener(paymentCheckListener);
        paymentReceivedDatePicker.valueProperty().addListener(paymentDateListener);
        paymentEncashedCheckBox.selectedProperty().addListener(paymentEncashedListener);
        paymentEncashedDatePicker.valueProperty().addListener(paymentEncashedDateListener);
    }

    /**
     * Remove is enabled only for a bound payment whose status is not VALIDATED.
     */
    private void updateRemovePaymentButton(final MembershipEnrollmentPaymentFxo payment) {
        // Encashed (VALIDATED) installments cannot be removed until they are unticked.
        final boolean encashed = payment != null
                && "VALIDATED".equals(payment.statusProperty().get());
        removePaymentButton.setDisable(payment == null || encashed);
    }

    private void setPaymentBankValue(final String bankName) {
        // The name is trimmed; null and blank both become empty, which clears the combo value and
        // leaves the editor text empty.
        final String value = bankName != null ? bankName.trim() : "";
        if (!value.isEmpty()) {
            // Names are matched to catalog entries without regard to case, so "bank" and "BANK" do
            // not both get listed; only a new name is appended.
            final boolean known = paymentBankComboBox.getItems().stream()
                    .anyMatch(item -> item != null && item.equalsIgnoreCase(value));
            if (!known) {
                paymentBankComboBox.getItems().add(value);
            }
        }
        paymentBankComboBox.setValue(value.isEmpty() ? null : value);
        // The editor text is set explicitly because the bank listener reads that text, not the
        // combo value.
        paymentBankComboBox.getEditor().setText(value);
    }

    /**
     * Removes each attached listener and nulls its field; null checks make a repeated call or a
     * call before any binding harmless.
     */
    private void unbindPaymentEditor() {
        if (paymentAmountListener != null) {
            paymentAmountField.textProperty().removeListener(paymentAmountListener);
            paymentAmountListener = null;
        }
        if (paymentMethodListener != null) {
            paymentMethodComboBox.valueProperty().removeListener(paymentMethodListener);
            paymentMethodListener = null;
        }
        if (paymentBankListener != null) {
            paymentBankComboBox.getEditor().textProperty().removeListener(paymentBankListener);
            paymentBankListener = null;
        }
        if (paymentCheckListener != null) {
            paymentCheckNumberField.textProperty().removeListener(paymentCheckListener);
            paymentCheckListener = null;
        }
        if (paymentDateListener != null) {
            paymentReceivedDatePicker.valueProperty().removeListener(paymentDateListener);
            paymentDateListener = null;
        }
        if (paymentEncashedListener != null) {
            paymentEncashedCheckBox.selectedProperty().removeListener(paymentEncashedListener);
            paymentEncashedListener = null;
        }
        if (paymentEncashedDateListener != null) {
            paymentEncashedDatePicker.valueProperty().removeListener(paymentEncashedDateListener);
            paymentEncashedDateListener = null;
        }
        // Clearing boundPayment makes any listener still holding an older payment return early.
        boundPayment = null;
    }

    /**
     * Shows a payment method code through its localized label; empty and null items show no text.
     */
    private static ListCell<String> paymentMethodCell() {
        return new ListCell<String>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : MembershipEnrollmentLabels.paymentMethodLabel(item));
            }
        };
    }

    /**
     * Wires the searchable combo once over the filtered list, then replaces the choices; a null
     * list is treated as empty.
     */
    void wireCategoryChoices(final List<MembershipEnrollmentCategoryChoiceDto> choices) {
        if (!categoryComboWired) {
            // The filter starts by accepting every item; SearchableComboBox.wire is handed this
            // list to work on.
            filteredCategoryChoices = new FilteredList<>(categoryChoices, item -> true);
            final StringConverter<MembershipEnrollmentCategoryChoiceDto> converter =
                    new StringConverter<MembershipEnrollmentCategoryChoiceDto>() {
                        @Override
                        public String toString(final MembershipEnrollmentCategoryChoiceDto choice) {
                            // Shows the choice name, or an empty string for a null choice or a
                            // null name.
                            return choice == null || choice.getName() == null ? "" : choice.getName();
                        }

                        @Override
                        public MembershipEnrollmentCategoryChoiceDto fromString(final String string) {
                            // Typed text is never turned into a choice here; selection has to come
                            // from the list.
                            return null;
                        }
                    };
            SearchableComboBox.wire(categoryComboBox, filteredCategoryChoices, converter);
            categoryComboWired = true;
        }
        // setAll replaces the contents of the same list, so the filtered list and combo already
        // wired keep following it.
        categoryChoices.setAll(choices != null ? choices : List.of());
    }

    /**
     * Tells whether the amount field already shows this amount, so binding can keep the user's
     * partial typing.
     */
    private boolean amountFieldReads(final BigDecimal amount) {
        final String text = paymentAmountField.getText();
        try {
            // Compared with compareTo, so scale does not matter: stored 12.50 and text "12,5"
            // match, and text "12," parses as 12 and matches a stored 12.
            return amount != null && text != null && !text.isBlank()
                    && amount.compareTo(new BigDecimal(text.trim().replace(",", "."))) == 0;
        } catch (final NumberFormatException notAnAmount) {
            // Text that does not parse counts as not matching, so binding replaces it with the
            // stored amount.
            return false;
        }
    }

    /**
     * Switches the editor between payment and refund mode: label text, method list, encashed rows,
     * and for immediate refunds the forced encashed state.
     */
    private void configureRefundEditorMode(final MembershipEnrollmentPaymentFxo payment) {
        final boolean refund = payment != null
                && MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get());
        // Refund rows relabel the received-at row as the handover date.
        paymentReceivedAtLabel.setText(refund
                ? ClubI18n.text(I18N, "enrollment.payment.handoverAt")
                : ClubI18n.text(I18N, "enrollment.payment.receivedAt"));
        final List<String> methods = refund
                ? MembershipEnrollmentLabels.REFUND_EDITOR_METHODS : MembershipEnrollmentLabels.PAYMENT_EDITOR_METHODS;
        // Liste des types remise seulement si elle change : la remettre vide le type choisi, que son écouteur fait chèque.
        if (!paymentMethodComboBox.getItems().equals(methods)) {
            paymentMethodComboBox.getItems().setAll(methods);
        }
        // With no payment the method is taken as "", and immediate mode needs a refund anyway, so
        // it stays off.
        final String method = payment != null ? payment.paymentMethodProperty().get() : "";
        final boolean immediate = refund && MembershipEnrollmentLabels.isImmediateRefundMethod(method);
        // Immediate refunds hide the encashed checkbox row, its date label and its picker, and
        // setManaged(false) removes their space from the layout.
        paymentEncashedRow.setVisible(!immediate);
        paymentEncashedRow.setManaged(!immediate);
        paymentEncashedAtLabel.setVisible(!immediate);
        paymentEncashedAtLabel.setManaged(!immediate);
        paymentEncashedAtRow.setVisible(!immediate);
        paymentEncashedAtRow.setManaged(!immediate);
        // Immediate refund: the handover date is kept or set to today, copied to the encashed
        // date, and the status is forced to VALIDATED in both model and widgets.
        if (immediate && payment != null) {
            final LocalDate handover = payment.receivedAtProperty().get() != null
                    ? payment.receivedAtProperty().get() : LocalDate.now();
            payment.receivedAtProperty().set(handover);
            payment.encashedAtProperty().set(handover);
            payment.statusProperty().set("VALIDATED");
            paymentReceivedDatePicker.setValue(handover);
            paymentEncashedCheckBox.setSelected(true);
            paymentEncashedDatePicker.setDisable(true);
        }
    }

    /**
     * Shows or hides the check details block, the expected encashment row and the received-at row,
     * collapsing hidden ones with setManaged.
     */
    private void updatePaymentEditorFieldVisibility(final boolean showCheckDetails,
                                                    final boolean showReceivedAt,
                                                    final boolean showExpectedEncashment) {
        paymentCheckDetailsBox.setVisible(showCheckDetails);
        paymentCheckDetailsBox.setManaged(showCheckDetails);
        paymentExpectedEncashmentLabel.setVisible(showExpectedEncashment);
        paymentExpectedEncashmentLabel.setManaged(showExpectedEncashment);
        // When the grid puts a label inside a parent node, that parent is hidden too, so the whole
        // row goes away and not just the label.
        if (paymentExpectedEncashmentAtLabel.getParent() != null) {
            paymentExpectedEncashmentAtLabel.getParent().setVisible(showExpectedEncashment);
            paymentExpectedEncashmentAtLabel.getParent().setManaged(showExpectedEncashment);
        }
        paymentReceivedAtLabel.setVisible(showReceivedAt);
        paymentReceivedAtLabel.setManaged(showReceivedAt);
        paymentReceivedDatePicker.setVisible(showReceivedAt);
        paymentReceivedDatePicker.setManaged(showReceivedAt);
        if (paymentReceivedAtLabel.getParent() != null) {
            paymentReceivedAtLabel.getParent().setVisible(showReceivedAt);
            paymentReceivedAtLabel.getParent().setManaged(showReceivedAt);
        }
    }

    /**
     * Shows each payment status code through paymentStatusLabel; empty and null items show no
     * text.
     */
    private static ListCell<String> paymentStatusCell() {
        return new ListCell<String>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : MembershipEnrollmentLabels.paymentStatusLabel(item));
            }
        };
    }

    /**
     * Accessors hand out the live widgets; callers change these same instances, not copies.
     */
    ToggleButton validatedOffToggle() {
        return validatedOffToggle;
    }

    ToggleButton validatedOnToggle() {
        return validatedOnToggle;
    }

    ToggleButton validatedCancelledToggle() {
        return validatedCancelledToggle;
    }

    ToggleButton federationLicenceNoneToggle() {
        return federationLicenceNoneToggle;
    }

    ToggleButton federationLicenceEditedToggle() {
        return federationLicenceEditedToggle;
    }

    ToggleButton federationLicenceExternalToggle() {
        return federationLicenceExternalToggle;
    }

    /**
     * Exposes the licence group so a caller can read the selected toggle and its user data code.
     */
    ToggleGroup federationLicenceToggleGroup() {
        return federationLicenceToggleGroup;
    }

    Label balanceSummaryLabel() {
        return balanceSummaryLabel;
    }

    Label paymentStatusLabel() {
        return paymentStatusLabel;
    }

    ListView<MembershipEnrollmentPaymentFxo> paymentsList() {
        return paymentsList;
    }

    Button addPaymentButton() {
        return addPaymentButton;
    }

    Button addRefundButton() {
        return addRefundButton;
    }

    Button removePaymentButton() {
        return removePaymentButton;
    }

    Label statusLabel() {
        return statusLabel;
    }

    Label enrolledAtLabel() {
        return enrolledAtLabel;
    }

    /**
     * Shared factory for the read-only labels: "—" placeholder, read-only style class, and full
     * width.
     */
    private static Label readOnlyLabel() {
        final Label label = new Label("—");
        label.getStyleClass().add("read-only-field");
        label.setMaxWidth(Double.MAX_VALUE);
        return label;
    }

    /**
     * Shared factory for read-only string lists with a fixed height and an empty-list placeholder.
     */
    private static ListView<String> readOnlyStringList() {
        final ListView<String> list = new ListView<>();
        list.setPrefHeight(120);
        list.setPlaceholder(new Label(ClubI18n.text(I18N, "enrollment.emptyList")));
        return list;
    }

    /**
     * Exposes the edit panels, whose options and reductions boxes initView placed in their own
     * section cards.
     */
    MembershipEnrollmentEditPanels editPanels() {
        return editPanels;
    }

    ComboBox<MembershipEnrollmentCategoryChoiceDto> categoryComboBox() {
        return categoryComboBox;
    }

    ComboBox<String> medicalCertificateModeComboBox() {
        return medicalCertificateModeComboBox;
    }

    TextArea medicalCertificateCommentArea() {
        return medicalCertificateCommentArea;
    }

    ComboBox<String> parentalAuthorizationComboBox() {
        return parentalAuthorizationComboBox;
    }

    ComboBox<String> imageRightsComboBox() {
        return imageRightsComboBox;
    }

    FormImageField portraitField() {
        return portraitField;
    }

    Label confirmationReferenceLabel() {
        return confirmationReferenceLabel;
    }

    Label personDisplayNameLabel() {
        return personDisplayNameLabel;
    }

    Button editLinkedPersonButton() {
        return editLinkedPersonButton;
    }

    Label existingMemberLabel() {
        return existingMemberLabel;
    }

    Label tshirtSizeLabel() {
        return tshirtSizeLabel;
    }

    Label acceptedInternalRulesAtLabel() {
        return acceptedInternalRulesAtLabel;
    }

    Label acceptedTermsAtLabel() {
        return acceptedTermsAtLabel;
    }

    Label paymentMethodLabel() {
        return paymentMethodLabel;
    }

    Label paidAmountLabel() {
        return paidAmountLabel;
    }

    Label suggestedContributionLabel() {
        return suggestedContributionLabel;
    }

    Label billingNameLabel() {
        return billingNameLabel;
    }

    Label billingEmailLabel() {
        return billingEmailLabel;
    }

    Label billingAddressLabel() {
        return billingAddressLabel;
    }

    ListView<String> referentsList() {
        return referentsList;
    }

    ListView<MembershipEnrollmentDocumentItem> documentsList() {
        return documentsList;
    }

    Button downloadDocumentButton() {
        return downloadDocumentButton;
    }

    Button downloadInvoiceButton() {
        return downloadInvoiceButton;
    }

    Button resendStatusEmailButton() {
        return resendStatusEmailButton;
    }
}

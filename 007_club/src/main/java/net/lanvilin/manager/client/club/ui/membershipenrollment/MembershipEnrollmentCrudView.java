/*
 * Shows membership enrollments as a sortable table with a collapsible filter panel, and switches
 * between a table-only layout and a split layout with the enrollment form. initView builds the
 * columns, the toolbar and form buttons, and the facet combos, then places them in a
 * ModernCrudShell. Each facet combo is tied to a model string property through a parser (label to
 * code) and a sync (code to label); the syncingFilters flag stops a model-driven selection from
 * being written back. The controller drives the screen through package-private accessors and
 * actions such as deleteSelected, openDetail, backToList and refreshWorkflowFilterLabels. bootView
 * then asks the model to load the list.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.common.apicrud.CrudFormColumn;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.crud.CrudToolbar;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ModernTableContainer;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableSelection;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudToolbarActions;
import net.lanvilin.manager.client.common.ui.crud.SaveButtonFeedback;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.util.MembershipEnrollmentWorkflowSupport;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class MembershipEnrollmentCrudView
        extends AbstractView<MembershipEnrollmentCrudModel, BorderPane, MembershipEnrollmentCrudController> {

    /**
     * Key namespace passed to ClubI18n.text for column headers, the form column title and the
     * delete alerts.
     */
    private static final String I18N = "membership";

    @SuppressWarnings("java:S1450")
    private TableView<MembershipEnrollmentFxo> table;

    @SuppressWarnings("java:S1450")
    private ModernCrudShell crudShell;

    @SuppressWarnings("java:S1450")
    private Button refreshButton;
    @SuppressWarnings("java:S1450")
    private Button newButton;
    @SuppressWarnings("java:S1450")
    private Button editButton;
    @SuppressWarnings("java:S1450")
    private Button duplicateButton;
    @SuppressWarnings("java:S1450")
    private Button deleteButton;

    @SuppressWarnings("java:S1450")
    private Button saveButton;
    @SuppressWarnings("java:S1450")
    private Button saveAndNewButton;
    @SuppressWarnings("java:S1450")
    private Button cancelButton;

    @SuppressWarnings("java:S1450")
    private ComboBox<String> workflowFilterBox;
    @SuppressWarnings("java:S1450")
    private ComboBox<String> validatedFilterBox;
    @SuppressWarnings("java:S1450")
    private ComboBox<String> federationLicenceFilterBox;
    @SuppressWarnings("java:S1450")
    private ComboBox<String> paidFilterBox;
    @SuppressWarnings("java:S1450")
    private ComboBox<String> usesReductionCodeFilterBox;
    @SuppressWarnings("java:S1450")
    private ComboBox<String> cancelledAdhesionFilterBox;
    @SuppressWarnings("java:S1450")
    private TextField listTextFilterField;
    @SuppressWarnings("java:S1450")
    private VBox filtersBlock;
    @SuppressWarnings("java:S1450")
    private Button filtersToggleButton;
    /**
     * Starts true so the filter panel is visible when the screen opens; toggleFiltersPanel flips
     * it and syncFiltersExpandedUi applies it to the controls.
     */
    private boolean filtersExpanded = true;
    /**
     * Set only while selectComboLabel or syncWorkflowFacetCombo pushes a model value into a combo,
     * so the selection listener from wireFacetCombo does not write it back. Without it, a code
     * with no matching label would be erased: for example a licence mode of OTHER makes the combo
     * show Toutes, which parses back to "" and would overwrite OTHER in the model.
     */
    private boolean syncingFilters;

    /**
     * Count badge under the table; SaveButtonFeedback also receives it.
     */
    @SuppressWarnings("java:S1450")
    private final Label statusLabel = new Label();

    @SuppressWarnings("java:S2637")
    public MembershipEnrollmentCrudView(final MembershipEnrollmentCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        this.node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        // The table uses the model's row list directly, so the rows shown track whatever the model
        // puts in that list.
        this.table = new TableView<>(model().rows());
        this.table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        @SuppressWarnings("java:S3878")
        final TableColumn<MembershipEnrollmentFxo, String> colReference =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.reference"));
        // Each text column returns "" for a null row instead of dereferencing it.
        colReference.setCellValueFactory(c -> new ReadOnlyStringWrapper(
                c.getValue() != null ? c.getValue().confirmationReferenceProperty().get() : ""));

        final TableColumn<MembershipEnrollmentFxo, String> colMember =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.member"));
        colMember.setCellValueFactory(c -> new ReadOnlyStringWrapper(
                c.getValue() != null ? c.getValue().personDisplayNameProperty().get() : ""));

        final TableColumn<MembershipEnrollmentFxo, String> colCategory =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.category"));
        colCategory.setCellValueFactory(c -> new ReadOnlyStringWrapper(
                c.getValue() != null ? c.getValue().categoryNameProperty().get() : ""));

        final TableColumn<MembershipEnrollmentFxo, String> colAmount =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.amount"));
        colAmount.setCellValueFactory(c -> new ReadOnlyStringWrapper(
                c.getValue() != null ? c.getValue().paidAmountLabelProperty().get() : ""));

        final TableColumn<MembershipEnrollmentFxo, String> colValidated =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.validated"));
        // A cancelled enrollment shows the fixed text Annulé whatever its validated flag is.
        // Otherwise the label comes from the flag, and a null row counts as not validated.
        colValidated.setCellValueFactory(c -> {
            final MembershipEnrollmentFxo v = c.getValue();
            if (v != null && v.cancelledProperty().get()) {
                return new ReadOnlyStringWrapper("Annulé");
            }
            final boolean validated = v != null && v.validatedProperty().get();
            return new ReadOnlyStringWrapper(MembershipEnrollmentLabels.validatedLabel(validated));
        });

        final TableColumn<MembershipEnrollmentFxo, String> colLicenceEdition =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.licenceEdition"));
        colLicenceEdition.setCellValueFactory(c -> {
            final MembershipEnrollmentFxo v = c.getValue();
            // With no row the mode is null, and the label helper receives that null.
            final String mode = v != null ? v.federationLicenceModeProperty().get() : null;
            return new ReadOnlyStringWrapper(MembershipEnrollmentLabels.federationLicenceModeListLabel(mode));
        });

        final TableColumn<MembershipEnrollmentFxo, String> colPayment =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.payment"));
        colPayment.setCellValueFactory(c -> {
            final MembershipEnrollmentFxo v = c.getValue();
            if (v == null) {
                return new ReadOnlyStringWrapper("");
            }
            // The payment label combines three fields: payment status, payment method and
            // technical status code.
            return new ReadOnlyStringWrapper(MembershipEnrollmentLabels.paymentStatusLabel(
                    v.paymentStatusProperty().get(),
                    v.paymentMethodProperty().get(),
                    v.technicalStatusCodeProperty().get()));
        });

        @SuppressWarnings("java:S3878")
        final TableColumn<MembershipEnrollmentFxo, Integer> colStatus =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.status"));
        // The cell value is an Integer sort key rather than text, so clicking the header orders
        // rows by workflow position. The cell factory below draws the visible label from the row's
        // fields.
        colStatus.setCellValueFactory(c -> {
            final MembershipEnrollmentFxo v = c.getValue();
            if (v == null) {
                return new ReadOnlyObjectWrapper<>(null);
            }
            return new ReadOnlyObjectWrapper<>(MembershipEnrollmentWorkflowSupport.workflowSortOrder(
                    v.technicalStatusCodeProperty().get(),
                    v.federationLicenceModeProperty().get(),
                    false,
                    v.paymentStatusProperty().get()));
        });
        // Rows whose key is null sort after every row that has a key, in either direction of the
        // comparator.
        colStatus.setComparator(Comparator.nullsLast(Integer::compareTo));
        // The cell ignores the Integer item for display because the step label and colour class
        // each need three fields of the row.
        colStatus.setCellFactory(col -> new TableCell<>() {
            @Override
            protected void updateItem(final Integer item, final boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused as the table scrolls, so the previous row's
                // enrollment-workflow- colour class must be removed first. Otherwise a recycled
                // cell would keep the wrong colour.
                getStyleClass().removeIf(s -> s.startsWith("enrollment-workflow-"));
                // Empty or row-less cells lose both the text and the badge class, so blank lines
                // at the bottom of the table show no badge.
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                    getStyleClass().remove("status-badge");
                    return;
                }
                final MembershipEnrollmentFxo row = getTableRow().getItem();
                final String label = MembershipEnrollmentLabels.workflowStepLabel(
                        row.technicalStatusCodeProperty().get(),
                        row.federationLicenceModeProperty().get(),
                        row.paymentStatusProperty().get());
                setText(label);
                // A style class list accepts duplicates, so the badge class is added only when it
                // is missing.
                if (!getStyleClass().contains("status-badge")) {
                    getStyleClass().add("status-badge");
                }
                // The colour class gets the same arguments as the sort key, including the constant
                // false, so colour and ordering follow one rule.
                getStyleClass().add(MembershipEnrollmentWorkflowSupport.javafxStyleClass(
                        row.technicalStatusCodeProperty().get(),
                        row.federationLicenceModeProperty().get(),
                        false,
                        row.paymentStatusProperty().get()));
            }
        });

        final TableColumn<MembershipEnrollmentFxo, String> colDate =
                new TableColumn<>(ClubI18n.text(I18N, "enrollment.column.date"));
        colDate.setCellValueFactory(c -> new ReadOnlyStringWrapper(
                c.getValue() != null ? c.getValue().enrolledAtLabelProperty().get() : ""));

        table.getColumns().addAll(colReference, colMember, colCategory, colAmount, colValidated,
                colLicenceEdition, colPayment, colStatus, colDate);
        // Each table row is created by the controller's buildRow.
        table.setRowFactory(tv -> controller().buildRow());

        this.refreshButton = new Button();
        MaterialToolbarIcons.applyRefresh(refreshButton);
        this.newButton = new Button();
        MaterialToolbarIcons.applyNew(newButton);
        this.editButton = new Button();
        MaterialToolbarIcons.applyEdit(editButton);
        this.duplicateButton = new Button();
        MaterialToolbarIcons.applyDuplicate(duplicateButton);
        this.deleteButton = new Button();
        MaterialToolbarIcons.applyDelete(deleteButton);
        this.saveButton = new Button();
        MaterialToolbarIcons.applySave(saveButton);
        this.saveAndNewButton = new Button();
        MaterialToolbarIcons.applySaveAndNew(saveAndNewButton);
        this.cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(cancelButton);

        // These three buttons keep their icons and still go into the toolbars, but are hidden and
        // unmanaged, so they take no layout space.
        hideWriteActions(newButton, duplicateButton, saveAndNewButton);

        // The items start as plain option labels. refreshWorkflowFilterLabels may later replace
        // them with labels that carry a count suffix, which workflowFacetValue strips before
        // matching.
        this.workflowFilterBox = triStateFacetCombo();
        this.workflowFilterBox.getItems().setAll(MembershipEnrollmentWorkflowSupport.filterOptions().stream()
                .map(MembershipEnrollmentWorkflowSupport.WorkflowFilterOption::label).toList());
        wireFacetCombo(workflowFilterBox, model().workflowStepFilterProperty(), workflowFilterBox.getItems(),
                MembershipEnrollmentCrudView::workflowFacetValue, this::syncWorkflowFacetCombo);

        this.validatedFilterBox = triStateFacetCombo();
        wireYesNoFacetCombo(validatedFilterBox, model().validatedFilterProperty());

        this.federationLicenceFilterBox = triStateFacetCombo();
        // These strings must match the switch cases in federationLicenceFacetValue and
        // syncFederationLicenceFacetCombo exactly, or the selection maps to "" or to Toutes.
        this.federationLicenceFilterBox.getItems().setAll("Toutes", "Non créée", "Créée", "Externe");
        wireFacetCombo(federationLicenceFilterBox, model().federationLicenceModeFilterProperty(),
                federationLicenceFilterBox.getItems(), this::federationLicenceFacetValue,
                this::syncFederationLicenceFacetCombo);

        this.paidFilterBox = triStateFacetCombo();
        wireYesNoFacetCombo(paidFilterBox, model().paidFilterProperty());

        this.usesReductionCodeFilterBox = triStateFacetCombo();
        // The parser matches the first label by its "Avec code" prefix, not by full equality.
        this.usesReductionCodeFilterBox.getItems().setAll("Toutes", "Avec code (ex. Pass'Sport)", "Sans code");
        wireFacetCombo(usesReductionCodeFilterBox, model().usesReductionCodeFilterProperty(),
                usesReductionCodeFilterBox.getItems(), this::usesReductionCodeFacetValue,
                this::syncUsesReductionCodeFacetCombo);

        this.cancelledAdhesionFilterBox = triStateFacetCombo();
        // Masqués comes first, so the selectFirst call in wireFacetCombo shows hiding cancelled
        // records before the model value is applied.
        this.cancelledAdhesionFilterBox.getItems().setAll("Masqués", "Tous visibles", "Annulés seulement");
        wireFacetCombo(cancelledAdhesionFilterBox, model().cancelledAdhesionFilterProperty(),
                cancelledAdhesionFilterBox.getItems(), MembershipEnrollmentCrudView::cancelledAdhesionFacetValue,
                this::syncCancelledAdhesionFacetCombo);

        this.listTextFilterField = new TextField();
        this.listTextFilterField.getStyleClass().add("modern-field");
        this.listTextFilterField.setPromptText("Filtrer (réf., adhérent, catégorie)…");
        this.listTextFilterField.setPrefColumnCount(22);
        this.listTextFilterField.setMaxWidth(420);
        // The text filter needs no parser: the field and the model property share the same string
        // in both directions.
        this.listTextFilterField.textProperty().bindBidirectional(model().listTextFilterProperty());

        // Built only after all combos exist, because buildFiltersBlock sets their widths.
        filtersBlock = buildFiltersBlock();
        filtersToggleButton = new Button("Masquer les filtres");
        filtersToggleButton.getStyleClass().add("course-affectations-bridge-toggle");
        filtersToggleButton.setFocusTraversable(false);
        // Applies the initial expanded state. This has to follow the two assignments above, since
        // syncFiltersExpandedUi does nothing while either field is null.
        syncFiltersExpandedUi();

        this.crudShell = buildShellWithFilters(filtersBlock, filtersToggleButton);
        // Gives the form controller the model and the model's onLinkedPersonSaved callback, used
        // when a linked person is edited from the form.
        membershipEnrollmentFormController().setLinkedPersonEditSupport(model(), model()::onLinkedPersonSaved);
        // The form starts on an empty draft and the shell on the table alone. A row is loaded into
        // the form only through fillFormFromTableRow.
        membershipEnrollmentFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private VBox buildFiltersBlock() {
        workflowFilterBox.setPrefWidth(280);
        workflowFilterBox.setMaxWidth(360);
        validatedFilterBox.setPrefWidth(120);
        federationLicenceFilterBox.setPrefWidth(160);
        paidFilterBox.setPrefWidth(120);
        usesReductionCodeFilterBox.setPrefWidth(240);
        cancelledAdhesionFilterBox.setPrefWidth(160);

        final HBox facetRow = new HBox(12,
                labeledFilter("Statut", workflowFilterBox),
                labeledFilter("Validée", validatedFilterBox),
                labeledFilter("Licence fédérale", federationLicenceFilterBox),
                labeledFilter("Payée", paidFilterBox),
                labeledFilter("Réduction avec code", usesReductionCodeFilterBox),
                labeledFilter("Dossiers annulés", cancelledAdhesionFilterBox));
        facetRow.setAlignment(Pos.CENTER_LEFT);

        // The free-text field sits above the row of captioned facet combos, with 12 pixels between
        // them.
        final VBox block = new VBox(12, listTextFilterField, facetRow);
        block.getStyleClass().add("course-affectations-filters-block");
        block.setFillWidth(true);
        block.setPadding(new Insets(14));
        return block;
    }

    private static VBox labeledFilter(final String label, final ComboBox<String> combo) {
        final Label caption = new Label(label);
        caption.getStyleClass().add("app-form-label");
        return new VBox(4, caption, combo);
    }

    /**
     * Only creates and styles the combo; each caller fills the items.
     */
    private static ComboBox<String> triStateFacetCombo() {
        final ComboBox<String> combo = new ComboBox<>();
        combo.getStyleClass().add("modern-field");
        return combo;
    }

    /** Combo Toutes / Oui / Non. */
    private void wireYesNoFacetCombo(final ComboBox<String> combo, final StringProperty target) {
        // Maps Toutes, Oui and Non to the codes "", yes and no.
        combo.getItems().setAll("Toutes", "Oui", "Non");
        wireFacetCombo(combo, target, combo.getItems(), MembershipEnrollmentCrudView::yesNoFacetValue,
                value -> syncYesNoFacetCombo(combo, value));
    }

    @SuppressWarnings("java:S1172")
    private void wireFacetCombo(
            final ComboBox<String> combo,
            final StringProperty target,
            final List<String> labels,
            final FacetValueParser parser,
            final FacetComboSync sync) {
        // The first item is selected before the listener is attached, so this initial selection is
        // not parsed into the model and cannot wipe a value the model already holds.
        combo.getSelectionModel().selectFirst();
        combo.getSelectionModel().selectedItemProperty().addListener((obs, prev, selected) -> {
            if (syncingFilters) {
                return;
            }
            // Only user-driven selections reach the model, through the parser. When the model
            // property then changes, the target listener calls sync, which reselects the same
            // label under the syncingFilters guard.
            target.set(parser.parse(selected));
        });
        target.addListener((obs, prev, next) -> sync.sync(next));
        // Shows the model's current code right away, replacing the first-item default when they
        // differ.
        sync.sync(target.get());
    }

    /**
     * Maps "Oui" to yes and "Non" to no. Null, blank, "Toutes" and any other label give "", which
     * means no filter.
     */
    private static String yesNoFacetValue(final String selectedLabel) {
        if (selectedLabel == null || selectedLabel.isBlank() || "Toutes".equals(selectedLabel)) {
            return "";
        }
        if ("Oui".equals(selectedLabel)) {
            return "yes";
        }
        if ("Non".equals(selectedLabel)) {
            return "no";
        }
        return "";
    }

    /**
     * Null is treated as "", so any code other than yes or no shows Toutes.
     */
    private void syncYesNoFacetCombo(final ComboBox<String> combo, final String value) {
        final String want = value != null ? value : "";
        final String label = switch (want) {
            case "yes" -> "Oui";
            case "no" -> "Non";
            default -> "Toutes";
        };
        selectComboLabel(combo, label);
    }

    /**
     * Maps the three licence labels to NONE, EDITED and EXTERNAL. Toutes, null, blank and unknown
     * labels give "".
     */
    private String federationLicenceFacetValue(final String selectedLabel) {
        if (selectedLabel == null || selectedLabel.isBlank() || "Toutes".equals(selectedLabel)) {
            return "";
        }
        return switch (selectedLabel) {
            case "Non créée" -> "NONE";
            case "Créée" -> "EDITED";
            case "Externe" -> "EXTERNAL";
            default -> "";
        };
    }

    private void syncFederationLicenceFacetCombo(final String value) {
        final String want = value != null ? value : "";
        final String label = switch (want) {
            case "NONE" -> "Non créée";
            case "EDITED" -> "Créée";
            case "EXTERNAL" -> "Externe";
            default -> "Toutes";
        };
        selectComboLabel(federationLicenceFilterBox, label);
    }

    /**
     * Unlike the other facets, "" here means show everything, and an unknown non-blank label falls
     * back to hide. Null and blank still give "".
     */
    private static String cancelledAdhesionFacetValue(final String selectedLabel) {
        if (selectedLabel == null || selectedLabel.isBlank() || "Tous visibles".equals(selectedLabel)) {
            return "";
        }
        if ("Masqués".equals(selectedLabel)) {
            return "hide";
        }
        if ("Annulés seulement".equals(selectedLabel)) {
            return "only";
        }
        return "hide";
    }

    private void syncCancelledAdhesionFacetCombo(final String value) {
        // A null code counts as hide, so the combo shows Masqués. Only an explicit "" shows Tous
        // visibles, and unknown codes also show Masqués.
        final String want = value != null ? value : "hide";
        final String label = switch (want) {
            case "hide" -> "Masqués";
            case "only" -> "Annulés seulement";
            case "" -> "Tous visibles";
            default -> "Masqués";
        };
        selectComboLabel(cancelledAdhesionFilterBox, label);
    }

    private String usesReductionCodeFacetValue(final String selectedLabel) {
        if (selectedLabel == null || selectedLabel.isBlank() || "Toutes".equals(selectedLabel)) {
            return "";
        }
        // Prefix match, so the label's parenthesised example text does not need to match exactly.
        if (selectedLabel.startsWith("Avec code")) {
            return "yes";
        }
        if ("Sans code".equals(selectedLabel)) {
            return "no";
        }
        return "";
    }

    private void syncUsesReductionCodeFacetCombo(final String value) {
        final String want = value != null ? value : "";
        final String label = switch (want) {
            case "yes" -> "Avec code (ex. Pass'Sport)";
            case "no" -> "Sans code";
            default -> "Toutes";
        };
        selectComboLabel(usesReductionCodeFilterBox, label);
    }

    /**
     * Raises syncingFilters around the programmatic select, so wireFacetCombo's listener skips
     * writing the label back to the model.
     */
    private void selectComboLabel(final ComboBox<String> combo, final String label) {
        syncingFilters = true;
        combo.getSelectionModel().select(label);
        syncingFilters = false;
    }

    /**
     * Flips the panel state and applies it at once.
     */
    void toggleFiltersPanel() {
        filtersExpanded = !filtersExpanded;
        syncFiltersExpandedUi();
    }

    Button filtersToggleButton() {
        return filtersToggleButton;
    }

    /**
     * setManaged follows setVisible, so a hidden filter block also gives up its layout space. The
     * button text and the is-collapsed class then mirror the state, and the class is never added
     * twice.
     */
    private void syncFiltersExpandedUi() {
        if (filtersBlock == null || filtersToggleButton == null) {
            return;
        }
        filtersBlock.setVisible(filtersExpanded);
        filtersBlock.setManaged(filtersExpanded);
        filtersToggleButton.setText(filtersExpanded ? "Masquer les filtres" : "Afficher les filtres");
        if (filtersExpanded) {
            filtersToggleButton.getStyleClass().remove("is-collapsed");
        } else if (!filtersToggleButton.getStyleClass().contains("is-collapsed")) {
            filtersToggleButton.getStyleClass().add("is-collapsed");
        }
    }

    /**
     * Builds the list side (toolbar, filter chrome, table, count badge) and the form side (save
     * bar, title, form view), then joins them in the shell. The view's root is set to the shell's
     * workspace.
     */
    private ModernCrudShell buildShellWithFilters(final VBox filtersBlock, final Button filtersToggleButton) {
        node().getStyleClass().add("crud-root");
        statusLabel.getStyleClass().add("crud-count-badge");

        // Several rows can be selected, which deleteSelected relies on for its plural
        // confirmation.
        ReferentialCrudTableSelection.enableMultiSelect(table);
        ReferentialCrudTableSelection.bindSingleSelectionActions(table, editButton);
        ReferentialCrudTableSelection.bindAnySelectionActions(table, deleteButton);
        // Hides the edit and delete buttons while they are disabled.
        ModernCrudShell.hideWhenDisabled(editButton, deleteButton);

        final CrudToolbar listActions = new CrudToolbar(newButton, editButton, deleteButton, refreshButton, duplicateButton);
        final HBox formBar = ModernCrudShell.saveActionBar(saveButton, saveAndNewButton, cancelButton);
        final CrudFormColumn formColumn = new CrudFormColumn(formBar, ClubI18n.text(I18N, "shell.enrollmentList"),
                membershipEnrollmentFormModel().view().node());

        @SuppressWarnings("java:S1450")
        final Region bridgeLeft = new Region();
        bridgeLeft.getStyleClass().add("course-affectations-bridge-line");
        HBox.setHgrow(bridgeLeft, Priority.ALWAYS);
        @SuppressWarnings("java:S1450")
        final Region bridgeRight = new Region();
        bridgeRight.getStyleClass().add("course-affectations-bridge-line");
        HBox.setHgrow(bridgeRight, Priority.ALWAYS);
        // The toggle button sits between two lines that grow to fill the width, so it stays
        // centred.
        final HBox bridge = new HBox(10, bridgeLeft, filtersToggleButton, bridgeRight);
        bridge.getStyleClass().add("course-affectations-bridge");
        bridge.setAlignment(Pos.CENTER);

        // The bridge is stacked under the filter block rather than inside it, so the toggle button
        // stays visible when the block is hidden.
        final VBox filterChrome = new VBox(0, filtersBlock, bridge);
        filterChrome.setFillWidth(true);

        final ModernTableContainer listRoot = new ModernTableContainer(null, filterChrome, table, statusLabel);
        listRoot.getStyleClass().add("course-affectations-results-block");
        listRoot.setPadding(new Insets(12, 14, 14, 14));

        final ModernCrudShell shell = new ModernCrudShell(listRoot, formColumn);
        shell.setToolbarActions(ReferentialCrudToolbarActions.of(newButton, editButton, deleteButton, refreshButton, duplicateButton));
        // Table interactions call fillFormFromTableRow with the chosen row.
        ReferentialCrudTableInteraction.wire(table, shell, this::fillFormFromTableRow);

        final HBox listBar = ModernCrudShell.listToolbar(listActions);
        // Inserted at index 0 so the list toolbar sits above the filter chrome and the table.
        listRoot.getChildren().add(0, listBar);

        node().setCenter(shell.workspace());
        // Links save feedback to the form node, the count badge and both save buttons.
        SaveButtonFeedback.wire(membershipEnrollmentFormModel().view().node(), statusLabel, saveButton, saveAndNewButton);
        return shell;
    }

    /**
     * Turns a selected combo label into the code stored in the model property; "" stands for no
     * filter on most facets.
     */
    private interface FacetValueParser {
        String parse(String selectedLabel);
    }

    /**
     * Takes a model code and selects the matching combo label.
     */
    private interface FacetComboSync {
        void sync(String value);
    }

    /**
     * Removes any count suffix first, then returns the value of the option whose label matches.
     * For example "X (12)" is matched as "X". A label with no match gives "".
     */
    private static String workflowFacetValue(final String selectedLabel) {
        if (selectedLabel == null || selectedLabel.isBlank()) {
            return "";
        }
        final String normalized = stripCountSuffix(selectedLabel);
        for (final MembershipEnrollmentWorkflowSupport.WorkflowFilterOption option
                : MembershipEnrollmentWorkflowSupport.filterOptions()) {
            if (normalized.equals(option.label())) {
                return option.value();
            }
        }
        return "";
    }

    /**
     * Cuts from the last " (" only when the label ends with ")" and the bracket is not at position
     * 0. So "Payée (3)" becomes "Payée", while "A (b) c" is returned unchanged.
     */
    private static String stripCountSuffix(final String label) {
        final int idx = label.lastIndexOf(" (");
        if (idx > 0 && label.endsWith(")")) {
            return label.substring(0, idx);
        }
        return label;
    }

    /**
     * The option with a blank value, meaning all, shows the total. Each other option shows its own
     * count, and 0 when the map has no entry for it.
     */
    void refreshWorkflowFilterLabels(final Map<String, Integer> counts) {
        final int total = MembershipEnrollmentWorkflowSupport.totalForFilterCounts(counts);
        workflowFilterBox.getItems().setAll(MembershipEnrollmentWorkflowSupport.filterOptions().stream()
                .map(option -> option.displayLabel(option.value().isBlank() ? total
                        : counts.getOrDefault(option.value(), 0)))
                .toList());
        // setAll replaces the items and so loses the selection; this reselects the model's current
        // step.
        syncWorkflowFacetCombo(model().workflowStepFilterProperty().get());
    }

    /**
     * Selects by index in filterOptions rather than by label, so it still works when the labels
     * carry counts. This relies on the items being built from filterOptions in the same order. An
     * unmatched value falls back to index 0.
     */
    private void syncWorkflowFacetCombo(final String value) {
        syncingFilters = true;
        final List<MembershipEnrollmentWorkflowSupport.WorkflowFilterOption> options =
                MembershipEnrollmentWorkflowSupport.filterOptions();
        final String want = value != null ? value : "";
        int index = 0;
        for (int i = 0; i < options.size(); i++) {
            if (want.equals(options.get(i).value())) {
                index = i;
                break;
            }
        }
        workflowFilterBox.getSelectionModel().select(index);
        syncingFilters = false;
    }

    /**
     * Pushes every model filter value into its combo. It then opens the panel if any filter
     * differs from its default: text not blank, a facet not "", or the cancelled facet not hide.
     * It only ever expands the panel and never collapses it.
     */
    void syncFacetFilterControls() {
        syncWorkflowFacetCombo(model().workflowStepFilterProperty().get());
        syncYesNoFacetCombo(validatedFilterBox, model().validatedFilterProperty().get());
        syncFederationLicenceFacetCombo(model().federationLicenceModeFilterProperty().get());
        syncYesNoFacetCombo(paidFilterBox, model().paidFilterProperty().get());
        syncUsesReductionCodeFacetCombo(model().usesReductionCodeFilterProperty().get());
        syncCancelledAdhesionFacetCombo(model().cancelledAdhesionFilterProperty().get());
        final boolean hasActiveFacet = (model().listTextFilterProperty().get() != null
                && !model().listTextFilterProperty().get().isBlank())
                || !model().workflowStepFilterProperty().get().isBlank()
                || !model().validatedFilterProperty().get().isBlank()
                || !model().federationLicenceModeFilterProperty().get().isBlank()
                || !model().paidFilterProperty().get().isBlank()
                || !model().usesReductionCodeFilterProperty().get().isBlank()
                || !"hide".equals(model().cancelledAdhesionFilterProperty().get());
        if (hasActiveFacet && !filtersExpanded) {
            filtersExpanded = true;
            syncFiltersExpandedUi();
        }
    }

    /**
     * Hidden and unmanaged, so the buttons keep no layout space.
     */
    private static void hideWriteActions(final Button... buttons) {
        for (final Button button : buttons) {
            button.setVisible(false);
            button.setManaged(false);
        }
    }

    private MembershipEnrollmentFormModel membershipEnrollmentFormModel() {
        return model().membershipEnrollmentFormModel();
    }

    private MembershipEnrollmentFormController membershipEnrollmentFormController() {
        // The form controller is reached through the form model's own view.
        return membershipEnrollmentFormModel().view().controller();
    }

    /**
     * With multi-select enabled this returns the single item the selection model reports, not the
     * whole selection.
     */
    MembershipEnrollmentFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    @SuppressWarnings("java:S1452")
    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * A null row resets the form to an empty draft. Otherwise the draft is filled from the row
     * first, and the detail is requested from the model only when the row has a form id.
     */
    void fillFormFromTableRow(final MembershipEnrollmentFxo fxo) {
        if (fxo == null) {
            membershipEnrollmentFormController().openDraft(null);
            return;
        }
        membershipEnrollmentFormController().openDraft(fxo);
        if (fxo.formIdProperty().get() != null) {
            model().loadDetail(fxo.formIdProperty().get());
        }
    }

    @SuppressWarnings("java:S1452")
    Button refreshButton() {
        return refreshButton;
    }

    @SuppressWarnings("java:S1452")
    Button editButton() {
        return editButton;
    }

    @SuppressWarnings("java:S1452")
    Button saveButton() {
        return saveButton;
    }

    @SuppressWarnings("java:S1452")
    Button cancelButton() {
        return cancelButton;
    }

    @SuppressWarnings("java:S1452")
    Button deleteButton() {
        return deleteButton;
    }

    @SuppressWarnings("java:S1452")
    Label statusLabel() {
        return statusLabel;
    }

    void deleteSelected() {
        // Takes each selected row's form id as the key passed to model::delete. The
        // selection-required message and the singular or plural confirmation text come from the
        // i18n keys.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table,
                row -> row.formIdProperty().get(),
                model()::delete,
                ClubI18n.text(I18N, "alert.selectRow"),
                ClubI18n.text(I18N, "enrollment.alert.deleteConfirm"),
                ClubI18n.text(I18N, "enrollment.alert.deleteConfirmPlural"));
    }

    /**
     * The form is filled before the split layout is shown, so it never appears holding the
     * previous row.
     */
    void openDetail(final MembershipEnrollmentFxo fxo) {
        fillFormFromTableRow(fxo);
        crudShell.showSplitForm();
    }

    /**
     * Returns to the table-only layout; the form keeps whatever draft it last held.
     */
    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * The first list load happens here, after initView has built the table over the model's rows.
     */
    @Override
    protected void bootView() {
        model().refreshList();
    }

    /**
     * These lifecycle hooks are empty in this view.
     */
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

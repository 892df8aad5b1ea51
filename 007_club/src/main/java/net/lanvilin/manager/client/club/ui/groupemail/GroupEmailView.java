/*
 * Builds a JavaFX page for writing one subject and HTML body and sending it to club members chosen
 * by course or by time slot, filtered by membership status and by whether instructors are
 * included. Almost every control is bound or listens to a property or list of the model. The
 * model's choice lists feed the club combo and the two pickers, its recipient and delivery lists
 * fill the two tables, and its send state drives the progress bar and disables the buttons.
 * initView must run before bootView, which attaches the tables it built and then asks the model to
 * load data. Package-private accessors expose the club combo, the three action buttons and the
 * footer label to the rest of the package.
 */
package net.lanvilin.manager.client.club.ui.groupemail;

import java.util.Comparator;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Separator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.richtext.RichTextEditor;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;
import net.lanvilin.manager.client.common.ui.widget.AudienceDualListPicker;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.EmailTemplateDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;
import net.lanvilin.manager.dto.GroupEmailDeliveryStatusDto;
import net.lanvilin.manager.dto.GroupEmailMembershipFilter;
import net.lanvilin.manager.dto.GroupEmailRecipientDto;
import net.lanvilin.manager.dto.GroupEmailTimeSlotChoiceDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Feature "e-mail de groupe" -- permet d'envoyer un meme message (sujet + corps) a plusieurs membres d'un club, en
 * filtrant les destinataires par cours ou par creneaux horaires (cf. {@link GroupEmailViewObject}).
 *
 * <p>L'utilisateur choisit un club, un statut, l'inclusion des professeurs, puis des cours ou des creneaux ; un
 * apercu des destinataires et le suivi d'envoi par destinataire sont affiches dans deux tables.</p>
 */
public final class GroupEmailView extends AbstractView<GroupEmailModel, BorderPane, GroupEmailController> {

    // === Composants exposes au modele ===

    private ComboBox<ClubDto> clubCombo;
    /**
     * Mutually exclusive in one ToggleGroup; selecting either one writes the mode name to the
     * model and clears the id list that belongs to the other mode.
     */
    private RadioButton coursesModeRadio;
    private RadioButton timeSlotsModeRadio;

    /**
     * Each picker is built around the model's own selected-id list, with the id and label
     * extractors and the sort order of its DTO type.
     */
    private AudienceDualListPicker<GroupEmailCourseChoiceDto> coursePicker;
    private AudienceDualListPicker<GroupEmailTimeSlotChoiceDto> timeSlotPicker;

    /** Statut adhérent. */
    private ComboBox<String> membershipFilterCombo;
    /** Vrai pendant la synchronisation programmatique du combo, pour ne pas renvoyer la valeur au modele. */
    private boolean syncingMembershipFilter;

    /** Oui/Non : inclure les professeurs. */
    private ToggleButton includeInstructorsNoToggle;
    /**
     * Yes/No pair kept in step with the model's include-instructors flag in both directions.
     */
    private ToggleButton includeInstructorsYesToggle;

    /**
     * Bound both ways to the model's selected template; the apply button below gets no handler in
     * this class.
     */
    private ComboBox<EmailTemplateDto> emailTemplateCombo;
    private Button applyTemplateButton;

    /**
     * Subject and body are bound both ways to the model, so the model always holds what the user
     * typed.
     */
    private TextField subjectField;
    private RichTextEditor bodyEditor;

    /**
     * Both buttons are disabled while the model reports a send in progress; their actions are not
     * wired here.
     */
    private Button previewButton;
    private Button sendButton;
    private ProgressBar sendProgressBar;

    /**
     * Tables are created in initView and receive the model's lists only in bootView.
     */
    private TableView<GroupEmailRecipientDto> recipientsTable;
    private TableView<GroupEmailDeliveryStatusDto> deliveriesTable;

    /**
     * Created with the instance rather than in initView, so the accessor returns it even before
     * the page is built.
     */
    private final Label statusLabel = FeaturePageLayout.footerStatus();

    /**
     * Constructor.
     *
     * @param model the view model
     * @throws CoreException if an exception occurs during view construction
     */
    public GroupEmailView(final GroupEmailModel model) throws CoreException {
        super(model);
    }

    /**
     * Creates and wires every control; bootView depends on this having run, because it
     * dereferences the two tables built here.
     */
    @Override
    protected void initView() {
        // The generic page stylesheet supplies the style classes used below, such as modern-field
        // and crud-button.
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        FeaturePageLayout.wireRoot(node());

        // === Club ===

        this.clubCombo = new ComboBox<>();
        this.clubCombo.setPromptText("Club");
        this.clubCombo.getStyleClass().add("modern-field");
        this.clubCombo.setConverter(clubLabelConverter());
        // The combo shares the model's list, so any reload of that list shows up without further
        // calls.
        this.clubCombo.setItems(model().clubChoices());
        this.clubCombo.setMaxWidth(Double.MAX_VALUE);
        // Only a club with a non-null id is pushed, as its decimal string (id 42 becomes "42"),
        // followed by a reload of the choices; clearing the combo leaves the previous club id in
        // the model.
        this.clubCombo.valueProperty().addListener((observable, previous, club) -> {
            if (club != null && club.getId() != null) {
                model().selectedClubIdProperty().set(Long.toString(club.getId()));
                model().reloadChoices();
            }
        });

        // === Mode de selection : cours ou plages horaires ===

        final ToggleGroup modeGroup = new ToggleGroup();
        this.coursesModeRadio = new RadioButton("Filtrer par cours");
        this.coursesModeRadio.setToggleGroup(modeGroup);
        // Set before the selection listener is attached further down, so this default does not
        // write the mode to the model; panel visibility follows the model's own mode value.
        this.coursesModeRadio.setSelected(true);
        this.timeSlotsModeRadio = new RadioButton("Filtrer par cr\u00e9neau");
        this.timeSlotsModeRadio.setToggleGroup(modeGroup);

        // === Listes de transfert (AudienceDualListPicker) ===

        this.coursePicker = new AudienceDualListPicker<>(model().selectedCourseIds(), GroupEmailCourseChoiceDto::getId, GroupEmailCourseChoiceDto::getName, Comparator.comparingInt(GroupEmailCourseChoiceDto::getSortOrder).thenComparing(GroupEmailCourseChoiceDto::getName, String.CASE_INSENSITIVE_ORDER), "Aucun cours actif.");
        this.coursePicker.setHeaderTitle("Choix des cours");
        this.coursePicker.setSearchPrompt("Filtrer par nom de cours");

        // Time slots sort only by label, ignoring case.
        this.timeSlotPicker = new AudienceDualListPicker<>(model().selectedTimeSlotIds(), GroupEmailTimeSlotChoiceDto::getId, GroupEmailTimeSlotChoiceDto::getLabel, Comparator.comparing(GroupEmailTimeSlotChoiceDto::getLabel, String.CASE_INSENSITIVE_ORDER), "Aucun cr\u00e9neau configur\u00e9.");
        this.timeSlotPicker.setHeaderTitle("Choix des cr\u00e9neaux");
        this.timeSlotPicker.setSearchPrompt("Filtrer par cr\u00e9neau");

        // Fills both pickers once, then hands them the whole list again on every change event,
        // whether it is an add, a removal or a replacement.
        refreshCoursePicker();
        refreshTimeSlotPicker();
        model().courseChoices().addListener((ListChangeListener<GroupEmailCourseChoiceDto>) c -> refreshCoursePicker());
        model().timeSlotChoices().addListener((ListChangeListener<GroupEmailTimeSlotChoiceDto>) c -> refreshTimeSlotPicker());

        final VBox coursePanel = new VBox(coursePicker);
        final VBox slotPanel = new VBox(timeSlotPicker);

        // Visibility compares the model's mode string with the enum name, so exactly one panel
        // shows for COURSES or TIME_SLOTS and both hide for any other value; binding managed to
        // visible stops a hidden panel from taking layout space.
        slotPanel.visibleProperty().bind(Bindings.equal(model().selectionModeProperty(), GroupEmailViewObject.SelectionMode.TIME_SLOTS.name()));
        slotPanel.managedProperty().bind(slotPanel.visibleProperty());
        coursePanel.visibleProperty().bind(Bindings.equal(model().selectionModeProperty(), GroupEmailViewObject.SelectionMode.COURSES.name()));
        coursePanel.managedProperty().bind(coursePanel.visibleProperty());

        // Only the transition to selected acts, so the deselection event of the other radio is
        // ignored and the listener cannot clear both lists.
        this.coursesModeRadio.selectedProperty().addListener((observable, was, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                model().selectionModeProperty().set(GroupEmailViewObject.SelectionMode.COURSES.name());
                model().selectedTimeSlotIds().clear();
            }
        });
        this.timeSlotsModeRadio.selectedProperty().addListener((observable, was, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                model().selectionModeProperty().set(GroupEmailViewObject.SelectionMode.TIME_SLOTS.name());
                model().selectedCourseIds().clear();
            }
        });

        // === Statut adhérent ===

        this.membershipFilterCombo = new ComboBox<>();
        this.membershipFilterCombo.getStyleClass().add("modern-field");
        // The combo holds display labels rather than enum names; membershipFilterValueFromLabel
        // maps a chosen label back to a name.
        this.membershipFilterCombo.getItems().setAll(GroupEmailMembershipFilter.selectableOptions().stream().map(GroupEmailMembershipFilter::label).toList());
        this.membershipFilterCombo.setPrefWidth(360.0);
        this.membershipFilterCombo.setMaxWidth(420.0);
        // Written back before any listener exists, so the model starts with a canonical name:
        // null, blank or unknown values become ALL.
        final String normalizedMembership = normalizeMembershipFilter(model().membershipFilterProperty().get());
        model().membershipFilterProperty().set(normalizedMembership);
        // The flag is set while syncMembershipFilterCombo selects an item, so a selection made by
        // code is not echoed back into the model.
        this.membershipFilterCombo.getSelectionModel().selectedItemProperty().addListener((observable, previous, selected) -> {
            if (this.syncingMembershipFilter) {
                return;
            }
            model().membershipFilterProperty().set(membershipFilterValueFromLabel(selected));
        });
        // Model to combo direction; the call after it aligns the combo with the normalized
        // starting value.
        model().membershipFilterProperty().addListener((observable, previous, next) -> syncMembershipFilterCombo(next));
        syncMembershipFilterCombo(normalizedMembership);

        // === Inclure les professeurs (Non / Oui) ===

        final ToggleGroup includeInstructorsGroup = new ToggleGroup();
        this.includeInstructorsNoToggle = new ToggleButton("Non");
        this.includeInstructorsYesToggle = new ToggleButton("Oui");
        this.includeInstructorsNoToggle.setToggleGroup(includeInstructorsGroup);
        this.includeInstructorsYesToggle.setToggleGroup(includeInstructorsGroup);
        // Selected before the listeners exist, so this default does not write to the model.
        this.includeInstructorsYesToggle.setSelected(true);
        this.includeInstructorsNoToggle.getStyleClass().add("validation-switch__option");
        this.includeInstructorsYesToggle.getStyleClass().add("validation-switch__option");
        final HBox includeInstructorsSwitch = new HBox(8.0, this.includeInstructorsNoToggle, this.includeInstructorsYesToggle);
        includeInstructorsSwitch.getStyleClass().add("validation-switch");
        // A ToggleButton in a group can be clicked off, leaving neither selected; no listener
        // fires with true then, and the model keeps its last value.
        this.includeInstructorsNoToggle.selectedProperty().addListener((observable, was, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                model().includeInstructorsProperty().set(false);
            }
        });
        this.includeInstructorsYesToggle.selectedProperty().addListener((observable, was, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                model().includeInstructorsProperty().set(true);
            }
        });
        // Selecting a button that is already selected fires no change, and the echo from the
        // toggle listeners sets the same boolean, so this does not loop.
        model().includeInstructorsProperty().addListener((observable, was, include) -> {
            if (Boolean.TRUE.equals(include)) {
                this.includeInstructorsYesToggle.setSelected(true);
            } else {
                this.includeInstructorsNoToggle.setSelected(true);
            }
        });

        // === Modele d'e-mail ===

        this.emailTemplateCombo = new ComboBox<>();
        this.emailTemplateCombo.setPromptText("Mod\u00e8le d'e-mail");
        this.emailTemplateCombo.getStyleClass().add("modern-field");
        this.emailTemplateCombo.setItems(model().emailTemplateChoices());
        this.emailTemplateCombo.setMaxWidth(Double.MAX_VALUE);
        this.emailTemplateCombo.setConverter(emailTemplateLabelConverter());
        // The converter's fromString returns null, which is harmless here because the combo is not
        // editable.
        this.emailTemplateCombo.valueProperty().bindBidirectional(model().selectedEmailTemplateProperty());

        this.applyTemplateButton = new Button("Appliquer");
        this.applyTemplateButton.getStyleClass().add("crud-button");

        this.subjectField = new TextField();
        this.subjectField.getStyleClass().add("modern-field");
        this.subjectField.setPromptText("Sujet de l'e-mail");
        this.subjectField.textProperty().bindBidirectional(model().subjectProperty());

        this.bodyEditor = new RichTextEditor();
        this.bodyEditor.setPrefHeight(220.0);
        // The editor's HTML is the body kept in the model, not plain text.
        this.bodyEditor.htmlProperty().bindBidirectional(model().htmlBodyProperty());

        // === Actions ===

        this.previewButton = new Button("Pr\u00e9visualiser les destinataires");
        this.previewButton.getStyleClass().add("crud-button");

        this.sendButton = new Button("Envoyer les e-mails");
        // As the default button it is also fired by Enter within the scene.
        this.sendButton.setDefaultButton(true);
        this.sendButton.getStyleClass().addAll("crud-button", "crud-button-primary");

        this.sendProgressBar = new ProgressBar(0.0);
        this.sendProgressBar.setPrefWidth(420.0);
        // Bar is shown and takes space only during a send; its fill follows the model's progress
        // value.
        this.sendProgressBar.visibleProperty().bind(model().sendInProgressProperty());
        this.sendProgressBar.managedProperty().bind(model().sendInProgressProperty());
        this.sendProgressBar.progressProperty().bind(model().sendProgressProperty());
        // Acts only on changes, so both buttons start enabled whatever the property holds at
        // construction.
        model().sendInProgressProperty().addListener((observable, previous, sending) -> {
            this.previewButton.setDisable(Boolean.TRUE.equals(sending));
            this.sendButton.setDisable(Boolean.TRUE.equals(sending));
        });

        // === Tables (destinataires et suivi d'envoi) ===

        this.recipientsTable = buildRecipientsTable();
        this.recipientsTable.getStyleClass().add("modern-table");

        this.deliveriesTable = buildDeliveriesTable();
        this.deliveriesTable.getStyleClass().add("modern-table");

        // === Layout ===

        final VBox clubPanel = FeaturePageLayout.field("Club", this.clubCombo);
        // The club field takes all spare width in the filter row; the other two fields keep their
        // preferred widths.
        HBox.setHgrow(clubPanel, Priority.ALWAYS);

        final VBox membershipPanel = FeaturePageLayout.field("Statut", this.membershipFilterCombo);
        final VBox includeInstructorsPanel = FeaturePageLayout.field("Inclure les professeurs", includeInstructorsSwitch);
        final HBox topFiltersRow = new HBox(16.0, clubPanel, membershipPanel, includeInstructorsPanel);
        topFiltersRow.setAlignment(Pos.CENTER_LEFT);

        final HBox modeRow = new HBox(16.0, this.coursesModeRadio, this.timeSlotsModeRadio);
        modeRow.setAlignment(Pos.CENTER_LEFT);
        modeRow.setFillHeight(false);
        final VBox targetingPanel = new VBox(6.0, FeaturePageLayout.sectionLabel("Ciblage"), modeRow);
        targetingPanel.setAlignment(Pos.TOP_LEFT);

        final HBox templateRow = new HBox(12.0, this.emailTemplateCombo, this.applyTemplateButton);
        templateRow.setAlignment(Pos.BOTTOM_LEFT);
        HBox.setHgrow(this.emailTemplateCombo, Priority.ALWAYS);

        final HBox actions = new HBox(12.0, this.previewButton, this.sendButton);
        actions.getStyleClass().add("crud-toolbar-row");
        actions.setAlignment(Pos.CENTER_LEFT);

        // Child order sets the top-to-bottom order of the page; the two picker panels sit next to
        // each other, and only one is shown at a time.
        final VBox main = new VBox(14.0, FeaturePageLayout.lead("Choisissez un ou plusieurs cours, ou un ou plusieurs cr\u00e9neaux horaires, puis r\u00e9digez un message. " + "Chaque destinataire re\u00e7oit un e-mail individuel (les adresses ne sont pas visibles entre adh\u00e9rents)."), topFiltersRow, targetingPanel, coursePanel, slotPanel, new Separator(), FeaturePageLayout.field("Mod\u00e8le", templateRow), FeaturePageLayout.field("Sujet", this.subjectField), FeaturePageLayout.field("Message", this.bodyEditor), this.sendProgressBar, actions, FeaturePageLayout.sectionLabel("Destinataires"), this.recipientsTable, FeaturePageLayout.sectionLabel("Suivi d'envoi"), this.deliveriesTable, new Separator(), this.statusLabel);
        main.setAlignment(Pos.TOP_LEFT);
        main.setFillWidth(true);
        // Tables do not stretch vertically and stay near their preferred height of 180.
        VBox.setVgrow(this.recipientsTable, Priority.NEVER);
        VBox.setVgrow(this.deliveriesTable, Priority.NEVER);

        // The whole column is wrapped in a scrollable card so a long form stays reachable.
        node().setCenter(FeaturePageLayout.scrollableCard(main));
    }

    /**
     * Selects the combo item whose enum name equals the normalized value, defaulting to index 0
     * when that name is not among the selectable options; the finally block clears the guard flag
     * even if selection throws.
     */
    private void syncMembershipFilterCombo(final String filterName) {
        this.syncingMembershipFilter = true;
        try {
            final String want = normalizeMembershipFilter(filterName);
            int index = 0;
            final List<GroupEmailMembershipFilter> options = GroupEmailMembershipFilter.selectableOptions();
            for (int i = 0; i < options.size(); i++) {
                if (want.equals(options.get(i).name())) {
                    index = i;
                    break;
                }
            }
            this.membershipFilterCombo.getSelectionModel().select(index);
        } finally {
            this.syncingMembershipFilter = false;
        }
    }

    /**
     * valueOf is case-sensitive, so "all" falls into the catch and also yields ALL; a known name
     * is mapped through canonical(), so an alias resolves to its canonical form.
     */
    private static String normalizeMembershipFilter(final String filter) {
        if (filter == null || filter.isBlank()) {
            return GroupEmailMembershipFilter.ALL.name();
        }
        try {
            return GroupEmailMembershipFilter.valueOf(filter).canonical().name();
        } catch (final IllegalArgumentException ignored) {
            return GroupEmailMembershipFilter.ALL.name();
        }
    }

    /**
     * Exact label match over the selectable options; null, blank or unmatched labels give ALL, so
     * the model never receives a label.
     */
    private static String membershipFilterValueFromLabel(final String label) {
        if (label == null || label.isBlank()) {
            return GroupEmailMembershipFilter.ALL.name();
        }
        for (GroupEmailMembershipFilter option : GroupEmailMembershipFilter.selectableOptions()) {
            if (label.equals(option.label())) {
                return option.name();
            }
        }
        return GroupEmailMembershipFilter.ALL.name();
    }

    /**
     * Passes the model's list again on every change so the picker can rebuild its view of it.
     */
    private void refreshCoursePicker() {
        this.coursePicker.setItems(model().courseChoices());
    }

    private void refreshTimeSlotPicker() {
        this.timeSlotPicker.setItems(model().timeSlotChoices());
    }

    /**
     * Construit la table des destinataires du ciblage actuel (apercu). Les professeurs et referents sont affiches en
     * italique, sans valeur dans la colonne de validation.
     *
     * @return la table creee
     */
    private static TableView<GroupEmailRecipientDto> buildRecipientsTable() {
        final TableView<GroupEmailRecipientDto> table = new TableView<>();
        // Columns share the width, and the last column absorbs whatever is left.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        table.setPrefHeight(180.0);

        final TableColumn<GroupEmailRecipientDto, String> colLast = new TableColumn<>("Nom");
        // PropertyValueFactory finds the property or getter by name through reflection; a
        // misspelled name leaves the cells empty without any error.
        colLast.setCellValueFactory(new PropertyValueFactory<>("lastName"));

        final TableColumn<GroupEmailRecipientDto, String> colFirst = new TableColumn<>("Pr\u00e9nom");
        colFirst.setCellValueFactory(new PropertyValueFactory<>("firstName"));

        final TableColumn<GroupEmailRecipientDto, String> colEmail = new TableColumn<>("E-mail");
        colEmail.setCellValueFactory(new PropertyValueFactory<>("email"));

        final TableColumn<GroupEmailRecipientDto, String> colCourses = new TableColumn<>("Cours");
        colCourses.setCellValueFactory(new PropertyValueFactory<>("coursesLabel"));

        final TableColumn<GroupEmailRecipientDto, Boolean> colValid = new TableColumn<>("Valid\u00e9e");
        colValid.setCellValueFactory(new PropertyValueFactory<>("validated"));
        // The Validated column needs the whole row item, so it uses a custom cell rather than the
        // default text.
        colValid.setCellFactory(column -> validatedCell());

        table.setRowFactory(tv -> specialRecipientRow());
        table.getColumns().addAll(colLast, colFirst, colEmail, colCourses, colValid);
        return table;
    }

    /**
     * Rows are reused while scrolling, so empty rows and ordinary members reset the style;
     * instructor is tested first, so someone who is both gets the instructor shade.
     */
    private static TableRow<GroupEmailRecipientDto> specialRecipientRow() {
        return new TableRow<>() {
            @Override
            protected void updateItem(final GroupEmailRecipientDto item, final boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setStyle("");
                    return;
                }
                if (item.isInstructor()) {
                    setStyle("-fx-font-style: italic; -fx-background-color: #f9fafb;");
                } else if (item.isReferent()) {
                    setStyle("-fx-font-style: italic; -fx-background-color: #f3f4f6;");
                } else {
                    setStyle("");
                }
            }
        };
    }

    private static TableCell<GroupEmailRecipientDto, Boolean> validatedCell() {
        return new TableCell<>() {
            @Override
            protected void updateItem(final Boolean value, final boolean empty) {
                super.updateItem(value, empty);
                // The decision depends on the recipient, not on the Boolean value, so the cell
                // reads its row's item and blanks itself when there is none.
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                    return;
                }
                final GroupEmailRecipientDto recipient = getTableRow().getItem();
                if (recipient.isInstructor() || recipient.isReferent()) {
                    setText("\u2014");
                    return;
                }
                // For ordinary members a null value shows "Non", the same as false.
                setText(Boolean.TRUE.equals(value) ? "Oui" : "Non");
            }
        };
    }

    /**
     * Construit la table de suivi d'envoi (une ligne par destinataire, etat envoye + detail).
     *
     * @return la table creee
     */
    private static TableView<GroupEmailDeliveryStatusDto> buildDeliveriesTable() {
        // Same layout as the recipients table, without a row factory; the Sent column uses the
        // default cell, which shows the Boolean as text.
        final TableView<GroupEmailDeliveryStatusDto> table = new TableView<>();
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        table.setPrefHeight(180.0);

        final TableColumn<GroupEmailDeliveryStatusDto, String> colLast = new TableColumn<>("Nom");
        colLast.setCellValueFactory(new PropertyValueFactory<>("lastName"));

        final TableColumn<GroupEmailDeliveryStatusDto, String> colFirst = new TableColumn<>("Prénom");
        colFirst.setCellValueFactory(new PropertyValueFactory<>("firstName"));

        final TableColumn<GroupEmailDeliveryStatusDto, String> colEmail = new TableColumn<>("E-mail");
        colEmail.setCellValueFactory(new PropertyValueFactory<>("email"));

        final TableColumn<GroupEmailDeliveryStatusDto, Boolean> colSent = new TableColumn<>("Envoyé");
        colSent.setCellValueFactory(new PropertyValueFactory<>("sent"));

        final TableColumn<GroupEmailDeliveryStatusDto, String> colError = new TableColumn<>("Détail");
        colError.setCellValueFactory(new PropertyValueFactory<>("errorMessage"));

        table.getColumns().addAll(colLast, colFirst, colEmail, colSent, colError);
        return table;
    }

    /**
     * Shows the name, or "Club" when it is null, and appends a non-blank structure code in
     * parentheses: name "Alpha", code "A1" gives "Alpha (A1)".
     */
    private static StringConverter<ClubDto> clubLabelConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final ClubDto club) {
                if (club == null) {
                    return "";
                }
                final String name = (club.getName() != null) ? club.getName() : "Club";
                final String code = club.getCodeStructure();
                return (code == null || code.isBlank()) ? name : name + " (" + code + ")";
            }

            @Override
            public ClubDto fromString(final String string) {
                return null;
            }
        };
    }

    /**
     * Appends " (système)" to locked templates so they can be told apart from editable ones in the
     * list.
     */
    private static StringConverter<EmailTemplateDto> emailTemplateLabelConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final EmailTemplateDto template) {
                if (template == null) {
                    return "";
                }
                final String name = template.getName() != null ? template.getName() : "Mod\u00e8le";
                return template.isSystemLocked() ? name + " (syst\u00e8me)" : name;
            }

            @Override
            public EmailTemplateDto fromString(final String string) {
                return null;
            }
        };
    }

    /**
     * The tables share the model's lists, so later changes to recipients or deliveries show
     * without any further call.
     */
    @Override
    protected void bootView() {
        this.recipientsTable.setItems(model().recipients());
        this.deliveriesTable.setItems(model().deliveries());

        model().loadInitialData();
    }

    /**
     * All updates come from the bindings and listeners installed in initView, so start, reload and
     * hide do nothing.
     */
    @Override
    public void start() {
        // No dynamic bindings to start
    }

    @Override
    public void reload() {
        // Nothing to reload
    }

    @Override
    public void hide() {
        // Nothing to stop
    }

    /**
     * Package-private accessors; apart from the status label they return null until initView has
     * run.
     */
    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    Button previewButton() {
        return previewButton;
    }

    Button sendButton() {
        return sendButton;
    }

    Button applyTemplateButton() {
        return applyTemplateButton;
    }

    Label statusLabel() {
        return statusLabel;
    }

}

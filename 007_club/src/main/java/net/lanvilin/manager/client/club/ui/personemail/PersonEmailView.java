/*
 * Builds the JavaFX page for emailing selected licensed persons: filter combos for club, season
 * and address scope, a person picker, a template chooser, subject and rich-text body, send
 * controls with a progress bar, and tables for previewed recipients and delivery results. Almost
 * every control is bound to a property or list of the model, so the model holds the shared state
 * and the view only shows and edits it. initView builds and binds the controls. bootView then
 * attaches the two tables to the model's lists and asks the model to load its initial data. The
 * preview, send and apply buttons get no handler here and are reached through package-private
 * accessors.
 */
package net.lanvilin.manager.client.club.ui.personemail;

import java.util.ArrayList;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Separator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.fxo.FamilyMemberFxo;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;
import net.lanvilin.manager.client.common.ui.richtext.RichTextEditor;
import net.lanvilin.manager.client.common.ui.season.SeasonYearFilterCombo;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.EmailTemplateDto;
import net.lanvilin.manager.dto.GroupEmailDeliveryStatusDto;
import net.lanvilin.manager.dto.PersonEmailRecipientDto;
import net.lanvilin.manager.dto.PersonEmailScope;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class PersonEmailView
        extends AbstractView<PersonEmailModel, BorderPane, PersonEmailController> {

    private ComboBox<ClubDto> clubCombo;
    private final SeasonYearFilterCombo seasonCombo = new SeasonYearFilterCombo();
    private ComboBox<String> emailScopeCombo;
    /**
     * True only while syncEmailScopeCombo changes the combo's selection, so the combo's value
     * listener skips writing that change back into the model and the two listeners cannot echo
     * each other.
     */
    private boolean syncingEmailScope;
    private FormListAddField personsField;
    private ComboBox<EmailTemplateDto> emailTemplateCombo;
    private Button applyTemplateButton;
    private TextField subjectField;
    private RichTextEditor bodyEditor;
    private Button previewButton;
    private Button sendButton;
    private ProgressBar sendProgressBar;
    private TableView<PersonEmailRecipientDto> recipientsTable;
    private TableView<GroupEmailDeliveryStatusDto> deliveriesTable;
    private final Label statusLabel = FeaturePageLayout.footerStatus();

    public PersonEmailView(final PersonEmailModel model) throws CoreException {
        super(model);
    }

    /**
     * These lifecycle hooks are empty; all setup is done in initView and bootView.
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

    @Override
    protected void initView() {
        // Adds the shared page stylesheet before any control is built, so style classes such as
        // modern-field and btn-primary resolve.
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        FeaturePageLayout.wireRoot(node());

        clubCombo = new ComboBox<>();
        clubCombo.setPromptText("Club");
        clubCombo.getStyleClass().add("modern-field");
        clubCombo.setConverter(clubLabelConverter());
        clubCombo.setItems(model().clubChoices());
        clubCombo.setMaxWidth(Double.MAX_VALUE);
        // Only a non-null club with a non-null id is pushed, as its decimal id, so club 42 becomes
        // "42". Clearing the selection leaves the model's previous id in place.
        clubCombo.valueProperty().addListener((obs, prev, club) -> {
            if (club != null && club.getId() != null) {
                model().selectedClubIdProperty().set(Long.toString(club.getId()));
            }
        });

        seasonCombo.setMaxWidth(Double.MAX_VALUE);
        // The combo is handed the list once here and again on every invalidation of the model's
        // list, so later loads of season years reach the combo without a binding.
        seasonCombo.setYearChoices(model().seasonYearChoices());
        model().seasonYearChoices().addListener((InvalidationListener) obs ->
                seasonCombo.setYearChoices(model().seasonYearChoices()));
        // Bidirectional, so a season set by the model and one picked by the user end up in the
        // same property.
        seasonCombo.selectedYearProperty().bindBidirectional(model().seasonYearFilterProperty());

        emailScopeCombo = new ComboBox<>();
        emailScopeCombo.getStyleClass().add("modern-field");
        // The items are display labels, while the model stores enum names. Index 0 is PRIMARY's
        // label, which matches the model's default scope.
        emailScopeCombo.getItems().setAll(PersonEmailScope.PRIMARY.label(), PersonEmailScope.ALL.label());
        emailScopeCombo.getSelectionModel().select(0);
        emailScopeCombo.valueProperty().addListener((obs, prev, label) -> {
            if (syncingEmailScope) {
                return;
            }
            // Any other label, including null, is stored as PRIMARY, so the model always holds one
            // of the two enum names.
            if (PersonEmailScope.ALL.label().equals(label)) {
                model().emailScopeProperty().set(PersonEmailScope.ALL.name());
            } else {
                model().emailScopeProperty().set(PersonEmailScope.PRIMARY.name());
            }
        });
        // The model-to-combo direction goes through syncEmailScopeCombo, which maps the enum name
        // back to its label.
        model().emailScopeProperty().addListener((obs, prev, scope) -> syncEmailScopeCombo(scope));

        personsField = new FormListAddField();
        personsField.setCatalog(model().personCatalog());
        // Keeps the contents of the picker's rows and the model's selected persons equal, so
        // adding or removing a person on either side is mirrored on the other.
        Bindings.bindContentBidirectional(personsField.memberRows(), model().selectedPersons());

        emailTemplateCombo = new ComboBox<>();
        emailTemplateCombo.setPromptText("Modèle d'e-mail");
        emailTemplateCombo.getStyleClass().add("modern-field");
        emailTemplateCombo.setItems(model().emailTemplateChoices());
        emailTemplateCombo.setMaxWidth(Double.MAX_VALUE);
        emailTemplateCombo.setConverter(emailTemplateLabelConverter());
        emailTemplateCombo.valueProperty().bindBidirectional(model().selectedEmailTemplateProperty());

        applyTemplateButton = new Button("Appliquer");
        applyTemplateButton.getStyleClass().add("btn-secondary");

        subjectField = new TextField();
        subjectField.getStyleClass().add("modern-field");
        subjectField.setPromptText("Sujet de l'e-mail");
        subjectField.textProperty().bindBidirectional(model().subjectProperty());

        bodyEditor = new RichTextEditor();
        bodyEditor.htmlProperty().bindBidirectional(model().htmlBodyProperty());

        previewButton = new Button("Prévisualiser les destinataires");
        previewButton.getStyleClass().add("btn-secondary");

        sendButton = new Button("Envoyer les e-mails");
        sendButton.getStyleClass().add("btn-primary");
        // Disabled for as long as the model reports a send in progress, which blocks a second send
        // from starting during the first.
        sendButton.disableProperty().bind(model().sendInProgressProperty());

        // In JavaFX a progress of -1 means indeterminate. The bar animates until the bound model
        // value becomes a fraction between 0 and 1.
        sendProgressBar = new ProgressBar(-1d);
        sendProgressBar.setMaxWidth(Double.MAX_VALUE);
        sendProgressBar.progressProperty().bind(model().sendProgressProperty());
        sendProgressBar.visibleProperty().bind(model().sendInProgressProperty());
        // Managed follows visible, so the hidden bar takes no layout space between sends.
        sendProgressBar.managedProperty().bind(sendProgressBar.visibleProperty());

        recipientsTable = buildRecipientsTable();
        deliveriesTable = buildDeliveriesTable();

        HBox topFilters = new HBox(12,
                FeaturePageLayout.field("Club", clubCombo),
                FeaturePageLayout.field("Saison", seasonCombo),
                FeaturePageLayout.field("Portée des e-mails", emailScopeCombo));
        topFilters.setAlignment(Pos.BOTTOM_LEFT);
        // Child 0 is the club field wrapper, so the club field takes the spare width of the filter
        // row.
        HBox.setHgrow(topFilters.getChildren().get(0), Priority.ALWAYS);

        HBox templateRow = new HBox(10, emailTemplateCombo, applyTemplateButton);
        templateRow.setAlignment(Pos.BOTTOM_LEFT);
        HBox.setHgrow(emailTemplateCombo, Priority.ALWAYS);

        HBox actions = new HBox(10, previewButton, sendButton);
        actions.setAlignment(Pos.CENTER_LEFT);

        VBox main = new VBox(14,
                FeaturePageLayout.lead(
                        "Sélectionnez une ou plusieurs personnes licenciées, choisissez la portée des adresses, "
                                + "puis rédigez un message. Chaque destinataire reçoit un e-mail individuel."),
                topFilters,
                FeaturePageLayout.field("Personnes", personsField),
                new Separator(),
                FeaturePageLayout.field("Modèle", templateRow),
                FeaturePageLayout.field("Sujet", subjectField),
                FeaturePageLayout.field("Message", bodyEditor),
                sendProgressBar,
                actions,
                FeaturePageLayout.sectionLabel("Destinataires"),
                recipientsTable,
                FeaturePageLayout.sectionLabel("Suivi d'envoi"),
                deliveriesTable,
                new Separator(),
                statusLabel);
        main.setAlignment(Pos.TOP_LEFT);
        main.setFillWidth(true);

        node().setCenter(FeaturePageLayout.scrollableCard(main));
    }

    /**
     * Applies the model's current catalog to the picker again, then adds each selected person that
     * the picker's rows lack. The contains check prevents duplicates. The loop runs over a copy
     * because, through the content binding, adding a picker row can change selectedPersons while
     * it is being iterated.
     */
    void syncPersonPicker() {
        personsField.setCatalog(model().personCatalog());
        for (FamilyMemberFxo row : new ArrayList<>(model().selectedPersons())) {
            if (!personsField.memberRows().contains(row)) {
                personsField.memberRows().add(row);
            }
        }
    }

    /**
     * Any name other than ALL's, including null, selects the PRIMARY label. The flag is cleared in
     * finally so that a failure cannot leave it stuck true, which would make the combo ignore
     * every later user change.
     */
    private void syncEmailScopeCombo(final String scopeName) {
        syncingEmailScope = true;
        try {
            if (PersonEmailScope.ALL.name().equals(scopeName)) {
                emailScopeCombo.getSelectionModel().select(PersonEmailScope.ALL.label());
            } else {
                emailScopeCombo.getSelectionModel().select(PersonEmailScope.PRIMARY.label());
            }
        } finally {
            syncingEmailScope = false;
        }
    }

    /**
     * Shows the recipients previewed by the model. Each row has a button that asks the model to
     * exclude that recipient.
     */
    private TableView<PersonEmailRecipientDto> buildRecipientsTable() {
        TableView<PersonEmailRecipientDto> table = new TableView<>();
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        table.setPrefHeight(180);

        TableColumn<PersonEmailRecipientDto, String> colLast = new TableColumn<>("Nom");
        // PropertyValueFactory looks the named property or getter up by reflection on the row
        // type, so a rename there leaves the column blank without any error.
        colLast.setCellValueFactory(new PropertyValueFactory<>("lastName"));
        TableColumn<PersonEmailRecipientDto, String> colFirst = new TableColumn<>("Prénom");
        colFirst.setCellValueFactory(new PropertyValueFactory<>("firstName"));
        TableColumn<PersonEmailRecipientDto, String> colEmail = new TableColumn<>("E-mail");
        colEmail.setCellValueFactory(new PropertyValueFactory<>("email"));
        TableColumn<PersonEmailRecipientDto, String> colKind = new TableColumn<>("Type");
        colKind.setCellValueFactory(new PropertyValueFactory<>("kindLabel"));

        TableColumn<PersonEmailRecipientDto, Void> colAction = new TableColumn<>("");
        // Cells are reused across rows, so a cell's single button reads the row index at click
        // time instead of holding an item.
        colAction.setCellFactory(col -> new TableCell<>() {
            private final Button remove = new Button("Retirer");

            {
                remove.getStyleClass().add("btn-ghost");
                remove.setOnAction(e -> {
                    // The item is taken from the table's current items at the cell's current
                    // index, and removing it is left to the model's excludeRecipient.
                    PersonEmailRecipientDto item = getTableView().getItems().get(getIndex());
                    model().excludeRecipient(item);
                });
            }

            @Override
            protected void updateItem(final Void item, final boolean empty) {
                super.updateItem(item, empty);
                // Empty filler rows and indexes outside the items list get no button, so a click
                // can never reach an index that is out of range.
                if (empty || getIndex() < 0 || getIndex() >= getTableView().getItems().size()) {
                    setGraphic(null);
                } else {
                    setGraphic(remove);
                }
            }
        });

        table.getColumns().addAll(colLast, colFirst, colEmail, colKind, colAction);
        return table;
    }

    /**
     * Read-only table of per-recipient delivery results. It is static because it needs nothing
     * from the model, and its rows are attached in bootView.
     */
    private static TableView<GroupEmailDeliveryStatusDto> buildDeliveriesTable() {
        TableView<GroupEmailDeliveryStatusDto> table = new TableView<>();
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        table.setPrefHeight(160);

        TableColumn<GroupEmailDeliveryStatusDto, String> colLast = new TableColumn<>("Nom");
        colLast.setCellValueFactory(new PropertyValueFactory<>("lastName"));
        TableColumn<GroupEmailDeliveryStatusDto, String> colFirst = new TableColumn<>("Prénom");
        colFirst.setCellValueFactory(new PropertyValueFactory<>("firstName"));
        TableColumn<GroupEmailDeliveryStatusDto, String> colEmail = new TableColumn<>("E-mail");
        colEmail.setCellValueFactory(new PropertyValueFactory<>("email"));
        TableColumn<GroupEmailDeliveryStatusDto, Boolean> colSent = new TableColumn<>("Envoyé");
        // The Boolean is rendered by the default cell as its text form, so it shows as true or
        // false.
        colSent.setCellValueFactory(new PropertyValueFactory<>("sent"));
        TableColumn<GroupEmailDeliveryStatusDto, String> colError = new TableColumn<>("Détail");
        colError.setCellValueFactory(new PropertyValueFactory<>("errorMessage"));

        table.getColumns().addAll(colLast, colFirst, colEmail, colSent, colError);
        return table;
    }

    /**
     * Shows the name with the structure code in brackets, so "Lions" with code "X1" gives "Lions
     * (X1)". A null or blank code gives just "Lions", and a null name falls back to "Club".
     */
    private static StringConverter<ClubDto> clubLabelConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final ClubDto club) {
                if (club == null) {
                    return "";
                }
                String name = club.getName() != null ? club.getName() : "Club";
                String code = club.getCodeStructure();
                return code != null && !code.isBlank() ? name + " (" + code + ")" : name;
            }

            // Used only for display: the combo is not made editable, so no text is converted back
            // into a club.
            @Override
            public ClubDto fromString(final String string) {
                return null;
            }
        };
    }

    private static StringConverter<EmailTemplateDto> emailTemplateLabelConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final EmailTemplateDto template) {
                if (template == null) {
                    return "";
                }
                String name = template.getName() != null ? template.getName() : "Modèle";
                // A system-locked template gets a suffix, so a locked "Welcome" shows as "Welcome
                // (système)". A null name falls back to "Modèle".
                return template.isSystemLocked() ? name + " (système)" : name;
            }

            @Override
            public EmailTemplateDto fromString(final String string) {
                return null;
            }
        };
    }

    @Override
    protected void bootView() {
        // The tables are attached to the model's live lists before loadInitialData runs, so rows
        // appear as soon as the model fills those lists.
        recipientsTable.setItems(model().recipients());
        deliveriesTable.setItems(model().deliveries());
        model().loadInitialData();
    }

    /**
     * These package-private accessors let classes in this package attach behaviour to the buttons
     * and write to the status label, none of which is done here.
     */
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

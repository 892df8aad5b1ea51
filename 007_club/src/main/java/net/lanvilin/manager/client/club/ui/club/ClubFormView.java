/*
 * Builds the club create and edit form as JavaFX controls grouped into titled section cards inside
 * one scrollable pane. Every control is created once as a final field when the view is built.
 * initView then sets up the theme and district combo display, the prompt texts and editor heights,
 * and places each control into a FormGrid row by row. Last, it puts the scroll pane into the root
 * VBox. The view holds no data logic: package-private accessors hand the controls to other classes
 * in this package, which read and fill them. The lifecycle hooks after initView do nothing.
 */
package net.lanvilin.manager.client.club.ui.club;

import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.formimage.FormImageField;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.richtext.RichTextEditor;
import net.lanvilin.manager.dto.ClubPublicTheme;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.util.EntityImageFieldHints;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Formulaire club (création / modification).
 */
public final class ClubFormView extends AbstractView<ClubFormModel, VBox, ClubFormController> {

    /**
     * Each control is final, so every accessor below returns the same instance for the life of the
     * view, and values set on it stay until something else overwrites them.
     */
    private final TextField codeField = new TextField();
    private final TextField nameField = new TextField();
    private final TextField shortNameField = new TextField();
    private final TextField publicSubdomainField = new TextField();
    private final TextField websiteField = new TextField();
    private final TextField cityField = new TextField();
    private final ComboBox<DistrictDto> comiteCombo = new ComboBox<>();
    /**
     * The logo picker takes its preview size, hint text and byte limit from EntityImageFieldHints,
     * so changing the allowed logo size happens there and not in this form.
     */
    private final FormImageField logoField = new FormImageField(
            FormImageField.PreviewSize.LOGO, EntityImageFieldHints.clubLogo(),
            EntityImageFieldHints.CLUB_LOGO_MAX_BYTES, "logo-club");
    private final ClubActivitiesPanel activitiesPanel = new ClubActivitiesPanel();
    private final RichTextEditor internalRulesEditor = new RichTextEditor();
    private final RichTextEditor imageRightsEditor = new RichTextEditor();
    private final RichTextEditor parentalAuthorizationEditor = new RichTextEditor();
    private final TextField medicalQuestionnaireUrlField = new TextField();
    private final TextField latitudeField = new TextField();
    private final TextField longitudeField = new TextField();

    private final TextField rnaField = new TextField();

    private final TextField siretField = new TextField();
    private final TextField rgpdEmailField = new TextField();

    private final TextField ibanField = new TextField();

    private final TextField bicField = new TextField();

    private final TextField bankTransferBeneficiaryField = new TextField();
    private final CheckBox displayOnHomePageCheck = new CheckBox("Afficher sur la page d'accueil publique");
    /**
     * The combo lists every ClubPublicTheme constant in declaration order; adding a constant to
     * the enum adds a choice here with no change to this file.
     */
    private final ComboBox<ClubPublicTheme> publicThemeCombo = new ComboBox<>(
            FXCollections.observableArrayList(ClubPublicTheme.values()));
    /**
     * Kept as a field rather than a plain label string, so that setActiveToggleVisible can hide
     * this label together with its checkbox.
     */
    private final Label activeLabel = new Label("Statut");
    private final CheckBox activeCheck = new CheckBox("Club actif (activé par un administrateur)");
    private final RichTextEditor shortDescriptionEditor = new RichTextEditor();

    private final CheckBox helloassoEnabledCheck = new CheckBox("Activer HelloAsso Checkout");

    private final CheckBox helloassoSandboxCheck = new CheckBox("Environnement sandbox (helloasso-sandbox.com)");

    private final TextField helloassoClientIdField = new TextField();

    /**
     * The secret-field type is written fully qualified instead of imported; the three secret
     * fields and their accessors all use this same type.
     */
    private final net.lanvilin.manager.client.common.ui.formsecret.FormSecretField helloassoClientSecretField = new net.lanvilin.manager.client.common.ui.formsecret.FormSecretField();

    private final TextField helloassoOrganizationSlugField = new TextField();

    private final TextField helloassoPublicBaseUrlField = new TextField();
    private final CheckBox stripeEnabledCheck = new CheckBox("Activer Stripe Checkout (carte bancaire)");
    private final TextField stripePublishableKeyField = new TextField();
    private final net.lanvilin.manager.client.common.ui.formsecret.FormSecretField stripeSecretKeyField = new net.lanvilin.manager.client.common.ui.formsecret.FormSecretField();
    private final net.lanvilin.manager.client.common.ui.formsecret.FormSecretField stripeWebhookSecretField = new net.lanvilin.manager.client.common.ui.formsecret.FormSecretField();
    private final TextField stripePublicBaseUrlField = new TextField();

    private final CheckBox acceptChequeCheck = new CheckBox("Chèque");
    private final CheckBox acceptTransferCheck = new CheckBox("Virement bancaire");
    private final CheckBox acceptAncvCheck = new CheckBox("Chèques ANCV");
    private final CheckBox acceptAncvConnectCheck = new CheckBox("Chèque ANCV Connect");
    private final CheckBox acceptCashCheck = new CheckBox("En espèces");

    public ClubFormView(final ClubFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // toString shows the French label and turns a null selection into an empty string, so a
        // cleared combo shows blank instead of throwing. fromString maps text back through
        // fromCssKeyOrName; the ComboBox consults it when it parses editor text, and the combo is
        // not made editable here.
        publicThemeCombo.setConverter(new StringConverter<>() {
            @Override
            public String toString(final ClubPublicTheme theme) {
                return theme == null ? "" : theme.labelFr();
            }

            @Override
            public ClubPublicTheme fromString(final String string) {
                return ClubPublicTheme.fromCssKeyOrName(string);
            }
        });
        // A new form starts with CLASSIC selected, so the theme value is never null unless
        // something else clears it.
        publicThemeCombo.getSelectionModel().select(ClubPublicTheme.CLASSIC);
        // Dropdown rows show "code - name". A null name gives a trailing "code - " instead of
        // "null". Empty or null items set an empty string so that a recycled cell does not keep
        // the text of a district it showed before.
        comiteCombo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final DistrictDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null
                        ? ""
                        : item.getCode() + " - " + Optional.ofNullable(item.getName()).orElse(""));
            }
        });
        // The closed combo draws its selection with its own button cell, which the cell factory
        // does not cover, so the same formatting is set again here; otherwise the selected
        // district would show its default toString.
        comiteCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final DistrictDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null
                        ? ""
                        : item.getCode() + " - " + Optional.ofNullable(item.getName()).orElse(""));
            }
        });

        // Assigned once, after all grids are built, because the scroll pane takes every section
        // card at construction.
        final ScrollPane scroll;

        // --- Club ---
        final FormGrid fields = new FormGrid();
        // addPair returns the next free row index, and r carries it from one call to the next: 0
        // for the code, 1 for the name, 2 for the short name, and so on. The last call ignores the
        // return because no row follows it.
        int r = 0;
        r = fields.addPair(r, "Code structure", codeField);
        r = fields.addPair(r, "Nom *", nameField);
        r = fields.addPair(r, "Nom abrégé", shortNameField);
        // The info variant adds explanatory text from ClubLabels next to the field; the text comes
        // from the i18n bundle, not from this class.
        r = fields.addPairWithInfo(r, "Sous-domaine", ClubLabels.publicSubdomainInfo(), publicSubdomainField);
        publicSubdomainField.setPromptText("bt");
        r = fields.addPair(r, "Site web Externe", websiteField);
        fields.addPair(r, "Comité dép.", comiteCombo);

        // --- Adresse ---
        final FormGrid addressGrid = new FormGrid();
        // The address grid has one row, so it uses index 0 directly without a counter.
        addressGrid.addPair(0, "Ville", cityField);

        // --- Association ---
        final FormGrid associationGrid = new FormGrid();
        // The association, location, legal-text and online grids use the same row-counter pattern,
        // each with its own counter starting at 0.
        int ar = 0;
        ar = associationGrid.addPair(ar, "RNA (facture)", rnaField);
        associationGrid.addPair(ar, "SIRET (facture)", siretField);

        final FormGrid locationGrid = new FormGrid();
        int gr = 0;
        gr = locationGrid.addPairWithInfo(gr, "Latitude (GPS)", ClubLabels.gpsCoordinatesInfo(), latitudeField);
        locationGrid.addPair(gr, "Longitude (GPS)", longitudeField);

        // A fixed minimum height keeps the three legal-text editors from collapsing to a single
        // line inside their grid rows.
        internalRulesEditor.setMinHeight(160);
        imageRightsEditor.setMinHeight(160);
        parentalAuthorizationEditor.setMinHeight(160);
        medicalQuestionnaireUrlField.setPromptText("https://…");
        latitudeField.setPromptText("43.5239000");
        longitudeField.setPromptText("1.3415000");
        final FormGrid legalTextsGrid = new FormGrid();
        int lr = 0;
        lr = legalTextsGrid.addPair(lr, "Règlement intérieur", internalRulesEditor);
        lr = legalTextsGrid.addPair(lr, "Droit à l'image", imageRightsEditor);
        legalTextsGrid.addPair(lr, "Accord parental", parentalAuthorizationEditor);

        final FormGrid onlineGrid = new FormGrid();
        int or = 0;
        or = onlineGrid.addPair(or, "E-mail RGPD", rgpdEmailField);
        or = onlineGrid.addPair(or, "IBAN (virement adhésion)", ibanField);
        or = onlineGrid.addPair(or, "BIC (virement adhésion)", bicField);
        or = onlineGrid.addPair(or, "Bénéficiaire (virement adhésion)", bankTransferBeneficiaryField);
        or = onlineGrid.addPair(or, "URL formulaire santé", medicalQuestionnaireUrlField);
        or = onlineGrid.addPair(or, "Page d'accueil", displayOnHomePageCheck);
        or = onlineGrid.addPair(or, "Thème", publicThemeCombo);
        // This overload takes the Label object itself instead of a string, so that
        // setActiveToggleVisible can hide the same label it later toggles.
        or = onlineGrid.addPair(or, activeLabel, activeCheck);
        onlineGrid.addPair(or, "Description courte (page d'accueil)", shortDescriptionEditor);

        helloassoOrganizationSlugField.setPromptText("mon-club-sportif");
        helloassoPublicBaseUrlField.setPromptText("https://www.monclub.example");

        final FormGrid acceptedPaymentsGrid = new FormGrid();
        int pay = 0;
        // Empty label strings leave the left column blank, since each checkbox carries its own
        // caption.
        pay = acceptedPaymentsGrid.addPair(pay, "", helloassoEnabledCheck);
        pay = acceptedPaymentsGrid.addPair(pay, "", stripeEnabledCheck);
        pay = acceptedPaymentsGrid.addPair(pay, "", acceptChequeCheck);
        pay = acceptedPaymentsGrid.addPair(pay, "", acceptTransferCheck);
        pay = acceptedPaymentsGrid.addPair(pay, "", acceptAncvCheck);
        pay = acceptedPaymentsGrid.addPair(pay, "", acceptAncvConnectCheck);
        acceptedPaymentsGrid.addPair(pay, "", acceptCashCheck);

        final FormGrid helloAssoGrid = new FormGrid();
        int hr = 0;
        // The sandbox checkbox sits in the configuration grid, while the checkbox that turns this
        // payment method on sits in the accepted-payments grid above, in a separate card.
        hr = helloAssoGrid.addPair(hr, "", helloassoSandboxCheck);
        hr = helloAssoGrid.addPair(hr, "Client ID", helloassoClientIdField);
        hr = helloAssoGrid.addPair(hr, "Client secret", helloassoClientSecretField);
        hr = helloAssoGrid.addPair(hr, "Slug organisation (auto si vide)", helloassoOrganizationSlugField);
        helloAssoGrid.addPair(hr, "URL publique de retour", helloassoPublicBaseUrlField);
        stripePublishableKeyField.setPromptText("pk_test_…");
        stripeSecretKeyField.setPromptText("sk_test_…");
        stripeWebhookSecretField.setPromptText("whsec_…");
        stripePublicBaseUrlField.setPromptText("http://localhost:8080");
        final FormGrid stripeGrid = new FormGrid();
        int sr = 0;
        sr = stripeGrid.addPair(sr, "Clé publique", stripePublishableKeyField);
        sr = stripeGrid.addPair(sr, "Clé secrète", stripeSecretKeyField);
        sr = stripeGrid.addPair(sr, "Secret webhook", stripeWebhookSecretField);
        stripeGrid.addPair(sr, "URL publique de retour", stripePublicBaseUrlField);

        // Cards appear in argument order, so reordering these lines reorders the form. The
        // activities card embeds the panel's own root node rather than a FormGrid.
        scroll = FormSectionsPane.scrollable(
                new FormSectionCard(DashboardIcon.BUILDING, "Club", fields),
                new FormSectionCard(DashboardIcon.BUILDING, "Adresse", addressGrid),
                new FormSectionCard(DashboardIcon.BUILDING, "Association", associationGrid),
                new FormSectionCard(DashboardIcon.BUILDING, "Localisation", locationGrid),
                new FormSectionCard(DashboardIcon.AWARD, "Logo", logoField),
                new FormSectionCard(DashboardIcon.BOOK, "Inscription en ligne", onlineGrid),
                new FormSectionCard(DashboardIcon.AWARD, "Moyens de paiement acceptés", acceptedPaymentsGrid),
                new FormSectionCard(DashboardIcon.SETTINGS, "Configuration HelloAsso", helloAssoGrid),
                new FormSectionCard(DashboardIcon.SETTINGS, "Configuration Stripe", stripeGrid),
                new FormSectionCard(DashboardIcon.SHIELD, "Textes légaux (inscription)", legalTextsGrid),
                new FormSectionCard(DashboardIcon.BOOK, "Activités", activitiesPanel.root()));

        // node() returns the root VBox that the framework created for this view, matching the VBox
        // type parameter.
        final VBox root = node();
        root.setPadding(new Insets(0));
        // setAll replaces any existing children, so the scroll pane is the only child. A Vgrow of
        // ALWAYS lets it take all the vertical space the VBox is given.
        root.getChildren().setAll(scroll);
        VBox.setVgrow(scroll, Priority.ALWAYS);
    }

    /**
     * The lifecycle hooks do nothing: all layout is done in initView, and nothing here loads or
     * clears data when the view boots, starts, reloads or hides.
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
     * The accessors are package-private, so only classes in this package can reach the controls to
     * read or fill them.
     */
    TextField codeField() {
        return codeField;
    }

    TextField nameField() {
        return nameField;
    }

    TextField shortNameField() {
        return shortNameField;
    }

    TextField publicSubdomainField() {
        return publicSubdomainField;
    }

    TextField websiteField() {
        return websiteField;
    }

    TextField cityField() {
        return cityField;
    }

    ComboBox<DistrictDto> comiteCombo() {
        return comiteCombo;
    }

    ClubActivitiesPanel activitiesPanel() {
        return activitiesPanel;
    }

    FormImageField logoField() {
        return logoField;
    }

    RichTextEditor internalRulesEditor() {
        return internalRulesEditor;
    }

    RichTextEditor imageRightsEditor() {
        return imageRightsEditor;
    }

    RichTextEditor parentalAuthorizationEditor() {
        return parentalAuthorizationEditor;
    }

    TextField medicalQuestionnaireUrlField() {
        return medicalQuestionnaireUrlField;
    }

    TextField latitudeField() {
        return latitudeField;
    }

    TextField longitudeField() {
        return longitudeField;
    }

    TextField rnaField() {
        return rnaField;
    }

    TextField siretField() {
        return siretField;
    }

    TextField rgpdEmailField() {
        return rgpdEmailField;
    }

    TextField ibanField() {
        return ibanField;
    }

    TextField bicField() {
        return bicField;
    }

    TextField bankTransferBeneficiaryField() {
        return bankTransferBeneficiaryField;
    }

    CheckBox displayOnHomePageCheck() {
        return displayOnHomePageCheck;
    }

    ComboBox<ClubPublicTheme> publicThemeCombo() {
        return publicThemeCombo;
    }

    CheckBox activeCheck() {
        return activeCheck;
    }

    /**
     * setVisible alone would leave an empty gap in the grid; setManaged(false) also removes the
     * label and checkbox from layout. Both are toggled together so the row is never half shown.
     */
    void setActiveToggleVisible(final boolean visible) {
        activeLabel.setVisible(visible);
        activeLabel.setManaged(visible);
        activeCheck.setVisible(visible);
        activeCheck.setManaged(visible);
    }

    RichTextEditor shortDescriptionEditor() {
        return shortDescriptionEditor;
    }

    CheckBox helloassoEnabledCheck() {
        return helloassoEnabledCheck;
    }

    CheckBox helloassoSandboxCheck() {
        return helloassoSandboxCheck;
    }

    TextField helloassoClientIdField() {
        return helloassoClientIdField;
    }

    net.lanvilin.manager.client.common.ui.formsecret.FormSecretField helloassoClientSecretField() {
        return helloassoClientSecretField;
    }

    TextField helloassoOrganizationSlugField() {
        return helloassoOrganizationSlugField;
    }

    TextField helloassoPublicBaseUrlField() {
        return helloassoPublicBaseUrlField;
    }

    CheckBox stripeEnabledCheck() {
        return stripeEnabledCheck;
    }

    TextField stripePublishableKeyField() {
        return stripePublishableKeyField;
    }

    net.lanvilin.manager.client.common.ui.formsecret.FormSecretField stripeSecretKeyField() {
        return stripeSecretKeyField;
    }

    net.lanvilin.manager.client.common.ui.formsecret.FormSecretField stripeWebhookSecretField() {
        return stripeWebhookSecretField;
    }

    TextField stripePublicBaseUrlField() {
        return stripePublicBaseUrlField;
    }

    CheckBox acceptChequeCheck() {
        return acceptChequeCheck;
    }

    CheckBox acceptTransferCheck() {
        return acceptTransferCheck;
    }

    CheckBox acceptAncvCheck() {
        return acceptAncvCheck;
    }

    CheckBox acceptAncvConnectCheck() {
        return acceptAncvConnectCheck;
    }

    CheckBox acceptCashCheck() {
        return acceptCashCheck;
    }

}

/*
 * Builds the member record form as a root VBox with a header row of tab buttons above a StackPane
 * that shows one of three prebuilt, scrollable tab bodies. initView builds each body once from
 * FormSectionCard sections whose FormGrid rows hold the controls kept in final fields, so values
 * entered in one tab remain when another tab is shown. Each tab button calls showTab, which swaps
 * the StackPane child and moves the selected style class. Other classes in the package reach the
 * controls through package-private accessors, and use three package-private setters to lock
 * identity editing, show the bank tab and set the header actions.
 */
package net.lanvilin.manager.client.common.ui.person;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.formimage.FormImageField;
import net.lanvilin.manager.client.common.ui.grade.LatestGradePreviewField;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.util.EntityImageFieldHints;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Fiche adhérent : trois onglets (Informations / Coordonnées / Coordonnées bancaires).
 */
public final class PersonFormView extends AbstractView<PersonFormModel, VBox, PersonFormController> {

    /**
     * Byte limit passed to the member photo's FormImageField; the public photo gets
     * MAX_PUBLIC_PHOTO_BYTES instead, which is twice this at 512,000.
     */
    private static final long MAX_PHOTO_BYTES = 256_000;
    private static final long MAX_PUBLIC_PHOTO_BYTES = 512_000;

    /**
     * Every control is created once with the view and reused: initView places it and the accessors
     * below return the same instance, so its state is the form's state.
     */
    private final TextField codeAdherentField = new TextField();
    /**
     * Combo items come from the lists in PersonFormOptions; the field order here does not match
     * the layout order, which is set by the build methods.
     */
    private final ComboBox<String> personStatusCombo = new ComboBox<>(PersonFormOptions.PERSON_STATUS_CHOICES);
    private final TextField lastNameField = new TextField();
    private final TextField birthCountryField = new TextField();
    private final TextField firstNameField = new TextField();
    private final TextField birthDepartmentField = new TextField();
    private final TextField firstName2Field = new TextField();
    private final TextField birthCityField = new TextField();
    private final TextField firstName3Field = new TextField();
    private final TextField fatherLastNameField = new TextField();
    private final ComboBox<String> sexCombo = new ComboBox<>(PersonFormOptions.SEX_CHOICES);
    private final TextField fatherFirstNameField = new TextField();
    private final DatePicker birthPicker = new DatePicker();
    private final TextField motherLastNameField = new TextField();
    private final TextField birthLastNameField = new TextField();
    private final TextField motherFirstNameField = new TextField();
    private final TextField nationalityField = new TextField();
    /**
     * Both image fields share the preview size but differ in hints, byte limit and the last string
     * argument.
     */
    private final FormImageField photoField = new FormImageField(
        FormImageField.PreviewSize.CATEGORY_IMAGE,
        EntityImageFieldHints.personPhoto(),
        MAX_PHOTO_BYTES,
        "photo-adherent"
    );
    private final FormImageField publicPhotoField = new FormImageField(
        FormImageField.PreviewSize.CATEGORY_IMAGE,
        EntityImageFieldHints.personPublicPhoto(),
        MAX_PUBLIC_PHOTO_BYTES,
        "public-photo"
    );
    private final LatestGradePreviewField latestGradeField = new LatestGradePreviewField();
    /**
     * The consent checkbox texts are fixed here; their style class is added in
     * buildAuthorizationsSection.
     */
    private final CheckBox photoFedCheck = new CheckBox(
        "J'autorise la fédération à utiliser ma photo selon les conditions prévues dans la politique de confidentialité"
    );
    private final CheckBox photoClubCheck = new CheckBox(
        "J'autorise le club à utiliser ma photo selon les conditions prévues dans la politique de confidentialité"
    );
    private final TextField addrStreetField = new TextField();
    private final TextField addrAppartmentField = new TextField();
    private final TextField addrBuildingField = new TextField();
    private final TextField addrHamletField = new TextField();
    private final TextField postalField = new TextField();
    private final TextField cityField = new TextField();
    private final TextField countryField = new TextField();
    private final TextField emailField = new TextField();
    private final TextField email2Field = new TextField();
    private final TextField mobileField = new TextField();
    private final TextField mobile2Field = new TextField();
    private final TextField phoneField = new TextField();
    private final TextField phone2Field = new TextField();
    private final TextField faxField = new TextField();
    private final ComboBox<String> familySituationCombo = new ComboBox<>(PersonFormOptions.FAMILY_SITUATION_CODES);
    private final TextField professionField = new TextField();
    private final ComboBox<String> socioCombo = new ComboBox<>(PersonFormOptions.SOCIO_CODES);
    /**
     * addressUseCombo takes its items from OUI_NON_DEFAULT_O, while the photo publication and
     * newsletter combos take theirs from OUI_NON_EMPTY.
     */
    private final ComboBox<String> addressUseCombo = new ComboBox<>(PersonFormOptions.OUI_NON_DEFAULT_O);
    private final ComboBox<String> photoPublishCombo = new ComboBox<>(PersonFormOptions.OUI_NON_EMPTY);
    private final ComboBox<String> newsletterCombo = new ComboBox<>(PersonFormOptions.OUI_NON_EMPTY);
    private final ComboBox<String> disabilityCombo = new ComboBox<>(PersonFormOptions.HANDICAP_CODES);
    /**
     * actionHost is filled through setHeaderActions; tabContent holds one tab body at a time.
     */
    private final HBox actionHost = new HBox();
    private final StackPane tabContent = new StackPane();
    private final TextField ibanField = new TextField();
    private final TextField bicField = new TextField();
    private final TextField bankTransferBeneficiaryField = new TextField();

    /**
     * Assigned in initView. The tab lambdas read these fields when clicked, not when created, so
     * each lambda sees all three buttons even though the later buttons did not exist when it was
     * built.
     */
    private Button infoTabButton;
    private Button contactTabButton;
    private Button bankTabButton;

    public PersonFormView(final PersonFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // A non-editable combo accepts only items from its list and allows no free text.
        personStatusCombo.setEditable(false);
        sexCombo.setEditable(false);
        familySituationCombo.setEditable(false);
        socioCombo.setEditable(false);
        addressUseCombo.setEditable(false);
        photoPublishCombo.setEditable(false);
        newsletterCombo.setEditable(false);
        disabilityCombo.setEditable(false);
        // Sans converteur, le ComboBox affiche les codes bruts dans le champ.
        familySituationCombo.setConverter(PersonFormOptions.codeLabelConverter(PersonFormOptions.FAMILY_SITUATION_LABELS));
        // Only the family situation, socio-professional and disability combos map codes to labels;
        // the other combos show their strings as they are.
        socioCombo.setConverter(PersonFormOptions.codeLabelConverter(PersonFormOptions.SOCIO_LABELS));
        disabilityCombo.setConverter(PersonFormOptions.codeLabelConverter(PersonFormOptions.HANDICAP_LABELS));
        professionField.setPromptText("Max. 60 caractères");
        addrStreetField.setPromptText("N°, rue, boulevard…");
        addrAppartmentField.setPromptText("Appartement, étage, escalier");
        addrBuildingField.setPromptText("Immeuble, bâtiment, résidence");
        addrHamletField.setPromptText("Lieu-dit, B.P.");

        // Each tab body is built once here as a scrollable stack of section cards; switching tabs
        // reattaches these same ScrollPane instances rather than rebuilding them.
        var infoContent = tabContent(
            new FormSectionCard(DashboardIcon.USERS, "Identité", buildIdentityGrid()),
            new FormSectionCard(DashboardIcon.CALENDAR, "Naissance", buildBirthGrid()),
            new FormSectionCard(DashboardIcon.SETTINGS, "Situation", buildSituationGrid())
        );
        var contactContent = tabContent(
            new FormSectionCard(DashboardIcon.USERS, "Photo", buildPhotoSection()),
            new FormSectionCard(DashboardIcon.MAIL, "Coordonnées", buildContactGrid()),
            new FormSectionCard(DashboardIcon.BUILDING, "Adresse", buildAddressSection()),
            new FormSectionCard(DashboardIcon.SHIELD, "Autorisation", buildAuthorizationsSection())
        );
        var bankContent = tabContent(
            new FormSectionCard(DashboardIcon.SETTINGS, "Virement bancaire", buildBankGrid())
        );
        tabContent.getStyleClass().add("detail-tab-content");
        // The Informations body is shown first, matching the selected class that infoTabButton
        // receives below.
        tabContent.getChildren().setAll(infoContent);

        // Each button passes itself as selected and the other two as others, so after any click
        // exactly one button carries the selected class.
        infoTabButton = tabButton("Informations", () -> showTab(infoContent, infoTabButton, contactTabButton, bankTabButton));
        contactTabButton = tabButton("Coordonnées", () -> showTab(contactContent, contactTabButton, infoTabButton, bankTabButton));
        bankTabButton = tabButton("Coordonnées bancaires", () -> showTab(bankContent, bankTabButton, infoTabButton, contactTabButton));
        // The bank tab starts hidden. Setting managed to false as well stops the hidden button
        // from reserving header space, and setProfessorBankTabVisible changes both flags together.
        bankTabButton.setVisible(false);
        bankTabButton.setManaged(false);
        infoTabButton.getStyleClass().add("detail-tab-button-selected");

        // The spacer takes all spare width, which pushes actionHost to the right end of the
        // header.
        final Region spacer = new Region();
        final HBox tabHeader = new HBox(0, infoTabButton, contactTabButton, bankTabButton, spacer, actionHost);
        tabHeader.getStyleClass().add("detail-tab-header");
        tabHeader.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(spacer, Priority.ALWAYS);
        actionHost.getStyleClass().add("detail-tab-actions-host");

        // node() returns the VBox root supplied by AbstractView. A zero minimum lets a container
        // shrink the form below its content size, with overflow left to the tab ScrollPanes, and
        // the unbounded maximum lets it fill all the space offered.
        final VBox root = node();
        root.getStyleClass().add("detail-form-root");
        root.setFillWidth(true);
        root.setMinSize(0, 0);
        root.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        root.getChildren().setAll(tabHeader, tabContent);
        // Extra vertical space goes to the tab body, not to the header.
        VBox.setVgrow(tabContent, Priority.ALWAYS);
    }

    /**
     * These lifecycle hooks are empty; all construction happens in initView.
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
     * setAll makes the given box the only child of actionHost and drops any earlier actions. A
     * JavaFX node has only one parent, so a box already shown elsewhere is moved here.
     */
    void setHeaderActions(final HBox actions) {
        actionHost.getChildren().setAll(actions);
    }

    /**
     * Disables or re-enables the 17 controls of the identity and birth grids only; situation,
     * contact, photo, authorization and bank controls keep their state. Disabled controls are
     * greyed out and take neither input nor focus.
     */
    void setIdentityReadOnly(final boolean readOnly) {
        codeAdherentField.setDisable(readOnly);
        personStatusCombo.setDisable(readOnly);
        lastNameField.setDisable(readOnly);
        birthLastNameField.setDisable(readOnly);
        firstNameField.setDisable(readOnly);
        firstName2Field.setDisable(readOnly);
        firstName3Field.setDisable(readOnly);
        sexCombo.setDisable(readOnly);
        nationalityField.setDisable(readOnly);
        birthPicker.setDisable(readOnly);
        birthCountryField.setDisable(readOnly);
        birthDepartmentField.setDisable(readOnly);
        birthCityField.setDisable(readOnly);
        fatherLastNameField.setDisable(readOnly);
        fatherFirstNameField.setDisable(readOnly);
        motherLastNameField.setDisable(readOnly);
        motherFirstNameField.setDisable(readOnly);
    }

    /**
     * Creates a header button with the tab style class; clicking it runs the given action.
     */
    private Button tabButton(final String title, final Runnable action) {
        final Button button = new Button(title);
        button.getStyleClass().add("detail-tab-button");
        button.setOnAction(e -> action.run());
        return button;
    }

    /**
     * Shows or hides the bank tab button, keeping visible and managed in step as initView does.
     */
    void setProfessorBankTabVisible(final boolean visible) {
        bankTabButton.setVisible(visible);
        bankTabButton.setManaged(visible);
    }

    /**
     * Puts content in as the only tab body and makes selected the only button that carries the
     * selected class.
     */
    private void showTab(final ScrollPane content, final Button selected, final Button... others) {
        tabContent.getChildren().setAll(content);
        // The contains check keeps the class from being added twice. remove drops only one
        // occurrence, so a duplicate would leave a button looking selected after another tab is
        // chosen.
        if (!selected.getStyleClass().contains("detail-tab-button-selected")) {
            selected.getStyleClass().add("detail-tab-button-selected");
        }
        for (final Button other : others) {
            other.getStyleClass().remove("detail-tab-button-selected");
        }
    }

    /**
     * IBAN and BIC go in one addPair call and the beneficiary in the next.
     */
    private net.lanvilin.manager.client.common.ui.crud.FormGrid buildBankGrid() {
        final net.lanvilin.manager.client.common.ui.crud.FormGrid g = new net.lanvilin.manager.client.common.ui.crud.FormGrid();
        ibanField.setPromptText("FR76…");
        bankTransferBeneficiaryField.setPromptText("Nom du bénéficiaire");
        int r = 0;
        r = g.addPair(r, "IBAN", ibanField, "BIC", bicField);
        g.addPair(r, "Bénéficiaire", bankTransferBeneficiaryField);
        return g;
    }

    /**
     * Wraps the cards in the scrollable pane built by FormSectionsPane; it is static because it
     * reads no view state.
     */
    private static ScrollPane tabContent(final FormSectionCard... cards) {
        return FormSectionsPane.scrollable(cards);
    }

    private net.lanvilin.manager.client.common.ui.crud.FormGrid buildIdentityGrid() {
        final net.lanvilin.manager.client.common.ui.crud.FormGrid g = new net.lanvilin.manager.client.common.ui.crud.FormGrid();
        // r holds the row index. Each addPair call receives the value returned by the previous
        // call, so pairs are laid out in the order written.
        int r = 0;
        r = g.addPair(r, "Code adhérent", codeAdherentField, "État", personStatusCombo);
        r = g.addPair(r, "Nom d'usage *", lastNameField, "Nom", birthLastNameField);
        r = g.addPair(r, "Prénom *", firstNameField, "Prénom 2", firstName2Field);
        r = g.addPair(r, "Prénom 3", firstName3Field, "Sexe", sexCombo);
        // The last call takes a single label and control, and its returned row is dropped because
        // nothing follows.
        g.addPair(r, "Nationalité", nationalityField);
        return g;
    }

    private net.lanvilin.manager.client.common.ui.crud.FormGrid buildBirthGrid() {
        final net.lanvilin.manager.client.common.ui.crud.FormGrid g = new net.lanvilin.manager.client.common.ui.crud.FormGrid();
        int r = 0;
        r = g.addPair(r, "Date de naissance", birthPicker, "Pays de naissance", birthCountryField);
        r = g.addPair(r, "Département de naissance", birthDepartmentField, "Ville de naissance", birthCityField);
        r = g.addPair(r, "Nom du père", fatherLastNameField, "Prénom du père", fatherFirstNameField);
        g.addPair(r, "Nom de la mère", motherLastNameField, "Prénom de la mère", motherFirstNameField);
        return g;
    }

    /**
     * Puts the address grid above a hint label in a VBox with 10-pixel spacing; the hint presents
     * the four asterisked lines as alternatives, any one of which may be enough.
     */
    private VBox buildAddressSection() {
        final net.lanvilin.manager.client.common.ui.crud.FormGrid g = new net.lanvilin.manager.client.common.ui.crud.FormGrid();
        int r = 0;
        r = g.addPair(r, "N°, rue *", addrStreetField, "Appartement, étage *", addrAppartmentField);
        r = g.addPair(r, "Immeuble, bâtiment, résidence *", addrBuildingField, "Lieu-dit, B.P. *", addrHamletField);
        r = g.addPair(r, "Code postal", postalField, "Ville", cityField);
        g.addPair(r, "Pays", countryField);
        final Label addrHint = new Label("Une seule des lignes rue / appartement / immeuble / lieu-dit peut suffire.");
        addrHint.getStyleClass().add("form-hint");
        final VBox section = new VBox(10, g, addrHint);
        section.setFillWidth(true);
        return section;
    }

    /**
     * Places the member photo beside the latest grade preview, with both sharing spare width, and
     * puts the public photo in a titled subsection below.
     */
    private VBox buildPhotoSection() {
        final HBox photoRow = new HBox(14, photoField, latestGradeField);
        photoRow.setAlignment(Pos.TOP_LEFT);
        HBox.setHgrow(photoField, Priority.ALWAYS);
        HBox.setHgrow(latestGradeField, Priority.ALWAYS);

        final VBox photoColumn = new VBox(10, photoRow);
        final Label publicPhotoTitle = new Label("Photo publique");
        publicPhotoTitle.getStyleClass().add("form-subsection-title");
        final VBox publicPhotoSubsection = new VBox(8, publicPhotoTitle, publicPhotoField);
        publicPhotoSubsection.getStyleClass().add("form-subsection");
        photoColumn.getChildren().add(publicPhotoSubsection);
        photoColumn.setFillWidth(true);
        return photoColumn;
    }

    /**
     * Stacks the two consent checkboxes above the authorization combos. It runs only from
     * initView, so each checkbox receives the consent style class once.
     */
    private VBox buildAuthorizationsSection() {
        photoFedCheck.getStyleClass().add("photo-consent");
        photoClubCheck.getStyleClass().add("photo-consent");
        final VBox photoConsents = new VBox(8, photoFedCheck, photoClubCheck);
        photoConsents.getStyleClass().add("photo-actions");
        final net.lanvilin.manager.client.common.ui.crud.FormGrid authorizationGrid = buildAuthorizationGrid();
        final VBox section = new VBox(14, photoConsents, authorizationGrid);
        section.setFillWidth(true);
        return section;
    }

    private net.lanvilin.manager.client.common.ui.crud.FormGrid buildContactGrid() {
        final net.lanvilin.manager.client.common.ui.crud.FormGrid g = new net.lanvilin.manager.client.common.ui.crud.FormGrid();
        int r = 0;
        r = g.addPair(r, "Email", emailField, "Autre email", email2Field);
        r = g.addPair(r, "Mobile", mobileField, "Autre mobile", mobile2Field);
        r = g.addPair(r, "Téléphone", phoneField, "Autre téléphone", phone2Field);
        g.addPair(r, "Fax", faxField);
        return g;
    }

    /**
     * Family situation with profession, then socio-professional category with disability, all on
     * the Informations tab.
     */
    private net.lanvilin.manager.client.common.ui.crud.FormGrid buildSituationGrid() {
        final net.lanvilin.manager.client.common.ui.crud.FormGrid g = new net.lanvilin.manager.client.common.ui.crud.FormGrid();
        int r = 0;
        r = g.addPair(r, "Situation de famille", familySituationCombo, "Profession", professionField);
        g.addPair(r, "Catégorie socio-professionnelle", socioCombo, "Personne en situation de handicap", disabilityCombo);
        return g;
    }

    /**
     * Combos for address use, photo publication and newsletters, shown under the consent
     * checkboxes on the contact tab.
     */
    private net.lanvilin.manager.client.common.ui.crud.FormGrid buildAuthorizationGrid() {
        final net.lanvilin.manager.client.common.ui.crud.FormGrid g = new net.lanvilin.manager.client.common.ui.crud.FormGrid();
        int r = 0;
        r = g.addPair(r, "Autorisation d'utilisation des coordonnées", addressUseCombo,
            "Autoriser la publication de la photo", photoPublishCombo);
        g.addPair(r, "Autorisation newsletters", newsletterCombo);
        return g;
    }

    /**
     * The package-private accessors return the live controls, so callers in this package read and
     * write form values directly on them.
     */
    TextField codeAdherentField() {
        return codeAdherentField;
    }

    ComboBox<String> personStatusCombo() {
        return personStatusCombo;
    }

    TextField lastNameField() {
        return lastNameField;
    }

    TextField birthCountryField() {
        return birthCountryField;
    }

    TextField firstNameField() {
        return firstNameField;
    }

    TextField birthDepartmentField() {
        return birthDepartmentField;
    }

    TextField firstName2Field() {
        return firstName2Field;
    }

    TextField birthCityField() {
        return birthCityField;
    }

    TextField firstName3Field() {
        return firstName3Field;
    }

    TextField fatherLastNameField() {
        return fatherLastNameField;
    }

    ComboBox<String> sexCombo() {
        return sexCombo;
    }

    TextField fatherFirstNameField() {
        return fatherFirstNameField;
    }

    DatePicker birthPicker() {
        return birthPicker;
    }

    TextField motherLastNameField() {
        return motherLastNameField;
    }

    TextField birthLastNameField() {
        return birthLastNameField;
    }

    TextField motherFirstNameField() {
        return motherFirstNameField;
    }

    TextField nationalityField() {
        return nationalityField;
    }

    /**
     * The image fields and the latest grade preview are exposed the same way.
     */
    FormImageField photoField() {
        return photoField;
    }

    FormImageField publicPhotoField() {
        return publicPhotoField;
    }

    LatestGradePreviewField latestGradeField() {
        return latestGradeField;
    }

    CheckBox photoFedCheck() {
        return photoFedCheck;
    }

    CheckBox photoClubCheck() {
        return photoClubCheck;
    }

    TextField addrStreetField() {
        return addrStreetField;
    }

    TextField addrAppartmentField() {
        return addrAppartmentField;
    }

    TextField addrBuildingField() {
        return addrBuildingField;
    }

    TextField addrHamletField() {
        return addrHamletField;
    }

    TextField postalField() {
        return postalField;
    }

    TextField cityField() {
        return cityField;
    }

    TextField countryField() {
        return countryField;
    }

    TextField emailField() {
        return emailField;
    }

    TextField email2Field() {
        return email2Field;
    }

    TextField mobileField() {
        return mobileField;
    }

    TextField mobile2Field() {
        return mobile2Field;
    }

    TextField phoneField() {
        return phoneField;
    }

    TextField phone2Field() {
        return phone2Field;
    }

    TextField faxField() {
        return faxField;
    }

    ComboBox<String> familySituationCombo() {
        return familySituationCombo;
    }

    TextField professionField() {
        return professionField;
    }

    ComboBox<String> socioCombo() {
        return socioCombo;
    }

    ComboBox<String> addressUseCombo() {
        return addressUseCombo;
    }

    ComboBox<String> photoPublishCombo() {
        return photoPublishCombo;
    }

    ComboBox<String> newsletterCombo() {
        return newsletterCombo;
    }

    ComboBox<String> disabilityCombo() {
        return disabilityCombo;
    }

    /**
     * The bank controls can be reached even while the bank tab is hidden, because hiding affects
     * only the tab button.
     */
    TextField ibanField() {
        return ibanField;
    }

    TextField bicField() {
        return bicField;
    }

    TextField bankTransferBeneficiaryField() {
        return bankTransferBeneficiaryField;
    }
}

/*
 * Builds the credential form as a two-column GridPane, with labels in column 0 and editable
 * controls in column 1, one row per field. The controls are created once as final fields and
 * handed out through package-private accessors. The form model binds their text and selection to
 * the loaded credential object in both directions. The form controller uses the same accessors to
 * choose which password field is shown and whether the person combo can be changed. initView
 * builds every row, while the later lifecycle hooks do nothing.
 */
package net.lanvilin.manager.client.common.ui.personcredential;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import net.lanvilin.manager.client.common.fxo.PersonFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * The view for the "person credential creation/edition" screen.
 *
 * <p>This class defines and manages the visual layout of the
 * "person credential" form.</p>
 */
public final class PersonCredentialFormView
        extends AbstractView<PersonCredentialFormModel, GridPane, PersonCredentialFormController> {

    // UI controls
    private final ComboBox<PersonFxo> personCombo = new ComboBox<>();

    /**
     * Holder fields record the account holder apart from the selected person; the model binds each
     * one to its own property of the credential object.
     */
    private final TextField holderFirstNameField = new TextField();
    private final TextField holderLastNameField = new TextField();
    private final TextField holderPhoneField = new TextField();
    private final TextField holderEmailField = new TextField();

    /**
     * Both password fields always sit in the grid, and the controller hides one by setting visible
     * and managed to false, so the hidden row collapses. passwordField is shown for new
     * credentials and duplicates, and newPasswordField for credentials that already have a form
     * id.
     */
    private final TextField loginField = new TextField();
    private final PasswordField passwordField = new PasswordField();
    private final PasswordField newPasswordField = new PasswordField();
    private final CheckBox enabledBox = new CheckBox("Compte actif");

    /**
     * Constructs a new PersonCredentialFormView with its associated model.
     *
     * @param model the logical model for data and bindings
     * @throws CoreException if initialization fails
     */
    public PersonCredentialFormView(final PersonCredentialFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // ComboBox formatting (LastName FirstName (#id))
        personCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                // A reused or empty cell must have its text reset to "", or it would keep the
                // label of the item it showed before.
                setText(empty || item == null ? "" : personCellText(item));
            }
        });
        personCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : personCellText(item));
            }
        });

        // By default, the credential is active when created
        enabledBox.setSelected(true);

        // Layout configuration
        node().setHgap(8);
        node().setVgap(6);
        node().setPadding(new Insets(6));

        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        // The label column never grows and will not shrink below its preferred width, so labels
        // stay whole; the field column takes all extra width.
        node().getColumnConstraints().setAll(labelCol, fieldCol);

        // r is post-incremented after each control, so each label and its control share a row.
        // This gives rows 0 to 8, with the checkbox alone in column 1 of row 8.
        int r = 0;
        node().add(new Label("Personne (pratiquant)"), 0, r);
        node().add(personCombo, 1, r++);

        node().add(new Label("Titulaire — prénom"), 0, r);
        node().add(holderFirstNameField, 1, r++);

        node().add(new Label("Titulaire — nom"), 0, r);
        node().add(holderLastNameField, 1, r++);

        node().add(new Label("Titulaire — téléphone"), 0, r);
        node().add(holderPhoneField, 1, r++);

        node().add(new Label("Titulaire — e-mail"), 0, r);
        node().add(holderEmailField, 1, r++);

        node().add(new Label("Identifiant * (e-mail si vide)"), 0, r);
        node().add(loginField, 1, r++);

        node().add(new Label("Mot de passe *"), 0, r);
        node().add(passwordField, 1, r++);

        node().add(new Label("Nouveau mot de passe"), 0, r);
        node().add(newPasswordField, 1, r++);

        node().add(enabledBox, 1, r++);

        // Each text control and the combo also grow on its own node; the checkbox is left at its
        // natural width.
        GridPane.setHgrow(personCombo, Priority.ALWAYS);
        GridPane.setHgrow(holderFirstNameField, Priority.ALWAYS);
        GridPane.setHgrow(holderLastNameField, Priority.ALWAYS);
        GridPane.setHgrow(holderPhoneField, Priority.ALWAYS);
        GridPane.setHgrow(holderEmailField, Priority.ALWAYS);
        GridPane.setHgrow(loginField, Priority.ALWAYS);
        GridPane.setHgrow(passwordField, Priority.ALWAYS);
        GridPane.setHgrow(newPasswordField, Priority.ALWAYS);
    }

    @Override
    protected void bootView() {
        // No async functional initialization required here.
    }

    @Override
    public void start() {
        // Override if specific actions on view start are needed.
    }

    @Override
    public void reload() {
        // Override if components must be reloaded or reinitialized.
    }

    @Override
    public void hide() {
        // Override if hiding transitions or actions are needed.
    }

    // Helper to display a person label
    private static String personCellText(final PersonFxo p) {
        // Null names become empty strings, so a person with last name "Doe", no first name and id
        // 12 shows "Doe  (#12)" with two spaces; with no id the suffix is dropped.
        final String ln = Optional.ofNullable(p.lastNameProperty().get()).orElse("");
        final String fn = Optional.ofNullable(p.firstNameProperty().get()).orElse("");
        final Long id = p.getId();
        return ln + " " + fn + (id != null ? " (#" + id + ")" : "");
    }

    // Accessors for controller use

    ComboBox<PersonFxo> personCombo() {
        // The model binds this instance's valueProperty, and the controller's login-prefill
        // listener is attached to it, so both depend on it never being replaced.
        return personCombo;
    }

    TextField holderFirstNameField() {
        return holderFirstNameField;
    }

    TextField holderLastNameField() {
        return holderLastNameField;
    }

    TextField holderPhoneField() {
        return holderPhoneField;
    }

    TextField holderEmailField() {
        return holderEmailField;
    }

    TextField loginField() {
        return loginField;
    }

    PasswordField passwordField() {
        return passwordField;
    }

    PasswordField newPasswordField() {
        return newPasswordField;
    }

    CheckBox enabledBox() {
        return enabledBox;
    }
}

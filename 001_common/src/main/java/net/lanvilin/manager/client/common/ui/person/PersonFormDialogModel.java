package net.lanvilin.manager.client.common.ui.person;

import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Window;

import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modele JRebirth du dialog modale d'edition de fiche personne. Encapsule l'inner-component
 * {@link PersonFormModel} pour reutiliser le formulaire depuis n'importe quel ecran sans
 * dupliquer la logique.
 *
 * <p>Workflow :
 * <ol>
 *   <li>{@link #openEdit(Window, long, Consumer)} declenche un wave {@code PersonRestService.GET_PERSON}.</li>
 *   <li>A la reponse ({@link #doGetPersonDone(PersonFxo, Wave)}), on hydrate l'inner-component
 *       form ; puis on construit et affiche un {@code Dialog<Void>} JavaFX contenant la vue
 *       de {@link PersonFormView}.</li>
 *   <li>L'utilisateur clique sur "Enregistrer" ; le wave {@code UPDATE_PERSON} part.
 *       A la reponse, on ferme le dialog puis on invoque le callback {@code onSaved} si fourni.</li>
 * </ol>
 */
public final class PersonFormDialogModel extends DefaultObjectModel<PersonFormDialogModel,
        PersonFormDialogView, PersonFormDialogViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(PersonFormDialogModel.class);

    /**
     * An empty anonymous subclass, so the mapper can be instantiated. It is used only to turn the
     * saved Fxo into the callback DTO.
     */
    private static final PersonFxMapper MAPPER = new PersonFxMapper() {
    };

    @Link
    protected InnerComponent<PersonFormModel> personForm;

    /**
     * Non-null only while a dialog is shown; onHidden resets it and closeDialog reads it.
     */
    private Dialog<Void> activeDialog;

    /**
     * Cleared when the dialog hides, so an update reply that arrives after closing triggers no
     * callback.
     */
    private Consumer<PersonDto> onSaved;

    private Window pendingOwner;

    /** Modele du formulaire brouillon interne (acces sous-controleur). */
    public PersonFormModel personFormModel() {
        return personForm.get();
    }

    @Override
    protected void initModel() {
        // These return waves are what drive doGetPersonDone and doUpdatePersonDone.
        listen(PersonRestService.GET_PERSON.returnWaveType());
        listen(PersonRestService.UPDATE_PERSON.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // FR: Declenche l'instanciation eager du formulaire.
        personForm.get();
    }

    @Override
    protected void bind() {
        // FR: Aucun binding permanent.
    }

    @Override
    protected void processWave(final Wave wave) {
        // FR: Les retours sont traites par doGetPersonDone / doUpdatePersonDone.
    }

    // FR: Entrees dialog.

    /**
     * Declenche le chargement de la personne. Le dialog s'ouvrira une fois les donnees arrivees,
     * ou s'affichera une alerte si la requete echoue.
     */
    void openEdit(final Window owner, final long personId, final Consumer<PersonDto> savedCallback) {
        // Stored before the request because the reply comes later and showDialog reads them. A
        // second openEdit sent before the first reply overwrites both values.
        this.pendingOwner = owner;
        this.onSaved = savedCallback;
        object().statusMessageProperty().set("Chargement…");
        returnData(PersonRestService.class, PersonRestService.GET_PERSON,
                WBuilder.waveData(PersonRestService.PERSON_ID, personId));
    }

    /** Reception de la reponse du GET : alimente le formulaire puis ouvre le dialog. */
    @SuppressWarnings("unused")
    public void doGetPersonDone(final PersonFxo fxo, final Wave wave) {
        // On a fetch error, the status is updated and a blocking alert is shown; no dialog opens.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Personne", err -> {
            object().statusMessageProperty().set(LanvilinRestWaves.errorStatus(err));
            new Alert(Alert.AlertType.ERROR, LanvilinRestWaves.errorStatus(err)).showAndWait();
        })) {
            return;
        }
        // A reply with no error but no Fxo is treated as "person not found".
        if (fxo == null) {
            new Alert(Alert.AlertType.ERROR, "Personne introuvable.").showAndWait();
            return;
        }
        // The draft must be loaded before showDialog, because showDialog blocks in showAndWait
        // until the dialog closes.
        personFormController().openDraft(fxo);
        showDialog(fxo);
    }

    // FR: Dialog JavaFX.

    private PersonFormView personFormView() {
        return personForm.get().view();
    }

    private PersonFormController personFormController() {
        return personFormView().controller();
    }

    /** Construit et ouvre un {@code Dialog} modal contenant la vue formulaire. */
    private void showDialog(final PersonFxo fxo) {
        final Dialog<Void> dialog = new Dialog<>();
        this.activeDialog = dialog;
        // A null owner is accepted. With an owner, only that window is blocked; without one, every
        // application window is blocked.
        dialog.initOwner(pendingOwner);
        if (pendingOwner != null) {
            dialog.initModality(Modality.WINDOW_MODAL);
        } else {
            dialog.initModality(Modality.APPLICATION_MODAL);
        }
        dialog.setTitle("Personne — " + PersonFxoLabels.shortLabel(fxo));
        dialog.setResizable(true);
        dialog.getDialogPane().setMinWidth(900);
        dialog.getDialogPane().setMinHeight(600);

        // FR: Header : boutons Enregistrer / Fermer.
        final Button saveButton = new Button();
        MaterialToolbarIcons.applySave(saveButton);
        saveButton.setOnAction(e -> requestSave());
        final Button cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(cancelButton);
        cancelButton.setOnAction(e -> dialog.close());
        // The buttons live in the reused form view; onHidden replaces them with an empty box so
        // they do not stay tied to a closed dialog.
        personFormView().setHeaderActions(new HBox(8, saveButton, cancelButton));

        // FR: Body : vue formulaire JRebirth.
        final Label statusLabel = new Label();
        statusLabel.textProperty().bind(object().statusMessageProperty());
        statusLabel.getStyleClass().add("form-status");
        final VBox content = new VBox(6, personFormView().node(), statusLabel);
        content.setPadding(new Insets(4));
        VBox.setVgrow(personFormView().node(), Priority.ALWAYS);
        content.getStyleClass().add("person-dialog-content");
        dialog.getDialogPane().setContent(content);

        // FR: Bouton natif masque : tout passe par le header.
        dialog.getDialogPane().getButtonTypes().setAll(ButtonType.CANCEL);
        // The result is always null; the outcome is reported through onSaved instead.
        dialog.setResultConverter(bt -> null);
        dialog.setOnShowing(evt -> {
            final Node n = dialog.getDialogPane().lookupButton(ButtonType.CANCEL);
            if (n instanceof Button b) {
                b.setVisible(false);
                b.setManaged(false);
            }
        });
        dialog.setOnHidden(evt -> {
            this.activeDialog = null;
            this.onSaved = null;
            personFormView().setHeaderActions(new HBox());
        });
        // Clears the "Chargement…" text left by openEdit.
        object().statusMessageProperty().set("");
        // Blocks in a nested event loop, so the update reply is still processed while the dialog
        // is open.
        dialog.showAndWait();
    }

    private void requestSave() {
        // An invalid draft is never sent; the warning names last and first name as required.
        if (!personFormController().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Nom et prénom obligatoires.").showAndWait();
            return;
        }
        object().statusMessageProperty().set("Enregistrement…");
        final PersonFxo fxo = personFormModel().object();
        returnData(PersonRestService.class, PersonRestService.UPDATE_PERSON,
                WBuilder.waveData(PersonRestService.PERSON_ID, fxo.formIdProperty().get()),
                WBuilder.waveData(PersonRestService.PERSON_BODY, fxo));
    }

    /** Reception de la reponse de l'update : ferme le dialog puis notifie le callback. */
    @SuppressWarnings("unused")
    public void doUpdatePersonDone(final PersonFxo fxo, final Wave wave) {
        // On error, the message goes to the status line and the dialog stays open, so the user can
        // retry.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Personne", object().statusMessageProperty())) {
            return;
        }
        object().statusMessageProperty().set("Enregistré.");
        // The callback and DTO are captured before closeDialog, because onHidden clears onSaved.
        final Consumer<PersonDto> callback = this.onSaved;
        final PersonDto dto = fxo != null ? MAPPER.toDto(fxo) : null;
        closeDialog();
        // The callback is skipped when the reply carries no Fxo.
        if (callback != null && dto != null) {
            callback.accept(dto);
        }
    }

    private void closeDialog() {
        final Dialog<Void> d = this.activeDialog;
        if (d != null) {
            // The result is set before close, in line with the converter that always yields null.
            d.setResult(null);
            d.close();
        }
    }
}

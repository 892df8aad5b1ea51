package net.lanvilin.manager.client.common.ui.person;

import javafx.stage.Window;

import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Personnel draft form : composant {@code personForm}.
 */
public final class PersonFormController extends AbstractController<PersonFormModel, PersonFormView> {

    private static final PersonFxMapper MAPPER = new PersonFxMapper() {
    };

    /** FR: Cree le controller. */
    public PersonFormController(final PersonFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // FR: Aucun adaptateur JavaFX pour le moment.
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // FR: Aucun handler.
    }

    /** FR: Fenetre proprietaire des dialogs (null si la vue n'a pas de scene). */
    private Window ownerWindow() {
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }

    /** FR: Charge l'entite draft depuis le Fxo et rafraichit les bindings photo/tabs. */
    void openDraft(final PersonFxo fxo) {
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
        bindPhotoFields();
        refreshLatestGradePreview();
        refreshProfessorBankTabVisibility();
        view().photoField().stripLoadedBinaryForPatch();
        view().publicPhotoField().stripLoadedBinaryForPatch();
    }

    /** FR: Tab "Coordonnees bancaires" visible si des donnees bancaires sont renseignees. */
    private void refreshProfessorBankTabVisibility() {
        final PersonFxo fxo = model().object();
        final boolean hasBankData =
                hasText(fxo.ibanProperty().get())
                || hasText(fxo.bicProperty().get())
                || hasText(fxo.bankTransferBeneficiaryProperty().get());
        view().setProfessorBankTabVisible(hasBankData);
    }

    private static boolean hasText(final String value) {
        return value != null && !value.isBlank();
    }

    /** FR: Bind the private and public photo fields to the draft entity properties. */
    private void bindPhotoFields() {
        view().photoField().bind(
                model().object().photoDataProperty(),
                model().object().photoMimeTypeProperty(),
                this::ownerWindow);
        view().publicPhotoField().bind(
                model().object().publicPhotoDataProperty(),
                model().object().publicPhotoMimeTypeProperty(),
                this::ownerWindow);
        model().object().latestGradeProperty().addListener((o, a, b) -> refreshLatestGradePreview());
    }

    /** FR: Refresh the read-only latest-grade preview. */
    private void refreshLatestGradePreview() {
        view().latestGradeField().applyGrade(model().object().latestGradeProperty().get());
    }

    /** Alias lisible. */
    @SuppressWarnings("unused")
    private void bindPhotoField() {
        bindPhotoFields();
    }

    /** FR: Charge une copie de l'entite puis applique le suffixe de duplication. */
    void openDraftDuplicate(final PersonFxo fxo) {
        openDraft(fxo);
        model().duplicateSuffix();
    }

    /** FR: Statut valide du brouillon. */
    public boolean isValid() {
        return model().isValid();
    }
}

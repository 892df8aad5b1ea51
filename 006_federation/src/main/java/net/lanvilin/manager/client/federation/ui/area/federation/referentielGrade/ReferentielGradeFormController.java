/*
 * Prepares the draft object behind the grade form for editing, creating or duplicating a grade,
 * and attaches the form's image and banner fields to that draft. Every load path builds a fresh
 * fxo, or passes null, and hands it to openDraft. openDraft swaps the model's object and then
 * rebinds both image fields to the new object's properties. Edits and row duplicates copy only
 * four scalar values through a DTO. An edit with a non-blank code also asks the CRUD model to
 * fetch the image and banner, and the fetched bytes are pushed back in through the applyRemote*
 * methods.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade;

import javafx.scene.layout.VBox;
import javafx.stage.Window;

import net.lanvilin.manager.client.federation.fxmapper.ReferentielGradeFxMapper;
import net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.dto.ReferentielGradeDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class ReferentielGradeFormController extends AbstractController<ReferentielGradeFormModel, ReferentielGradeFormView> {

    /**
     * The empty anonymous body lets the mapper type be instantiated directly, and this single
     * static instance serves every draft load.
     */
    private static final ReferentielGradeFxMapper MAPPER = new ReferentielGradeFxMapper() {};

    public ReferentielGradeFormController(final ReferentielGradeFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    /**
     * Mapping goes through copyScalars, so the row's own image bytes never reach the draft. The
     * two strip calls must come after openDraft, because openDraft rebinds the fields to the new
     * draft.
     */
    void loadDraftForEdit(final ReferentielGradeFxo row) {
        if (row == null) {
            openDraft(null);
            return;
        }
        final ReferentielGradeFxo fxo = new ReferentielGradeFxo();
        MAPPER.fillFxoForEdit(fxo, copyScalars(row));
        openDraft(fxo);
        view().imageField().stripLoadedBinaryForPatch();
        view().bandeauField().stripLoadedBinaryForPatch();
        final String code = fxo.diplomeCodeProperty().get();
        // A null or blank code skips the remote fetch, so the previews are not cleared and no
        // request is sent.
        if (code != null && !code.isBlank()) {
            view().imageField().clearDisplayPreviewForRemoteFetch();
            view().bandeauField().clearDisplayPreviewForRemoteFetch();
            // Both requests go to the CRUD model found through the local facade; the replies are
            // not handled in this method.
            model().localFacade().retrieve(ReferentielGradeCrudModel.class).loadImageForForm(code);
            model().localFacade().retrieve(ReferentielGradeCrudModel.class).loadBandeauForForm(code);
        }
    }

    void loadDraftNew() {
        openDraft(null);
    }

    void loadDraftDuplicate(final ReferentielGradeDto dto) {
        final ReferentielGradeFxo fxo = new ReferentielGradeFxo();
        MAPPER.fillFxoForDuplicate(fxo, dto);
        openDraft(fxo);
    }

    /**
     * Works like loadDraftDuplicate, except the row is first reduced to its code, name and two
     * labels. A null row falls back to an empty draft.
     */
    void loadDraftDuplicateFromRow(final ReferentielGradeFxo row) {
        if (row == null) {
            openDraft(null);
            return;
        }
        final ReferentielGradeFxo fxo = new ReferentielGradeFxo();
        MAPPER.fillFxoForDuplicate(fxo, copyScalars(row));
        openDraft(fxo);
    }

    void applyRemoteImagePreview(final byte[] data, final String mimeType) {
        view().imageField().applyRemotePreview(data, mimeType);
    }

    void applyRemoteBandeauPreview(final byte[] data, final String mimeType) {
        view().bandeauField().applyRemotePreview(data, mimeType);
    }

    /**
     * loadObject replaces a null fxo with a new one, so bindImageFields always reads a non-null
     * model object. Binding must follow loadObject, or the fields would stay tied to the previous
     * draft.
     */
    private void openDraft(final ReferentielGradeFxo fxo) {
        model().loadObject(fxo);
        bindImageFields();
    }

    private void bindImageFields() {
        view().imageField().bind(model().object().imageProperty(), model().object().imageMimeTypeProperty(), this::ownerWindow);
        view().bandeauField().bind(model().object().bandeauProperty(), model().object().bandeauMimeTypeProperty(), this::ownerWindow);
    }

    /**
     * Copies only the code, name, federal label and LanviLin label; image, banner and MIME type
     * values are left out.
     */
    private static ReferentielGradeDto copyScalars(final ReferentielGradeFxo row) {
        final ReferentielGradeDto dto = new ReferentielGradeDto();
        dto.setDiplomeCode(row.diplomeCodeProperty().get());
        dto.setName(row.nameProperty().get());
        dto.setLibelleFederal(row.libelleFederalProperty().get());
        dto.setLibelleLanviLin(row.libelleLanviLinProperty().get());
        return dto;
    }

    /**
     * Returns null until the view's root is attached to a scene. It is passed as a method
     * reference, so the window is looked up when the field needs it, not at bind time.
     */
    private Window ownerWindow() {
        final VBox root = this.view().node();
        return root.getScene() != null ? root.getScene().getWindow() : null;
    }

    boolean isValid() {
        return model().isValid();
    }

    /**
     * A null original code is returned as an empty string, so callers never receive null.
     */
    String originalCode() {
        final String oc = model().object().originalDiplomeCodeProperty().get();
        return oc == null ? "" : oc;
    }

    ReferentielGradeFxo draftFxo() {
        return model().object();
    }
}

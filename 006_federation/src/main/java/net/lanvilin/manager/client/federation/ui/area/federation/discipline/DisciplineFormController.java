/*
 * Loads a discipline into the form model as a draft, optionally marked as a duplicate, and passes
 * validity checks on to the model.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.discipline;

import net.lanvilin.manager.client.common.fxmapper.DisciplineFxMapper;
import net.lanvilin.manager.client.common.fxo.DisciplineFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class DisciplineFormController extends AbstractController<DisciplineFormModel, DisciplineFormView> {

    /**
     * Anonymous instance, used only to map a discipline to its DTO and back.
     */
    private static final DisciplineFxMapper MAPPER = new DisciplineFxMapper() {
    };

    public DisciplineFormController(final DisciplineFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Inner form : no adapter needed (the parent CRUD orchestrates save/cancel/new).
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Inner form : no programmatic handler.
    }

    void openDraft(final DisciplineFxo fxo) {
        // The model receives the DTO round-trip result instead of the caller's object; a null
        // input loads null.
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
    }

    void openDraftDuplicate(final DisciplineFxo fxo) {
        openDraft(fxo);
        // Must run after openDraft so the suffix applies to the draft just loaded.
        model().duplicateSuffix();
    }

    public boolean isValid() {
        return model().isValid();
    }
}

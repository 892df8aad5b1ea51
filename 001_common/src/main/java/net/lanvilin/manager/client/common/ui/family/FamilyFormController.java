/*
 * Opens the family form for a given row by handing a mapper-converted FamilyFxo to
 * FamilyFormModel.openFor. The event wiring hooks are empty, so the two draft openers are its only
 * work.
 */
package net.lanvilin.manager.client.common.ui.family;

import net.lanvilin.manager.client.common.fxmapper.FamilyFxMapper;
import net.lanvilin.manager.client.common.fxo.FamilyFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for add/update/duplicate family drafts.
 */
public final class FamilyFormController extends AbstractController<FamilyFormModel, FamilyFormView> {

    private static final FamilyFxMapper MAPPER = new FamilyFxMapper();

    public FamilyFormController(final FamilyFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void openDraft(final FamilyFxo row) {
        // A null row stays null, and openFor then starts an empty FamilyFxo.
        model().openFor(row != null ? MAPPER.toFxo(MAPPER.toDto(row)) : null);
    }

    void openDraftDuplicate(final FamilyFxo row) {
        // The suffix is applied to the object returned by toFxo, not to the row that was passed
        // in.
        FamilyFxo copy = MAPPER.toFxo(MAPPER.toDto(row));
        copy.duplicateSuffix();
        model().openFor(copy);
    }
}

/*
 * Controller for the category form: it loads a category into the form model, optionally as a
 * duplicate, and reports the model's validity. No event adapters or handlers are registered.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.category;

import net.lanvilin.manager.client.competition.fxmapper.CategoryFxMapper;
import net.lanvilin.manager.client.competition.fxo.CategoryFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/** Controller du formulaire Catégorie. */
public final class CategoryFormController extends AbstractController<CategoryFormModel, CategoryFormView> {

    /**
     * One mapper instance, shared by every controller, converts categories to DTOs and back.
     */
    private static final CategoryFxMapper MAPPER = new CategoryFxMapper() {
    };

    public CategoryFormController(final CategoryFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {}

    @Override
    protected void initEventHandlers() throws CoreException {}

    void openDraft(final CategoryFxo fxo) {
        // The fxo goes through a DTO and back before loading; a null fxo is passed to the model as
        // null.
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
    }

    void openDraftDuplicate(final CategoryFxo fxo) {
        openDraft(fxo);
        // Called after openDraft, so the suffix is applied once the category has been loaded.
        model().duplicateSuffix();
    }

    boolean isValid() {
        return model().isValid();
    }
}

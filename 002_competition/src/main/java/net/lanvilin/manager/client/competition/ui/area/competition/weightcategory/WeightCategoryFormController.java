/*
 * Opens weight category drafts in the form model and registers no event adapters or handlers.
 * openDraft converts the given object to a DTO and back through the mapper, then loads the result
 * into the model. openDraftDuplicate does the same load and then calls the model's
 * duplicateSuffix.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.weightcategory;

import net.lanvilin.manager.client.competition.fxmapper.WeightCategoryFxMapper;
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * All graphic objects event management.
 */
public final class WeightCategoryFormController extends AbstractController<WeightCategoryFormModel, WeightCategoryFormView> {

    /**
     * One shared mapper instance, used for both directions of the conversion.
     */
    private static final WeightCategoryFxMapper MAPPER = WeightCategoryFxMapper.INSTANCE;

    /**
     * Default Constructor.
     *
     * @param view the view to control
     *
     * @throws CoreException if something goes wrong
     */
    public WeightCategoryFormController(final WeightCategoryFormView view) throws CoreException {
        super(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void openDraft(final WeightCategoryFxo fxo) {
        // A null argument skips the mapper and loads null into the model.
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
    }

    void openDraftDuplicate(final WeightCategoryFxo fxo) {
        openDraft(fxo);
        // Runs only after openDraft has loaded the model, including when null was loaded.
        model().duplicateSuffix();
    }
}

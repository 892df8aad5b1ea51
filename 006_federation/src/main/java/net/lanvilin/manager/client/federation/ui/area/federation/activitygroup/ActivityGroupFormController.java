/*
 * Loads an activity group into the form model, either as a draft or as a duplicate, and exposes
 * the model's validity check.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activitygroup;

import net.lanvilin.manager.client.common.fxmapper.ActivityGroupFxMapper;
import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class ActivityGroupFormController extends AbstractController<ActivityGroupFormModel, ActivityGroupFormView> {

    private static final ActivityGroupFxMapper MAPPER = new ActivityGroupFxMapper() {
    };

    public ActivityGroupFormController(final ActivityGroupFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void openDraft(final ActivityGroupFxo fxo) {
        // The object is round-tripped through the mapper to a DTO and back before loading; a null
        // argument loads null into the model.
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
    }

    void openDraftDuplicate(final ActivityGroupFxo fxo) {
        openDraft(fxo);
        // Runs after openDraft so the suffix is applied to the freshly loaded model object.
        model().duplicateSuffix();
    }

    public boolean isValid() {
        return model().isValid();
    }
}

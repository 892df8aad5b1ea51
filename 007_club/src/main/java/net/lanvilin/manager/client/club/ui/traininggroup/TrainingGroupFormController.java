package net.lanvilin.manager.client.club.ui.traininggroup;

import net.lanvilin.manager.client.club.fxmapper.TrainingGroupFxMapper;
import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Form controller for the {@link TrainingGroupFxo} form.
 *
 * <p>
 * Exposes {@link #openDraft(TrainingGroupFxo)} / {@link #openDraftDuplicate(TrainingGroupFxo)}
 * to load a group (or a copy of it) into the form model.
 */
public final class TrainingGroupFormController
        extends AbstractController<TrainingGroupFormModel, TrainingGroupFormView> {

    private static final TrainingGroupFxMapper MAPPER = new TrainingGroupFxMapper() {
    };

    public TrainingGroupFormController(final TrainingGroupFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // no adapters
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // the form has no buttons of its own
    }

    void openDraft(final TrainingGroupFxo fxo) {
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : new TrainingGroupFxo());
    }

    void openDraftDuplicate(final TrainingGroupFxo fxo) {
        openDraft(fxo);
        model().duplicateSuffix();
    }
}

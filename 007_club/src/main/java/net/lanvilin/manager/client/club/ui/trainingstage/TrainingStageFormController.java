/*
 * Loads a training stage into the form model as a draft, either from a given stage or as a blank
 * one, and can then mark the draft as a duplicate.
 */
package net.lanvilin.manager.client.club.ui.trainingstage;

import net.lanvilin.manager.client.club.fxmapper.TrainingStageFxMapper;
import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class TrainingStageFormController extends AbstractController<TrainingStageFormModel, TrainingStageFormView> {

    /**
     * The empty braces make an anonymous subclass, shared by every instance of this controller.
     */
    private static final TrainingStageFxMapper MAPPER = new TrainingStageFxMapper() {
    };

    public TrainingStageFormController(final TrainingStageFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void openDraft(final TrainingStageFxo fxo) {
        // A null stage opens a new empty stage; otherwise the stage is mapped to a DTO and back
        // before loading.
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : new TrainingStageFxo());
    }

    void openDraftDuplicate(final TrainingStageFxo fxo) {
        openDraft(fxo);
        // Runs after openDraft so it acts on the draft just loaded.
        model().duplicateSuffix();
    }
}

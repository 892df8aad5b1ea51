/*
 * Loads diploma records into the form model as a blank draft, an edited copy or a duplicate, and
 * supplies the person choices to the form's combo. It registers no event adapters or handlers.
 */
package net.lanvilin.manager.client.club.ui.diplomeObtenu;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.DiplomeObtenuFxMapper;
import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;
import net.lanvilin.manager.dto.DiplomeObtenuDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur minimal JAT : les binds sont portés par {@link DiplomeObtenuFormModel}.
 */
public final class DiplomeObtenuFormController extends AbstractController<DiplomeObtenuFormModel, DiplomeObtenuFormView> {

    private static final DiplomeObtenuFxMapper MAPPER = DiplomeObtenuFxMapper.INSTANCE;

    public DiplomeObtenuFormController(final DiplomeObtenuFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // N/A
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // N/A
    }

    void setChoices(final ObservableList<PersonDto> choices) {
        view().personCombo().setItems(choices);
    }

    /**
     * A null row loads a blank draft. Otherwise the row is turned into a DTO and back into a new
     * object, filled using the combo's current items, so the form never edits the table row
     * directly.
     */
    void openDraft(final DiplomeObtenuFxo fxo) {
        if (fxo == null) {
            model().loadObject(null);
            return;
        }
        final DiplomeObtenuDto dto = MAPPER.toDto(fxo);
        final DiplomeObtenuFxo edit = new DiplomeObtenuFxo();
        MAPPER.fillFxo(edit, dto, view().personCombo().getItems());
        model().loadObject(edit);
    }

    void openDraftDuplicate(final DiplomeObtenuFxo fxo) {
        openDraft(fxo);
        // The suffix is applied after openDraft, to the copy just loaded, so the selected row
        // stays unchanged.
        model().duplicateSuffix();
    }

    boolean isValid() {
        return model().isValid();
    }
}

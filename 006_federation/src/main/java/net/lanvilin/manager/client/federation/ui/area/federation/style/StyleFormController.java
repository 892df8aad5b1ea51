/*
 * Drives a style edit form: the owner supplies the discipline list and then opens a style draft,
 * optionally as a duplicate. Each opened draft is loaded into the model, and its discipline is
 * swapped for the combo item with the same id, both on open and whenever the list changes.
 * Validity checks go to the model.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.style;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxmapper.StyleFxMapper;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.DisciplineDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class StyleFormController extends AbstractController<StyleFormModel, StyleFormView> {

    private static final StyleFxMapper MAPPER = new StyleFxMapper() {
    };

    public StyleFormController(final StyleFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void setDisciplineChoices(final ObservableList<DisciplineDto> choices) {
        view().disciplineCombo().setItems(choices);
        // Re-matching on every list change links the draft's discipline even when the choices
        // arrive after the draft was opened.
        choices.addListener((ListChangeListener<DisciplineDto>) c -> resolveDisciplineFromChoices());
    }

    private void resolveDisciplineFromChoices() {
        final StyleFxo fxo = model().object();
        final DisciplineDto cur = fxo.disciplineProperty().get();
        if (cur == null || cur.getId() == null) {
            return;
        }
        // Example: a draft discipline with id 7 is replaced by the list's id-7 item; with no
        // match, the current value stays.
        for (final DisciplineDto g : view().disciplineCombo().getItems()) {
            if (g.getId() != null && g.getId().equals(cur.getId())) {
                fxo.disciplineProperty().set(g);
                return;
            }
        }
    }

    void openDraft(final StyleFxo fxo) {
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
        resolveDisciplineFromChoices();
    }

    void openDraftDuplicate(final StyleFxo fxo) {
        openDraft(fxo);
        // The suffix is applied only after loading, so it changes the freshly loaded object, not
        // the caller's.
        model().duplicateSuffix();
    }

    public boolean isValid() {
        return model().isValid();
    }
}

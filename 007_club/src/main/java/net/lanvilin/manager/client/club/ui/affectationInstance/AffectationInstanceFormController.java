package net.lanvilin.manager.client.club.ui.affectationInstance;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.AffectationInstanceFxMapper;
import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;
import net.lanvilin.manager.dto.AffectationInstanceDto;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur du formulaire affectation d'instance : binding formulaire ↔ {@link AffectationInstanceFxo}.
 *
 * <p>Points principaux :
 *
 * <ul>
 *   <li>{@code initEventHandlers()} : hook JRebirth (aucun handler branché ici).
 *   <li>{@link #setChoices(ObservableList, ObservableList)} : alimente les combos.
 *   <li>{@link #openDraft(AffectationInstanceFxo)} : charge un brouillon (new ou edit depuis la table).
 *   <li>{@link #openDraftDuplicate(AffectationInstanceFxo)} : clone avec un suffixe de duplication.
 * </ul>
 */
public final class AffectationInstanceFormController extends AbstractController<AffectationInstanceFormModel, AffectationInstanceFormView> {

    private static final AffectationInstanceFxMapper MAPPER = AffectationInstanceFxMapper.INSTANCE;

    public AffectationInstanceFormController(final AffectationInstanceFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // aucun event adapter spécifique ici
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // aucun handler ici
    }

    void setChoices(final ObservableList<PersonDto> persons, final ObservableList<ClubDto> clubs) {
        view().personCombo().setItems(persons);
        view().clubCombo().setItems(clubs);
    }

    /**
     * A null argument asks the model for a blank draft. Otherwise the row goes through a DTO into
     * a new FXO, so edits and cancels never touch the table row itself.
     */
    void openDraft(final AffectationInstanceFxo fxo) {
        if (fxo == null) {
            model().loadObject(null);
            return;
        }
        final AffectationInstanceDto dto = MAPPER.toDto(fxo);
        final AffectationInstanceFxo edit = new AffectationInstanceFxo();
        // The current combo items are passed in, so setChoices must already have run before a row
        // can be opened.
        MAPPER.fillFxo(edit, dto, view().personCombo().getItems(), view().clubCombo().getItems());
        model().loadObject(edit);
    }

    void openDraftDuplicate(final AffectationInstanceFxo fxo) {
        // The copy is made first and the suffix is applied to that copy, never to the source row.
        openDraft(fxo);
        model().duplicateSuffix();
    }

    boolean isValid() {
        return model().isValid();
    }
}

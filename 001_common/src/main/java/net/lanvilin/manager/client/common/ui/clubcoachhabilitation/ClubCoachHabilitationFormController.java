/*
 * Fills the habilitation side form and reads it back. loadDraft applies new defaults for null
 * input, or maps a DTO into the form object after looking up its coach among club persons through
 * the crud model. The coach combo is locked for existing rows, and the validate button shows only
 * for rows in state "PENDING". loadDraftDuplicate reuses loadDraft, then clears the id and
 * restores the controls for a new entry. The builders turn the form object into create or update
 * DTOs through one shared mapper.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxmapper.ClubCoachHabilitationFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.ui.person.PersonFxoLabels;
import net.lanvilin.manager.dto.ClubCoachHabilitationCreateDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationUpdateDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class ClubCoachHabilitationFormController
        extends AbstractController<ClubCoachHabilitationFormModel, ClubCoachHabilitationFormView> {

    /**
     * Static, so every controller instance uses this one mapper.
     */
    private static final ClubCoachHabilitationFxMapper MAPPER = new ClubCoachHabilitationFxMapper();

    public ClubCoachHabilitationFormController(final ClubCoachHabilitationFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void setCoachChoices(final ObservableList<PersonFxo> choices) {
        view().coachCombo().setItems(choices);
    }

    void setDisciplineChoices(final ObservableList<String> choices) {
        view().disciplineCombo().setItems(choices);
    }

    void loadDraft(final ClubCoachHabilitationDto dto) {
        if (dto == null) {
            MAPPER.applyNewDefaults(model().object());
            view().coachCombo().setDisable(false);
            view().validateButton().setVisible(false);
            view().validateButton().setManaged(false);
            return;
        }
        // A DTO without a coach gives a null id, which is still passed to findClubPerson.
        Long coachId = dto.getCoach() != null ? dto.getCoach().getId() : null;
        PersonFxo coach = model().localFacade().retrieve(ClubCoachHabilitationCrudModel.class).findClubPerson(coachId);
        MAPPER.applyDtoToFxo(dto, model().object(), coach);
        // The constant comes first, so a null state counts as not pending instead of throwing.
        boolean pending = "PENDING".equals(dto.getState());
        view().coachCombo().setDisable(true);
        view().validateButton().setVisible(pending);
        // Setting managed to false together with visible to false removes the button from layout,
        // so it leaves no empty gap.
        view().validateButton().setManaged(pending);
    }

    void loadDraftDuplicate(final ClubCoachHabilitationDto dto) {
        loadDraft(dto);
        // This runs after loadDraft, which has already copied the source id into the form, so the
        // id has to be cleared afterwards.
        model().object().formIdProperty().set(null);
        view().coachCombo().setDisable(false);
        view().validateButton().setVisible(false);
        view().validateButton().setManaged(false);
    }

    boolean isValid() {
        return model().object().isValidForSave();
    }

    boolean isPendingEdit() {
        // This is true whenever the form holds an id, whatever the row's state.
        Long id = model().object().formIdProperty().get();
        return id != null;
    }

    /**
     * The club id is a primitive long, so a caller holding a Long must check it for null first.
     */
    ClubCoachHabilitationCreateDto buildCreate(final long clubId) {
        return MAPPER.toCreateDto(model().object(), clubId);
    }

    ClubCoachHabilitationUpdateDto buildUpdate() {
        return MAPPER.toUpdateDto(model().object());
    }

    String coachDisplayLabel(final PersonFxo p) {
        return PersonFxoLabels.shortLabel(p);
    }
}

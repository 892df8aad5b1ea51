/*
 * Connects the coach habilitation form's controls to the edited habilitation object. The coach and
 * discipline choice lists come from the CRUD model, looked up through the local facade. bind()
 * ties each editable control to the matching object property in both directions and ties the
 * season label one way. unbind() undoes exactly those links, and validity is decided by the object
 * itself.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;

import net.lanvilin.manager.client.common.fxo.ClubCoachHabilitationFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Formulaire coach / discipline.
 */
public final class ClubCoachHabilitationFormModel
        extends DefaultObjectModel<ClubCoachHabilitationFormModel, ClubCoachHabilitationFormView, ClubCoachHabilitationFxo> {

    /**
     * Assigns the combo lists from the CRUD model. It runs when the view boots and again at each
     * bind, so the combos hold the CRUD model's lists whenever an object is attached.
     * Qualification choices are left alone because the view fills them with fixed codes.
     */
    void wireComboItems() {
        final ClubCoachHabilitationCrudModel crud = localFacade().retrieve(ClubCoachHabilitationCrudModel.class);
        final ClubCoachHabilitationFormView form = view();
        form.coachCombo().setItems(crud.coachChoices());
        form.disciplineCombo().setItems(crud.disciplineChoices());
    }

    @Override
    protected void bind() {
        wireComboItems();
        final ClubCoachHabilitationFormView form = view();
        form.coachCombo().valueProperty().bindBidirectional(object().coachProperty());
        form.qualificationCombo().valueProperty().bindBidirectional(object().qualificationProperty());
        form.disciplineCombo().valueProperty().bindBidirectional(object().disciplineProperty());
        form.issueDatePicker().valueProperty().bindBidirectional(object().issueDateProperty());
        form.expiryDatePicker().valueProperty().bindBidirectional(object().expiryDateProperty());
        // This binding is one-way: the object derives the season text, and the label cannot write
        // it back.
        form.seasonYearLabel().textProperty().bind(object().seasonYearDisplayProperty());
    }

    @Override
    protected void unbind() {
        // Must run while object() still returns the object that was bound, because each call names
        // that object's properties. The label needs only unbind() because its link is one-way.
        final ClubCoachHabilitationFormView form = view();
        form.coachCombo().valueProperty().unbindBidirectional(object().coachProperty());
        form.qualificationCombo().valueProperty().unbindBidirectional(object().qualificationProperty());
        form.disciplineCombo().valueProperty().unbindBidirectional(object().disciplineProperty());
        form.issueDatePicker().valueProperty().unbindBidirectional(object().issueDateProperty());
        form.expiryDatePicker().valueProperty().unbindBidirectional(object().expiryDateProperty());
        form.seasonYearLabel().textProperty().unbind();
    }

    ComboBox<PersonFxo> coachCombo() {
        return view().coachCombo();
    }

    ComboBox<String> qualificationCombo() {
        return view().qualificationCombo();
    }

    ComboBox<String> disciplineCombo() {
        return view().disciplineCombo();
    }

    DatePicker issueDatePicker() {
        return view().issueDatePicker();
    }

    DatePicker expiryDatePicker() {
        return view().expiryDatePicker();
    }

    public boolean isValid() {
        return object().isValidForSave();
    }
}

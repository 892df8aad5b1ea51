/*
 * Keeps the form's nine input controls bidirectionally bound to one current assignment object and
 * shows the scope target fields that match its scope level. loadObject replaces that object by
 * unbinding from the old one, storing the new one and binding again. The order matters because
 * unbind finds the properties through object(), so swapping first would leave the old object
 * bound. The kept scope listener lets unbind detach the same instance, and clear, duplicateSuffix
 * and isValid pass through to the current object.
 */
package net.lanvilin.manager.client.club.ui.personorganizationassignment;

import javafx.beans.value.ChangeListener;

import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class PersonOrganizationAssignmentFormModel
        extends DefaultObjectModel<PersonOrganizationAssignmentFormModel, PersonOrganizationAssignmentFormView, PersonOrganizationAssignmentFxo> {

    /**
     * Stored so that unbind can remove exactly the listener that bind added.
     */
    private ChangeListener<ScopeLevel> scopeLevelListener;

    @Override
    protected void bind() {
        final var v = view();
        final var fxo = object();
        v.personCombo().valueProperty().bindBidirectional(fxo.personProperty());
        v.organizationalFunctionCombo().valueProperty().bindBidirectional(fxo.organizationalFunctionProperty());
        v.scopeCombo().valueProperty().bindBidirectional(fxo.scopeLevelProperty());
        v.federationCombo().valueProperty().bindBidirectional(fxo.federationProperty());
        v.leagueCombo().valueProperty().bindBidirectional(fxo.leagueProperty());
        v.comiteCombo().valueProperty().bindBidirectional(fxo.comiteProperty());
        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        v.startDatePicker().valueProperty().bindBidirectional(fxo.startDateProperty());
        v.endDatePicker().valueProperty().bindBidirectional(fxo.endDateProperty());
        // A null scope is ignored here, so clearing the scope combo keeps the fields that were
        // last shown.
        scopeLevelListener = (obs, oldVal, newVal) -> {
            if (newVal != null) {
                v.applyScopeVisibility(newVal);
            }
        };
        fxo.scopeLevelProperty().addListener(scopeLevelListener);
        // Applied once at bind time because the listener only fires on later changes.
        v.applyScopeVisibility(fxo.scopeLevelProperty().get());
    }

    @Override
    protected void unbind() {
        final var v = view();
        final var fxo = object();
        v.personCombo().valueProperty().unbindBidirectional(fxo.personProperty());
        v.organizationalFunctionCombo().valueProperty().unbindBidirectional(fxo.organizationalFunctionProperty());
        v.scopeCombo().valueProperty().unbindBidirectional(fxo.scopeLevelProperty());
        v.federationCombo().valueProperty().unbindBidirectional(fxo.federationProperty());
        v.leagueCombo().valueProperty().unbindBidirectional(fxo.leagueProperty());
        v.comiteCombo().valueProperty().unbindBidirectional(fxo.comiteProperty());
        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        v.startDatePicker().valueProperty().unbindBidirectional(fxo.startDateProperty());
        v.endDatePicker().valueProperty().unbindBidirectional(fxo.endDateProperty());
        // The null check makes a second unbind, or an unbind before any bind, skip the removal.
        if (scopeLevelListener != null) {
            fxo.scopeLevelProperty().removeListener(scopeLevelListener);
            scopeLevelListener = null;
        }
    }

    public void loadObject(final PersonOrganizationAssignmentFxo fxo) {
        unbind();
        // A null argument still yields a fresh empty object, so bind always has properties to
        // attach to.
        object(fxo != null ? fxo : new PersonOrganizationAssignmentFxo());
        bind();
        // Applied again after bind, with the same value bind used, so visibility matches the new
        // object.
        view().applyScopeVisibility(object().scopeLevelProperty().get());
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    /**
     * The check is the object's own isValid; the crud view blocks saving when it returns false.
     */
    public boolean isValid() {
        return object().isValid();
    }
}

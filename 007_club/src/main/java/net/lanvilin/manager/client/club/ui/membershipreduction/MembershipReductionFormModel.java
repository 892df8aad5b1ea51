/*
 * Ties each form control to the matching property of the edited reduction object with two-way
 * bindings, so typing changes the object and values set on the object fill the form. bind and
 * unbind must list the same pairs: a pair bound but never unbound would stay attached to the old
 * object. loadObject, clear, duplicateSuffix and isValid act on the current object, and loadObject
 * creates an empty one for null.
 */
package net.lanvilin.manager.client.club.ui.membershipreduction;

import javafx.beans.binding.Bindings;
import javafx.util.converter.BigDecimalStringConverter;
import javafx.util.converter.IntegerStringConverter;

import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Binds {@link MembershipReductionFormView} to {@link MembershipReductionFxo}.
 */
public final class MembershipReductionFormModel extends DefaultObjectModel<MembershipReductionFormModel, MembershipReductionFormView, MembershipReductionFxo> {

    @Override
    protected void bind() {
        final MembershipReductionFormView v = view();
        final MembershipReductionFxo fxo = object();

        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.descriptionField().textProperty().bindBidirectional(fxo.descriptionProperty());
        // IntegerStringConverter turns empty or blank text into null and null into empty text, so
        // an empty order field clears sortOrder.
        Bindings.bindBidirectional(v.sortOrderField().textProperty(), fxo.sortOrderProperty(),
                new IntegerStringConverter());

        v.reductionTypeCombo().valueProperty().bindBidirectional(fxo.reductionTypeProperty());
        // BigDecimalStringConverter handles empty text the same way; amount and percent both stay
        // bound whatever the reduction type is.
        Bindings.bindBidirectional(v.amountField().textProperty(), fxo.amountProperty(),
                new BigDecimalStringConverter());
        Bindings.bindBidirectional(v.percentField().textProperty(), fxo.percentProperty(),
                new BigDecimalStringConverter());
        v.appliesToOptionsWithCourseCheck().selectedProperty().bindBidirectional(fxo.appliesToOptionsWithCourseProperty());

        v.codePatternField().textProperty().bindBidirectional(fxo.codePatternProperty());
        v.reductionGroupField().textProperty().bindBidirectional(fxo.reductionGroupProperty());
        // The spinner's value factory must exist when bind runs and must be the same factory at
        // unbind, since the binding sits on its valueProperty.
        v.familyCountSpinner().getValueFactory().valueProperty()
                .bindBidirectional(fxo.familyCountProperty());

        v.validFromPicker().valueProperty().bindBidirectional(fxo.validFromProperty());
        v.validUntilPicker().valueProperty().bindBidirectional(fxo.validUntilProperty());
        v.statusCombo().valueProperty().bindBidirectional(fxo.statusProperty());
    }

    @Override
    protected void unbind() {
        final MembershipReductionFormView v = view();
        final MembershipReductionFxo fxo = object();

        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.descriptionField().textProperty().unbindBidirectional(fxo.descriptionProperty());
        // Bindings.unbindBidirectional needs only the two properties; the converter is not passed
        // again.
        Bindings.unbindBidirectional(v.sortOrderField().textProperty(), fxo.sortOrderProperty());
        v.reductionTypeCombo().valueProperty().unbindBidirectional(fxo.reductionTypeProperty());
        Bindings.unbindBidirectional(v.amountField().textProperty(), fxo.amountProperty());
        Bindings.unbindBidirectional(v.percentField().textProperty(), fxo.percentProperty());
        v.appliesToOptionsWithCourseCheck().selectedProperty().unbindBidirectional(fxo.appliesToOptionsWithCourseProperty());
        v.codePatternField().textProperty().unbindBidirectional(fxo.codePatternProperty());
        v.reductionGroupField().textProperty().unbindBidirectional(fxo.reductionGroupProperty());
        v.familyCountSpinner().getValueFactory().valueProperty()
                .unbindBidirectional(fxo.familyCountProperty());

        v.validFromPicker().valueProperty().unbindBidirectional(fxo.validFromProperty());
        v.validUntilPicker().valueProperty().unbindBidirectional(fxo.validUntilProperty());
        v.statusCombo().valueProperty().unbindBidirectional(fxo.statusProperty());
    }

    /**
     * A null argument gives a fresh empty object, so openDraft(null) yields a blank draft.
     */
    public void loadObject(final MembershipReductionFxo fxo) {
        object(fxo != null ? fxo : new MembershipReductionFxo());
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    /**
     * Validity is the object's own rule; the crud view checks it before each save and stops on
     * false.
     */
    public boolean isValid() {
        return object().isValid();
    }
}

/*
 * Binds the form view's controls to the current category object in both directions: name,
 * subtitle, rich description, display order through an Integer converter, club combo and season.
 * Each of the two website visibility flags drives a pair of hidden and visible toggles, keeping
 * the flag and the toggles in step. unbind undoes bind step by step, and the two listener fields
 * hold the added change listeners so they can be removed from the same properties. loadObject
 * replaces a null argument with a new empty object; clear, duplicateSuffix and isValid delegate to
 * the current object.
 */
package net.lanvilin.manager.client.club.ui.membershipcategory;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ToggleButton;
import javafx.util.converter.IntegerStringConverter;

import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Formulaire catégorie d’adhésion — champs + liens vers le catalogue d’options.
 */
public final class MembershipCategoryFormModel extends DefaultObjectModel<MembershipCategoryFormModel, MembershipCategoryFormView, MembershipCategoryFxo> {

    /**
     * Listener added to the new-members flag, held until unbind removes it.
     */
    private ChangeListener<Boolean> offerNewListener;

    private ChangeListener<Boolean> offerExistingListener;

    /** {@inheritDoc} */
    @Override
    protected void bind() {
        final MembershipCategoryFormView v = view();
        final MembershipCategoryFxo fxo = object();

        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.subtitleField().textProperty().bindBidirectional(fxo.subtitleProperty());
        v.descriptionEditor().htmlProperty().bindBidirectional(fxo.descriptionProperty());
        // The converter maps text "12" to 12 and back, and empty text to null.
        Bindings.bindBidirectional(v.displayOrderField().textProperty(), fxo.displayOrderProperty(),
                new IntegerStringConverter());

        wireVisibilityToggle(fxo.offerOnWebsiteNewMembersProperty(), v.offerNewHiddenToggle(), v.offerNewVisibleToggle());
        wireVisibilityToggle(fxo.offerOnWebsiteExistingMembersProperty(), v.offerExistingHiddenToggle(), v.offerExistingVisibleToggle());

        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        v.seasonField().valueProperty().bindBidirectional(fxo.seasonYearProperty());
    }

    /** {@inheritDoc} */
    @Override
    protected void unbind() {
        final MembershipCategoryFormView v = view();
        final MembershipCategoryFxo fxo = object();

        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.subtitleField().textProperty().unbindBidirectional(fxo.subtitleProperty());
        v.descriptionEditor().htmlProperty().unbindBidirectional(fxo.descriptionProperty());
        Bindings.unbindBidirectional(v.displayOrderField().textProperty(), fxo.displayOrderProperty());

        // Clearing the actions first stops the toggles from writing into the object being unbound.
        v.offerNewHiddenToggle().setOnAction(null);
        v.offerNewVisibleToggle().setOnAction(null);
        v.offerExistingHiddenToggle().setOnAction(null);
        v.offerExistingVisibleToggle().setOnAction(null);

        unwireVisibilityToggle(fxo.offerOnWebsiteNewMembersProperty());
        unwireVisibilityToggle(fxo.offerOnWebsiteExistingMembersProperty());

        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        v.seasonField().valueProperty().unbindBidirectional(fxo.seasonYearProperty());
    }

    private void wireVisibilityToggle(final BooleanProperty property,
            final ToggleButton hiddenToggle,
            final ToggleButton visibleToggle) {
        // Syncing once up front makes the toggles match the current value before any change event.
        MembershipCategoryFormView.syncVisibilityToggle(property.get(), hiddenToggle, visibleToggle);
        final ChangeListener<Boolean> listener = (obs, oldVal, visible) ->
                MembershipCategoryFormView.syncVisibilityToggle(visible, hiddenToggle, visibleToggle);
        // The identity check picks the slot; any property other than the new-members flag goes
        // into the existing-members slot.
        if (property == object().offerOnWebsiteNewMembersProperty()) {
            offerNewListener = listener;
        } else {
            offerExistingListener = listener;
        }
        property.addListener(listener);
        // Toggle clicks write the flag, and the listener above reflects the new value back onto
        // both toggles.
        hiddenToggle.setOnAction(evt -> property.set(false));
        visibleToggle.setOnAction(evt -> property.set(true));
    }

    private void unwireVisibilityToggle(final BooleanProperty property) {
        // Uses the same identity check, so it must run while object() is still the object that was
        // bound.
        final ChangeListener<Boolean> listener = property == object().offerOnWebsiteNewMembersProperty()
                ? offerNewListener
                : offerExistingListener;
        if (listener != null) {
            property.removeListener(listener);
        }
        if (property == object().offerOnWebsiteNewMembersProperty()) {
            offerNewListener = null;
        } else {
            offerExistingListener = null;
        }
    }

    public void loadObject(final MembershipCategoryFxo fxo) {
        // A null argument yields a new empty object, so the form always has an object to bind.
        object(fxo != null ? fxo : new MembershipCategoryFxo());
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        return object().isValid();
    }

}

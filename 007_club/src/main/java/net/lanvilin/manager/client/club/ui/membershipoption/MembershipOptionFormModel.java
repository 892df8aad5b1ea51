/*
 * Connects a MembershipOptionFxo to the form view's controls while the model is bound. Club, name
 * and selection group are bound directly; sort order and price go through integer and decimal
 * string converters. The status, mandatory and default-active values are shown as pairs of toggle
 * buttons. These are driven by a property listener in one direction and button action handlers in
 * the other. Each wiring hands its listener to a field through a sink, so unbind can remove that
 * same listener and then reset the field to null. The remaining methods delegate to the option
 * object.
 */
package net.lanvilin.manager.client.club.ui.membershipoption;

import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ToggleButton;
import javafx.util.converter.BigDecimalStringConverter;
import javafx.util.converter.IntegerStringConverter;

import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * MembershipOption form model — bidirectional binding
 * {@code object.<field>Property <-> view.<field>Control}.
 */
public final class MembershipOptionFormModel extends DefaultObjectModel<MembershipOptionFormModel, MembershipOptionFormView, MembershipOptionFxo> {

    /**
     * Listeners added during bind, kept only so unbind can remove them; null while unbound.
     */
    private ChangeListener<String> statusListener;
    private ChangeListener<Boolean> mandatoryListener;
    private ChangeListener<Boolean> defaultActiveListener;

    @Override
    protected void bind() {
        final MembershipOptionFormView v = this.view();
        final MembershipOptionFxo fxo = this.object();

        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        // IntegerStringConverter turns empty or blank text into null rather than 0, and prints a
        // null sort order as empty text.
        Bindings.bindBidirectional(v.sortOrderField().textProperty(), fxo.sortOrderProperty(), new IntegerStringConverter());
        v.selectionGroupField().textProperty().bindBidirectional(fxo.selectionGroupProperty());
        // BigDecimalStringConverter likewise maps empty price text to null.
        Bindings.bindBidirectional(v.priceField().textProperty(), fxo.priceProperty(), new BigDecimalStringConverter());
        // A status of "ACTIVE" selects the right toggle; any other value, including null, selects
        // the left "INACTIVE" one.
        wireTwoValueToggle(fxo.statusProperty(), "INACTIVE", "ACTIVE",
                v.statusInactiveToggle(), v.statusActiveToggle(),
                listener -> this.statusListener = listener);
        wireBooleanToggle(fxo.mandatoryProperty(),
                v.mandatoryOptionalToggle(), v.mandatoryRequiredToggle(),
                listener -> this.mandatoryListener = listener);
        wireBooleanToggle(fxo.defaultActiveProperty(),
                v.defaultInactiveToggle(), v.defaultActiveToggle(),
                listener -> this.defaultActiveListener = listener);
    }

    @Override
    protected void unbind() {
        final MembershipOptionFormView v = this.view();
        final MembershipOptionFxo fxo = this.object();

        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        Bindings.unbindBidirectional(v.sortOrderField().textProperty(), fxo.sortOrderProperty());
        v.selectionGroupField().textProperty().unbindBidirectional(fxo.selectionGroupProperty());
        Bindings.unbindBidirectional(v.priceField().textProperty(), fxo.priceProperty());
        unwireTwoValueToggle(fxo.statusProperty(),
                v.statusInactiveToggle(), v.statusActiveToggle(),
                this.statusListener, cleared -> this.statusListener = cleared);
        unwireBooleanToggle(fxo.mandatoryProperty(),
                v.mandatoryOptionalToggle(), v.mandatoryRequiredToggle(),
                this.mandatoryListener, cleared -> this.mandatoryListener = cleared);
        unwireBooleanToggle(fxo.defaultActiveProperty(),
                v.defaultInactiveToggle(), v.defaultActiveToggle(),
                this.defaultActiveListener, cleared -> this.defaultActiveListener = cleared);
    }

    private void wireBooleanToggle(
            final BooleanProperty property,
            final ToggleButton leftToggle,
            final ToggleButton rightToggle,
            final Consumer<ChangeListener<Boolean>> listenerSink) {
        // The pair is synced to the current value first, because the listener only fires on later
        // changes.
        MembershipOptionFormView.syncBooleanToggle(property.get(), leftToggle, rightToggle);
        final ChangeListener<Boolean> listener = (obs, oldVal, rightSelected) ->
                MembershipOptionFormView.syncBooleanToggle(rightSelected, leftToggle, rightToggle);
        // The sink stores the listener in the caller's field before the listener is added.
        listenerSink.accept(listener);
        property.addListener(listener);
        // A click only writes the property; the listener then moves the selection and active style
        // between the two buttons.
        leftToggle.setOnAction(event -> property.set(false));
        rightToggle.setOnAction(event -> property.set(true));
    }

    private void unwireBooleanToggle(
            final BooleanProperty property,
            final ToggleButton leftToggle,
            final ToggleButton rightToggle,
            final ChangeListener<Boolean> listener,
            final Consumer<ChangeListener<Boolean>> listenerClear) {
        // Handlers are cleared first, so clicks after unbinding no longer write into the old
        // option.
        leftToggle.setOnAction(null);
        rightToggle.setOnAction(null);
        if (listener != null) {
            property.removeListener(listener);
        }
        // Resets the stored listener field to null through the caller's setter.
        listenerClear.accept(null);
    }

    private void wireTwoValueToggle(
            final StringProperty property,
            final String leftValue,
            final String rightValue,
            final ToggleButton leftToggle,
            final ToggleButton rightToggle,
            final Consumer<ChangeListener<String>> listenerSink) {
        MembershipOptionFormView.syncTwoValueToggle(property.get(), leftValue, rightValue, leftToggle, rightToggle);
        final ChangeListener<String> listener = (obs, oldVal, value) ->
                MembershipOptionFormView.syncTwoValueToggle(value, leftValue, rightValue, leftToggle, rightToggle);
        listenerSink.accept(listener);
        property.addListener(listener);
        leftToggle.setOnAction(event -> property.set(leftValue));
        rightToggle.setOnAction(event -> property.set(rightValue));
    }

    private void unwireTwoValueToggle(
            final StringProperty property,
            final ToggleButton leftToggle,
            final ToggleButton rightToggle,
            final ChangeListener<String> listener,
            final Consumer<ChangeListener<String>> listenerClear) {
        leftToggle.setOnAction(null);
        rightToggle.setOnAction(null);
        if (listener != null) {
            property.removeListener(listener);
        }
        listenerClear.accept(null);
    }

    public void loadObject(final MembershipOptionFxo fxo) {
        // A null argument yields a fresh empty option, so bind always has an object to work with.
        object(fxo != null ? fxo : new MembershipOptionFxo());
    }

    public void clear() {
        this.object().clear();
    }

    public void duplicateSuffix() {
        this.object().duplicateSuffix();
    }

    /**
     * Validation is entirely the option object's own check.
     */
    public boolean isValid() {
        return this.object().isValid();
    }
}

/*
 * Binds each text field and combo of the Place form view to the matching property of the current
 * PlaceFxo draft in both directions, and keeps the scope rows of the view in step with the draft's
 * scope level. bind and unbind both read object() when they run, so unbind has to run while
 * object() still returns the draft that bind used. loadObject, clear, duplicateSuffix and isValid
 * act on or read that same draft, and a null draft passed to loadObject is replaced by a new
 * PlaceFxo.
 */
package net.lanvilin.manager.client.club.ui.place;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.util.converter.BigDecimalStringConverter;

import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Liaisons deux-sens du formulaire Lieu vers le {@link PlaceFxo} de draft. La vue porte les combos
 * et la visibilité des rangées de périmètre.
 */
public final class PlaceFormModel extends DefaultObjectModel<PlaceFormModel, PlaceFormView, PlaceFxo> {

    /**
     * Holds the listener that bind added, so that unbind can remove exactly that instance; it is
     * null whenever no bind is active.
     */
    private ChangeListener<ScopeLevel> scopeLevelListener;

    /** {@inheritDoc} */
    @Override
    protected void bind() {
        final PlaceFormView v = view();
        final PlaceFxo fxo = object();
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.shortNameField().textProperty().bindBidirectional(fxo.shortNameProperty());
        v.addressField().textProperty().bindBidirectional(fxo.addressProperty());
        v.cityField().textProperty().bindBidirectional(fxo.cityProperty());
        v.postalCodeField().textProperty().bindBidirectional(fxo.postalCodeProperty());
        // Latitude and longitude go through a BigDecimalStringConverter, which turns empty text
        // into a null value and shows a null value as empty text.
        Bindings.bindBidirectional(v.latitudeField().textProperty(), fxo.latitudeProperty(),
                new BigDecimalStringConverter());
        Bindings.bindBidirectional(v.longitudeField().textProperty(), fxo.longitudeProperty(),
                new BigDecimalStringConverter());
        v.scopeCombo().valueProperty().bindBidirectional(fxo.scopeLevelProperty());
        v.federationCombo().valueProperty().bindBidirectional(fxo.federationProperty());
        v.leagueCombo().valueProperty().bindBidirectional(fxo.leagueProperty());
        v.comiteCombo().valueProperty().bindBidirectional(fxo.comiteProperty());
        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        // Visibilité pilotée par le périmètre saisi.
        scopeLevelListener = (obs, oldv, newv) -> {
            // A null level, such as a cleared scope combo, is ignored, so the rows already shown
            // stay as they were.
            if (newv != null) {
                v.applyScopeVisibility(newv);
            }
        };
        fxo.scopeLevelProperty().addListener(scopeLevelListener);
        // The listener only reacts to later changes, so the draft's current level is applied once
        // here; a draft whose level is null hides all four target rows.
        v.applyScopeVisibility(fxo.scopeLevelProperty().get());
    }

    /** {@inheritDoc} */
    @Override
    protected void unbind() {
        final PlaceFormView v = view();
        final PlaceFxo fxo = object();
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.shortNameField().textProperty().unbindBidirectional(fxo.shortNameProperty());
        v.addressField().textProperty().unbindBidirectional(fxo.addressProperty());
        v.cityField().textProperty().unbindBidirectional(fxo.cityProperty());
        v.postalCodeField().textProperty().unbindBidirectional(fxo.postalCodeProperty());
        Bindings.unbindBidirectional(v.latitudeField().textProperty(), fxo.latitudeProperty());
        Bindings.unbindBidirectional(v.longitudeField().textProperty(), fxo.longitudeProperty());
        v.scopeCombo().valueProperty().unbindBidirectional(fxo.scopeLevelProperty());
        v.federationCombo().valueProperty().unbindBidirectional(fxo.federationProperty());
        v.leagueCombo().valueProperty().unbindBidirectional(fxo.leagueProperty());
        v.comiteCombo().valueProperty().unbindBidirectional(fxo.comiteProperty());
        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        // The null check lets a second unbind, or an unbind with no bind before it, skip the
        // removal without error.
        if (scopeLevelListener != null) {
            fxo.scopeLevelProperty().removeListener(scopeLevelListener);
            scopeLevelListener = null;
        }
    }

    /** Charge (ou remplace) le draft. */
    public void loadObject(final PlaceFxo fxo) {
        // A null argument loads a fresh empty draft instead, so object() is never set to null
        // through this method.
        object(fxo != null ? fxo : new PlaceFxo());
    }

    /** Remet le draft à zéro. */
    public void clear() {
        object().clear();
    }

    /** Applique le suffixe de duplication au draft. */
    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    /** Vrai si le draft est valide. */
    public boolean isValid() {
        return object().isValid();
    }
}

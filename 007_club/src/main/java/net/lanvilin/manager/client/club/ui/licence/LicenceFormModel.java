/*
 * Ties every LicenceFxo field to its form control with bidirectional bindings in bind, and removes
 * the same pairs in unbind. Because both methods use the current object(), a pair missing from
 * unbind would leave the previous draft linked to the controls. The season is text on the fxo but
 * an Integer in seasonField, so it goes through SEASON_YEAR_STRING. The remaining methods delegate
 * to the current object, which loadObject never leaves null.
 */
package net.lanvilin.manager.client.club.ui.licence;

import javafx.beans.binding.Bindings;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Liaisons bidirectionnelles du formulaire licence.
 */
public final class LicenceFormModel extends DefaultObjectModel<LicenceFormModel, LicenceFormView, LicenceFxo> {

    /**
     * Maps a null year to "" and parses text with SportSeasonYears.parseSeasonYearInput, the same
     * parser the controller treats as possibly returning null. For example, 2024 becomes "2024".
     */
    private static final StringConverter<Integer> SEASON_YEAR_STRING = new StringConverter<>() {
        @Override
        public String toString(final Integer seasonYear) {
            return seasonYear == null ? "" : Integer.toString(seasonYear);
        }

        @Override
        public Integer fromString(final String string) {
            return SportSeasonYears.parseSeasonYearInput(string);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bind() {
        final LicenceFormView v = view();
        final LicenceFxo fxo = object();

        // Calling bindBidirectional on the control's property first copies the fxo's value into
        // the control, so the draft sets what is displayed.
        v.noLicenceField().textProperty().bindBidirectional(fxo.noLicenceProperty());
        v.personCombo().valueProperty().bindBidirectional(fxo.personProperty());
        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        // The converter binding starts by copying the field's value into the fxo's text. Priming
        // the field from the fxo first keeps the draft's season from being overwritten by whatever
        // the field held before.
        v.seasonField().setValue(SEASON_YEAR_STRING.fromString(fxo.seasonYearProperty().get()));
        Bindings.bindBidirectional(fxo.seasonYearProperty(), v.seasonField().valueProperty(), SEASON_YEAR_STRING);

        v.licenceStateCombo().valueProperty().bindBidirectional(fxo.licenceStateProperty());
        v.editionStateCombo().valueProperty().bindBidirectional(fxo.editionStateProperty());
        v.federationLicenceModeCombo().valueProperty().bindBidirectional(fxo.federationLicenceModeProperty());
        v.tariffLabelCombo().valueProperty().bindBidirectional(fxo.tariffLabelProperty());
        v.categoryAgeCombo().valueProperty().bindBidirectional(fxo.categoryAgeProperty());
        v.mainDisciplineField().textProperty().bindBidirectional(fxo.mainDisciplineProperty());

        v.medicalCertPicker().valueProperty().bindBidirectional(fxo.medicalCertificateDateProperty());
        v.validFromDatePicker().valueProperty().bindBidirectional(fxo.validFromDateProperty());
        v.validFromTimeField().textProperty().bindBidirectional(fxo.validFromTimeProperty());
        v.validToDatePicker().valueProperty().bindBidirectional(fxo.validToDateProperty());
        v.validToTimeField().textProperty().bindBidirectional(fxo.validToTimeProperty());
        v.editionDatePicker().valueProperty().bindBidirectional(fxo.editionDateProperty());
        v.entryDatePicker().valueProperty().bindBidirectional(fxo.entryDateProperty());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void unbind() {
        final LicenceFormView v = view();
        final LicenceFxo fxo = object();

        v.noLicenceField().textProperty().unbindBidirectional(fxo.noLicenceProperty());
        v.personCombo().valueProperty().unbindBidirectional(fxo.personProperty());
        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        // The converter binding is removed through Bindings with the same two properties that were
        // bound.
        Bindings.unbindBidirectional(fxo.seasonYearProperty(), v.seasonField().valueProperty());

        v.licenceStateCombo().valueProperty().unbindBidirectional(fxo.licenceStateProperty());
        v.editionStateCombo().valueProperty().unbindBidirectional(fxo.editionStateProperty());
        v.federationLicenceModeCombo().valueProperty().unbindBidirectional(fxo.federationLicenceModeProperty());
        v.tariffLabelCombo().valueProperty().unbindBidirectional(fxo.tariffLabelProperty());
        v.categoryAgeCombo().valueProperty().unbindBidirectional(fxo.categoryAgeProperty());
        v.mainDisciplineField().textProperty().unbindBidirectional(fxo.mainDisciplineProperty());

        v.medicalCertPicker().valueProperty().unbindBidirectional(fxo.medicalCertificateDateProperty());
        v.validFromDatePicker().valueProperty().unbindBidirectional(fxo.validFromDateProperty());
        v.validFromTimeField().textProperty().unbindBidirectional(fxo.validFromTimeProperty());
        v.validToDatePicker().valueProperty().unbindBidirectional(fxo.validToDateProperty());
        v.validToTimeField().textProperty().unbindBidirectional(fxo.validToTimeProperty());
        v.editionDatePicker().valueProperty().unbindBidirectional(fxo.editionDateProperty());
        v.entryDatePicker().valueProperty().unbindBidirectional(fxo.entryDateProperty());
    }

    /**
     * Charge une licence dans le modèle.
     *
     * @param fxo licence ou {@code null} pour une nouvelle fiche
     */
    public void loadObject(final LicenceFxo fxo) {
        // A null argument is replaced by a new LicenceFxo, so bind always has an object to work
        // with.
        object(fxo != null ? fxo : new LicenceFxo());
    }

    /**
     * Réinitialise le modèle.
     */
    public void clear() {
        // Clears the fields of the currently bound object in place.
        object().clear();
    }

    /**
     * Duplique le brouillon courant.
     */
    public void duplicateSuffix() {
        // Duplicates the currently bound object in place.
        object().duplicate();
    }

    /**
     * Vérifie la validité du brouillon.
     *
     * @return {@code true} si le brouillon est valide
     */
    public boolean isValid() {
        // Validity rules belong to LicenceFxo.isValid; the model adds no checks of its own.
        return object().isValid();
    }
}

/*
 * Holds the editable state of one district form as JavaFX properties, configured for
 * DistrictFormModel through ModelConfig. It keeps two league values: the selected full league and
 * the reference exactly as received. clear resets all fields, duplicateSuffix turns the current
 * values into a copy, and isValid is the form's completeness check.
 */
package net.lanvilin.manager.client.district.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.district.ui.area.district.DistrictFormModel;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class DistrictFxo extends ModelConfig<DistrictFormModel, DistrictFxo> {

    /**
     * A null id marks a form without a stored id, as after clear() or duplicateSuffix().
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    /**
     * Code and name start as "" rather than null, matching what clear() restores.
     */
    private final StringProperty code = new SimpleStringProperty("");
    private final StringProperty name = new SimpleStringProperty("");

    // Selected league
    private final ObjectProperty<LeagueDto> league = new SimpleObjectProperty<>();

    // League reference as received in the DTO
    private final ObjectProperty<LeagueRefDto> leagueRef = new SimpleObjectProperty<>();

    public DistrictFxo() {
        super(DistrictFormModel.class);
    }

    public void clear() {
        this.formId.set(null);
        this.code.set("");
        this.name.set("");
        this.league.set(null);
        this.leagueRef.set(null);
    }

    /**
     * Drops the id and marks both texts as a copy, so "ABC" becomes "ABC_COPIE" and name "Nord"
     * becomes "Nord (copie)". A null or blank value becomes "". Both league values are left
     * unchanged.
     */
    public void duplicateSuffix() {
        this.formId.set(null);
        final String c = this.code.get();
        this.code.set(c != null && !c.isBlank() ? c + "_COPIE" : "");
        final String n = this.name.get();
        this.name.set(n != null && !n.isBlank() ? n + " (copie)" : "");
    }

    /**
     * Code and name must each contain a non-whitespace character, and the selected league must
     * have an id. leagueRef is not checked, so a form filled from a DTO whose reference has an id
     * passes through its stub league.
     */
    public boolean isValid() {
        return this.code.get() != null
                && !this.code.get().trim().isEmpty()
                && this.name.get() != null
                && !this.name.get().trim().isEmpty()
                && this.league.get() != null
                && this.league.get().getId() != null;
    }

    public ObjectProperty<Long> formIdProperty() {
        return this.formId;
    }

    /**
     * Returns the same property object as formIdProperty, so bindings and listeners on either one
     * see the same changes.
     */
    public ObjectProperty<Long> idProperty() {
        return this.formId;
    }

    public Long getId() {
        return this.formId.get();
    }

    public void setId(final Long id) {
        this.formId.set(id);
    }

    public StringProperty codeProperty() {
        return this.code;
    }

    public String getCode() {
        return this.code.get();
    }

    public void setCode(final String value) {
        this.code.set(value);
    }

    public StringProperty nameProperty() {
        return this.name;
    }

    public String getName() {
        return this.name.get();
    }

    public void setName(final String value) {
        this.name.set(value);
    }

    public ObjectProperty<LeagueDto> leagueProperty() {
        return this.league;
    }

    public LeagueDto getLeague() {
        return this.league.get();
    }

    public void setLeague(final LeagueDto value) {
        this.league.set(value);
    }

    public ObjectProperty<LeagueRefDto> leagueRefProperty() {
        return this.leagueRef;
    }

    public LeagueRefDto getLeagueRef() {
        return this.leagueRef.get();
    }

    public void setLeagueRef(final LeagueRefDto value) {
        this.leagueRef.set(value);
    }
}

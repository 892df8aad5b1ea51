package net.lanvilin.manager.client.common.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateFormModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Form object for the PersonScopeMandate entity.
 * Holds editable properties bound to the form views.
 */
public final class PersonScopeMandateFxo extends ModelConfig<PersonScopeMandateFormModel, PersonScopeMandateFxo> {

    /** View identifier. */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    /** Person concerned by the mandate. */
    private final ObjectProperty<PersonFxo> person = new SimpleObjectProperty<>();

    /** Scope level of the mandate. */
    private final ObjectProperty<ScopeLevel> scopeLevel = new SimpleObjectProperty<>(ScopeLevel.FEDERATION);

    /** The scope (a {@link ScopeLevel#FEDERATION FEDERATION} mandate). */
    private final ObjectProperty<FederationDto> federation = new SimpleObjectProperty<>();
    /** The scope (a {@link ScopeLevel#LEAGUE LEAGUE} mandate). */
    private final ObjectProperty<LeagueDto> league = new SimpleObjectProperty<>();
    /** The scope (a {@link ScopeLevel#DISTRICT DISTRICT} mandate). */
    private final ObjectProperty<DistrictDto> comite = new SimpleObjectProperty<>();
    /** The scope (a {@link ScopeLevel#CLUB CLUB} mandate). */
    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();

    /** Selected permission keys accompanying the mandate. */
    private final ObservableList<String> selectedPermissionKeys = FXCollections.observableArrayList();

    /**
     * Constructor.
     */
    public PersonScopeMandateFxo() {
        // PersonScopeMandateFormModel is the model type named in the ModelConfig generic
        // parameters above.
        super(PersonScopeMandateFormModel.class);
    }

    /** Reset all fields to their default values. */
    public void clear() {
        this.formId.set(null);
        this.person.set(null);
        // The scope level goes back to FEDERATION, matching the initializer, rather than to null.
        this.scopeLevel.set(ScopeLevel.FEDERATION);
        // All four scope objects are cleared, whatever the current level is, so none carries over
        // to the next mandate.
        this.federation.set(null);
        this.league.set(null);
        this.comite.set(null);
        this.club.set(null);
        // The list is final, so it is emptied in place. Anything holding this same list instance
        // sees the change.
        this.selectedPermissionKeys.clear();
    }

    /** Transform the entity into a "copy" of it: clears the ID. */
    public void duplicateSuffix() {
        // Only the identifier is dropped. Person, scope level, scope objects and permission keys
        // stay on the copy.
        this.formId.set(null);
    }

    /** Validates the mandatory fields before enabling the save button. */
    public boolean isValid() {
        // The person must be a saved one, meaning it has a non-null id. A PersonFxo that was never
        // persisted fails this check.
        if (this.person.get() == null || this.person.get().getId() == null) {
            return false;
        }
        // The initializer gives FEDERATION, but the property is public and can still be set to
        // null.
        if (this.scopeLevel.get() == null) {
            return false;
        }
        // Only the scope object matching the current level is checked. Objects for other levels
        // may still hold earlier selections. The switch has no default branch, so adding a
        // ScopeLevel constant breaks compilation until a case is added here.
        return switch (this.scopeLevel.get()) {
            case FEDERATION -> this.federation.get() != null && this.federation.get().getId() != null;
            case LEAGUE -> this.league.get() != null && this.league.get().getId() != null;
            case DISTRICT -> this.comite.get() != null && this.comite.get().getId() != null;
            case CLUB -> this.club.get() != null && this.club.get().getId() != null;
        };
    }

    /** The unique identifier property. */
    public ObjectProperty<Long> formIdProperty() { return this.formId; }

    public ObjectProperty<PersonFxo> personProperty() { return this.person; }

    public ObjectProperty<ScopeLevel> scopeLevelProperty() { return this.scopeLevel; }

    public ObjectProperty<FederationDto> federationProperty() { return this.federation; }

    public ObjectProperty<LeagueDto> leagueProperty() { return this.league; }

    public ObjectProperty<DistrictDto> comiteProperty() { return this.comite; }

    public ObjectProperty<ClubDto> clubProperty() { return this.club; }

    /**
     * Returns the live list itself. Edits made by callers change this form's selection directly.
     */
    public ObservableList<String> selectedPermissionKeys() { return this.selectedPermissionKeys; }
}

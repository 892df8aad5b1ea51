/*
 * Holds the editable state of an organizational function form: scalar fields as JavaFX properties,
 * plus one observable list of permission keys per scope level. permissionKeysForScope hands out
 * the live list for a scope, so callers edit the stored keys directly rather than a copy.
 * clearScopeMandates empties all four lists at once. clear, duplicateSuffix and isValid apply
 * reset, copy and required-field rules to the code and label.
 */
package net.lanvilin.manager.client.federation.fxo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction.OrganizationalFunctionFormModel;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Organizational function form FXO.
 */
public final class OrganizationalFunctionFxo extends ModelConfig<OrganizationalFunctionFormModel, OrganizationalFunctionFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty code = new SimpleStringProperty("");
    private final StringProperty label = new SimpleStringProperty("");
    /**
     * Sort order starts at 0, not null, and clear resets it to 0.
     */
    private final ObjectProperty<Integer> sortOrder = new SimpleObjectProperty<>(0);
    private final BooleanProperty active = new SimpleBooleanProperty(true);
    /**
     * Each list is final and is only cleared, never replaced, so bindings or listeners on it stay
     * attached across clear calls.
     */
    private final ObservableList<String> clubPermissionKeys = FXCollections.observableArrayList();
    private final ObservableList<String> districtPermissionKeys = FXCollections.observableArrayList();
    private final ObservableList<String> leaguePermissionKeys = FXCollections.observableArrayList();
    private final ObservableList<String> federationPermissionKeys = FXCollections.observableArrayList();

    public OrganizationalFunctionFxo() {
        super(OrganizationalFunctionFormModel.class);
    }

    public void clear() {
        formId.set(null);
        code.set("");
        label.set("");
        sortOrder.set(0);
        active.set(true);
        clubPermissionKeys.clear();
        districtPermissionKeys.clear();
        leaguePermissionKeys.clear();
        federationPermissionKeys.clear();
    }

    /**
     * The four permission-key lists, the sort order and the active flag are left untouched, so the
     * copy keeps the source's permissions. For example, code "X" becomes "X_COPIE" and label "Y"
     * becomes "Y (copie)", and the id becomes null.
     */
    public void duplicateSuffix() {
        formId.set(null);
        var c = code.get();
        code.set(c == null || c.isBlank() ? "" : c + "_COPIE");
        var l = label.get();
        label.set(l == null || l.isBlank() ? "" : l + " (copie)");
    }

    public boolean isValid() {
        return code.get() != null && !code.get().trim().isEmpty()
                && label.get() != null && !label.get().trim().isEmpty();
    }

    public ObjectProperty<Long> formIdProperty() { return formId; }
    public StringProperty codeProperty() { return code; }
    public StringProperty labelProperty() { return label; }
    public ObjectProperty<Integer> sortOrderProperty() { return sortOrder; }
    public BooleanProperty activeProperty() { return active; }

    /**
     * Returns the mutable list of permission keys bound to the given scope.
     *
     * @param scopeLevel scope level
     * @return permission key collection for that scope
     */
    public ObservableList<String> permissionKeysForScope(final ScopeLevel scopeLevel) {
        // The switch covers every ScopeLevel constant with no default. Adding a constant therefore
        // stops this from compiling until a case is added, and a null scopeLevel throws
        // NullPointerException.
        return switch (scopeLevel) {
            case CLUB -> clubPermissionKeys;
            case DISTRICT -> districtPermissionKeys;
            case LEAGUE -> leaguePermissionKeys;
            case FEDERATION -> federationPermissionKeys;
        };
    }

    /**
     * Clears all scope mandate permission keys.
     */
    public void clearScopeMandates() {
        // Unlike clear, this keeps the id, code, label, sort order and active flag.
        clubPermissionKeys.clear();
        districtPermissionKeys.clear();
        leaguePermissionKeys.clear();
        federationPermissionKeys.clear();
    }
}

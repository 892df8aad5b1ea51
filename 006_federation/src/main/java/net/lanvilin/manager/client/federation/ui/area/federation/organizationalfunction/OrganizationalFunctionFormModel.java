/*
 * Keeps the form widgets and one organizational function object in two-way sync. It also keeps the
 * permission pickers' catalog rows consistent with what is selected. bind links code, label, sort
 * order and active flag, plus the selected-key list for each scope level, to the view. It then
 * installs a listener per scope that rebuilds the catalog on every change to any scope's keys.
 * unbind must undo exactly what bind added, so the listeners are kept in fields. loadObject always
 * unbinds before swapping the object.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.util.converter.IntegerStringConverter;

import net.lanvilin.manager.auth.LanvilinPermission;
import net.lanvilin.manager.client.common.ui.widget.PermissionDualListRow;
import net.lanvilin.manager.client.common.ui.widget.PermissionKeyTreeClientSupport;
import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class OrganizationalFunctionFormModel
        extends DefaultObjectModel<OrganizationalFunctionFormModel, OrganizationalFunctionFormView, OrganizationalFunctionFxo> {

    /**
     * Built once when the class loads: every permission key, in the order returned by allSorted.
     * It is shared by all instances and all scopes.
     */
    private static final List<String> PERMISSION_CATALOG = LanvilinPermission.allSorted().stream()
            .map(LanvilinPermission::permissionKey)
            .toList();

    /**
     * One stored listener per scope so unbind can remove the same instance that bind registered; a
     * lambda rebuilt later would not be equal and would stay attached.
     */
    private ListChangeListener<String> clubKeysListener;
    private ListChangeListener<String> districtKeysListener;
    private ListChangeListener<String> leagueKeysListener;
    private ListChangeListener<String> federationKeysListener;

    @Override
    protected void bind() {
        final OrganizationalFunctionFormView v = view();
        final OrganizationalFunctionFxo fxo = object();

        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().bindBidirectional(fxo.labelProperty());
        // Text to Integer conversion goes through IntegerStringConverter, so an empty field maps
        // to null and non-numeric text makes the converter throw.
        Bindings.bindBidirectional(v.sortOrderField().textProperty(), fxo.sortOrderProperty(), new IntegerStringConverter());
        v.activeCheck().selectedProperty().bindBidirectional(fxo.activeProperty());
        for (ScopeLevel scopeLevel : ScopeLevel.values()) {
            Bindings.bindContentBidirectional(fxo.permissionKeysForScope(scopeLevel), v.permissionPicker(scopeLevel).selectedKeys());
            // The listener ignores which scope changed and rebuilds the whole catalog, because the
            // rows depend on the union of all scopes.
            final ListChangeListener<String> listener = c -> reloadPermissionCatalog(v, fxo);
            fxo.permissionKeysForScope(scopeLevel).addListener(listener);
            switch (scopeLevel) {
            case CLUB -> clubKeysListener = listener;
            case DISTRICT -> districtKeysListener = listener;
            case LEAGUE -> leagueKeysListener = listener;
            case FEDERATION -> federationKeysListener = listener;
            }
        }
        // Initial build, so the pickers show rows for the current selections before any list
        // changes.
        reloadPermissionCatalog(v, fxo);
    }

    @Override
    protected void unbind() {
        final OrganizationalFunctionFormView v = view();
        final OrganizationalFunctionFxo fxo = object();

        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().unbindBidirectional(fxo.labelProperty());
        Bindings.unbindBidirectional(v.sortOrderField().textProperty(), fxo.sortOrderProperty());
        v.activeCheck().selectedProperty().unbindBidirectional(fxo.activeProperty());
        for (ScopeLevel scopeLevel : ScopeLevel.values()) {
            Bindings.unbindContentBidirectional(fxo.permissionKeysForScope(scopeLevel), v.permissionPicker(scopeLevel).selectedKeys());
            removeListener(fxo, scopeLevel);
        }
    }

    /**
     * Tolerates a scope with no stored listener, for example when unbind runs before any bind, and
     * always clears the field so a second unbind is a no-op.
     */
    private void removeListener(final OrganizationalFunctionFxo fxo, final ScopeLevel scopeLevel) {
        final ListChangeListener<String> listener = switch (scopeLevel) {
            case CLUB -> clubKeysListener;
            case DISTRICT -> districtKeysListener;
            case LEAGUE -> leagueKeysListener;
            case FEDERATION -> federationKeysListener;
        };
        if (listener != null) {
            fxo.permissionKeysForScope(scopeLevel).removeListener(listener);
        }
        switch (scopeLevel) {
        case CLUB -> clubKeysListener = null;
        case DISTRICT -> districtKeysListener = null;
        case LEAGUE -> leagueKeysListener = null;
        case FEDERATION -> federationKeysListener = null;
        }
    }

    /**
     * Unbinding first detaches the old object's list bindings and listeners; otherwise the old
     * object would keep driving the shared widgets.
     */
    public void loadObject(final OrganizationalFunctionFxo source) {
        unbind();
        // object() de JRebirth 8.6.0 relie déjà le nouvel objet : un second bind() doublait les liaisons de listes.
        object(source != null ? source : new OrganizationalFunctionFxo());
    }

    public void reloadPermissionCatalog() {
        reloadPermissionCatalog(view(), object());
    }

    /**
     * Returns silently while the view or object is not yet available. This happens because
     * bind-time listeners may fire during setup.
     */
    private static void reloadPermissionCatalog(final OrganizationalFunctionFormView view, final OrganizationalFunctionFxo fxo) {
        if (view == null || fxo == null) {
            return;
        }
        fxo.permissionKeysForScope(ScopeLevel.CLUB);
        // The selected set is the union across scopes, with duplicates collapsed. For example,
        // CLUB holding a and b and LEAGUE holding b gives {a, b}, passed with the full catalog.
        final List<PermissionDualListRow> rows =
                PermissionKeyTreeClientSupport.buildCatalogRows(
                        PERMISSION_CATALOG,
                        Stream.of(ScopeLevel.values())
                                .flatMap(scope -> fxo.permissionKeysForScope(scope).stream())
                                .collect(Collectors.toSet()));
        // The same row list is pushed to every scope picker, so all tabs share one catalog view.
        for (ScopeLevel scopeLevel : ScopeLevel.values()) {
            view.permissionPicker(scopeLevel).setCatalogRows(rows);
        }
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

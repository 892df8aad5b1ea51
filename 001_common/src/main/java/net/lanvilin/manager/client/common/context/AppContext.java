/*
 * Holds the client's current area and the list of areas the signed-in user may open. setArea does
 * not check that the value is in the allowed list. The list is rebuilt only by
 * replaceAllowedFromAuthorization, which AppContextService calls at start-up and through
 * SyncAppContextAllowedAreasCommand.
 */
package net.lanvilin.manager.client.common.context;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.auth.MandateTerritorialAccess;
import net.lanvilin.manager.auth.TerritorialHub;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;

/**
 * Contexte applicatif client.
 * <p>
 * Les zones autorisées sont dérivées des mandats territoriaux de l’autorisation en session.
 */
public final class AppContext {

    private final ObjectProperty<ClientAppArea> area = new SimpleObjectProperty<>();

    private final ObservableList<ClientAppArea> allowedAreasInternal = FXCollections.observableArrayList();
    private final ReadOnlyListWrapper<ClientAppArea> allowedAreasReadOnly =
            new ReadOnlyListWrapper<>(allowedAreasInternal);

    public ObjectProperty<ClientAppArea> areaProperty() {
        return area;
    }

    public ClientAppArea getArea() {
        return area.get();
    }

    public void setArea(final ClientAppArea value) {
        this.area.set(value);
    }

    public ReadOnlyListProperty<ClientAppArea> allowedAreasProperty() {
        return allowedAreasReadOnly.getReadOnlyProperty();
    }

    public ObservableList<ClientAppArea> getAllowedAreas() {
        return allowedAreasReadOnly.getReadOnlyProperty().get();
    }

    /**
     * Recalcule les zones autorisées depuis l’autorisation en session.
     */
    public void replaceAllowedFromAuthorization(final AuthorizationSnapshot auth) {
        // Clearing first means a null authorization or one without shell access leaves no allowed
        // area; listeners see the clear as its own change before any additions.
        allowedAreasInternal.clear();
        if (auth == null || !auth.hasShellAccess()) {
            return;
        }
        if (auth.permissionBypass()) {
            // Bypass grants every zone in declaration order without checking mandates.
            allowedAreasInternal.setAll(List.of(ClientAppArea.values()));
            return;
        }
        for (ClientAppArea zone : ClientAppArea.values()) {
            TerritorialHub hub = zone.territorialHub();
            // A zone is kept when its territorial hub is reachable from the mandate views and
            // permissions, so the result follows ClientAppArea declaration order, e.g. CLUB then
            // MEMBER if only those hubs pass.
            if (MandateTerritorialAccess.canAccessHub(hub, auth.mandateViews(), auth::hasPermission)) {
                allowedAreasInternal.add(zone);
            }
        }
    }
}

/*
 * Links the mandate form's controls to the loaded PersonScopeMandateFxo. Each combo is bound both
 * ways to its property, and the permission chooser's selected keys are bound both ways to the
 * mandate's key list. A change to the selected keys rebuilds the permission catalog, and a change
 * of scope level updates which target fields are visible. unbind takes the same pairs apart and
 * removes both listeners. Validation and duplication are left to the mandate object.
 */
package net.lanvilin.manager.client.common.ui.personscopemandate;

import net.lanvilin.manager.auth.LanvilinPermission;
import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.client.common.ui.widget.PermissionKeyTreeClientSupport;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Formulaire mandats : liaisons UI ↔ {@link PersonScopeMandateFxo} (cible unique selon {@link ScopeLevel}).
 */
public final class PersonScopeMandateFormModel extends DefaultObjectModel<PersonScopeMandateFormModel, PersonScopeMandateFormView, PersonScopeMandateFxo> {

    /** Clés de permissions proposées dans le sélecteur. */
    private static final java.util.List<String> PERMISSION_CATALOG =
            LanvilinPermission.allSorted().stream().map(LanvilinPermission::permissionKey).toList();

    /**
     * Kept in a field so that unbind removes the same listener instance.
     */
    private javafx.beans.value.ChangeListener<ScopeLevel> scopeLevelListener;

    private javafx.collections.ListChangeListener<String> selectedPermissionKeysListener;

    @Override
    protected void bind() {
        final PersonScopeMandateFormView v = view();
        final PersonScopeMandateFxo o = object();

        // Both ways: picking a value writes the mandate, and loading a mandate sets the combo.
        v.personCombo().valueProperty().bindBidirectional(o.personProperty());
        v.scopeCombo().valueProperty().bindBidirectional(o.scopeLevelProperty());
        v.federationCombo().valueProperty().bindBidirectional(o.federationProperty());
        v.leagueCombo().valueProperty().bindBidirectional(o.leagueProperty());
        v.comiteCombo().valueProperty().bindBidirectional(o.comiteProperty());
        v.clubCombo().valueProperty().bindBidirectional(o.clubProperty());

        // The catalog rows are built from the mandate's keys before the selection list is bound.
        reloadPermissionCatalog(v, o);
        // Le sélecteur prend les clés du mandat ouvert (et non l'inverse, qui reportait celles du mandat précédent).
        javafx.beans.binding.Bindings.bindContentBidirectional(v.permissionChooser().selectedKeys(), o.selectedPermissionKeys());

        // Every change to the selected keys rebuilds all catalog rows, so ticking a single key
        // rebuilds the whole catalog.
        selectedPermissionKeysListener = c -> reloadPermissionCatalog(v, o);
        o.selectedPermissionKeys().addListener(selectedPermissionKeysListener);

        scopeLevelListener = (obs, oldVal, newVal) -> {
            // A null level is ignored, so the fields visible for the previous level stay shown.
            if (newVal != null) {
                v.applyScopeVisibility(newVal);
            }
        };
        o.scopeLevelProperty().addListener(scopeLevelListener);

        // The listener reacts only to later changes, so the current level is applied once here,
        // even if it is null.
        v.applyScopeVisibility(o.scopeLevelProperty().get());
    }

    @Override
    protected void unbind() {
        final PersonScopeMandateFormView v = view();
        final PersonScopeMandateFxo o = object();

        // Each unbind call must name the same pair of properties that bind linked.
        v.personCombo().valueProperty().unbindBidirectional(o.personProperty());
        v.scopeCombo().valueProperty().unbindBidirectional(o.scopeLevelProperty());
        v.federationCombo().valueProperty().unbindBidirectional(o.federationProperty());
        v.leagueCombo().valueProperty().unbindBidirectional(o.leagueProperty());
        v.comiteCombo().valueProperty().unbindBidirectional(o.comiteProperty());
        v.clubCombo().valueProperty().unbindBidirectional(o.clubProperty());
        javafx.beans.binding.Bindings.unbindContentBidirectional(o.selectedPermissionKeys(), v.permissionChooser().selectedKeys());

        // The null checks let unbind run safely when bind never ran or when unbind runs twice.
        if (selectedPermissionKeysListener != null) {
            o.selectedPermissionKeys().removeListener(selectedPermissionKeysListener);
            selectedPermissionKeysListener = null;
        }
        if (scopeLevelListener != null) {
            o.scopeLevelProperty().removeListener(scopeLevelListener);
            scopeLevelListener = null;
        }
    }

    public void loadObject(final PersonScopeMandateFxo fxo) {
        // A null argument becomes a fresh empty mandate, so this path never sets a null object.
        object(fxo != null ? fxo : new PersonScopeMandateFxo());
    }

    /** Régénère le catalogue de permissions selon la sélection courante. */
    void refreshPermissionLists() {
        final PersonScopeMandateFormView v = view();
        final PersonScopeMandateFxo o = object();
        // Nothing is rebuilt while no mandate is loaded.
        if (o == null) {
            return;
        }
        reloadPermissionCatalog(v, o);
    }

    private static void reloadPermissionCatalog(final PersonScopeMandateFormView v, final PersonScopeMandateFxo o) {
        // The rows come from the full catalog combined with the keys this mandate currently has
        // selected.
        v.permissionChooser().setCatalogRows(PermissionKeyTreeClientSupport.buildCatalogRows(PERMISSION_CATALOG, o.selectedPermissionKeys()));
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    /**
     * The rule for which fields are required lives in the mandate object.
     */
    public boolean isValid() {
        return object().isValid();
    }
}

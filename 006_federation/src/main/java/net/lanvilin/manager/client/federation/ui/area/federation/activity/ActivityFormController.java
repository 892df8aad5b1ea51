/*
 * Edits one activity in a form. openDraft loads the result of a round trip of the given activity
 * through the mapper, not the given object itself. Its group is then swapped for the combo choice
 * with the same id, and that matching reruns whenever the choice list changes. Validity comes from
 * the model.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activity;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxmapper.ActivityFxMapper;
import net.lanvilin.manager.client.common.fxo.ActivityFxo;
import net.lanvilin.manager.dto.ActivityGroupDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Fiche CRUD des activités.
 */
public final class ActivityFormController
        extends AbstractController<ActivityFormModel, ActivityFormView> {

    private static final ActivityFxMapper MAPPER = new ActivityFxMapper() {
    };

    public ActivityFormController(final ActivityFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Aucun adapter Wave -> FX requis pour cette fiche
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // ComboBox déclaré dans la vue
    }

    /** Alimente la liste des groupes et remplace le groupe courant par l'instance de même id parmi les choix. */
    void setActivityGroupChoices(final ObservableList<ActivityGroupDto> choices) {
        view().activityGroupCombo().setItems(choices);
        // Runs on every change, so a draft opened before the choices arrive gets its group matched
        // once they load.
        choices.addListener((ListChangeListener<ActivityGroupDto>) c -> resolveActivityGroupFromChoices());
    }

    private void resolveActivityGroupFromChoices() {
        final ActivityFxo fxo = model().object();
        final ActivityGroupDto cur = fxo.activityGroupProperty().get();
        // With no group or no id there is nothing to match, so the value is left as is.
        if (cur == null || cur.getId() == null) {
            return;
        }
        // Example: the current group has id 7; the first item with id 7 replaces it. If none
        // matches, the current group stays.
        for (ActivityGroupDto g : view().activityGroupCombo().getItems()) {
            if (g.getId() != null && g.getId().equals(cur.getId())) {
                fxo.activityGroupProperty().set(g);
                return;
            }
        }
    }

    void openDraft(final ActivityFxo fxo) {
        // A null activity is passed to the model as null.
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
        // Runs after loading, so the new copy's group points to an item of the combo.
        resolveActivityGroupFromChoices();
    }

    /** Ouvre une copie du brouillon (voir {@code ActivityFxo#duplicateSuffix}). */
    void openDraftDuplicate(final ActivityFxo fxo) {
        openDraft(fxo);
        // The suffix is applied to the copy just loaded, after openDraft.
        model().duplicateSuffix();
    }

    public boolean isValid() {
        return model().isValid();
    }
}

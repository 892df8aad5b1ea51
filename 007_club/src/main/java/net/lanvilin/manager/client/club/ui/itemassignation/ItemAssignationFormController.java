/*
 * Drives the item-assignation form. A change of club on the form clears the edited object's person
 * and item kind when the club differs, stores the new club id, and asks the CRUD model, fetched
 * through the local facade, to reload choices for that club. setChoices copies the given lists
 * into the person and item-kind combos. openDraft and openDraftDuplicate load an object into the
 * form model, and the duplicate variant then applies duplicateSuffix.
 */
package net.lanvilin.manager.client.club.ui.itemassignation;

import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.PersonDto;

import java.util.Objects;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Formulaire ; entité portée par {@link ItemAssignationFormModel}.
 */
public final class ItemAssignationFormController extends AbstractController<ItemAssignationFormModel, ItemAssignationFormView> {

    /**
     * Création via AF.
     *
     * @param view la vue
     */
    public ItemAssignationFormController(final ItemAssignationFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().clubCombo().valueProperty().addListener((obs, oldClub, newClub) -> {
            // The comparison is made against the stored club id before it is updated. For example,
            // with a stored id of 3, picking club 5 clears the person and item kind, while picking
            // a club whose id is already 3 keeps them.
            if (newClub == null || !Objects.equals(newClub.getId(), model().object().clubIdProperty().get())) {
                model().object().personProperty().set(null);
                model().object().itemKindProperty().set(null);
            }
            // A club whose id is null is handled like no club: the id is cleared and choices are
            // reloaded with null.
            if (newClub != null && newClub.getId() != null) {
                model().object().clubIdProperty().set(newClub.getId());
                model().localFacade().retrieve(ItemAssignationCrudModel.class).loadFormChoicesForClub(newClub.getId());
            } else {
                model().object().clubIdProperty().set(null);
                model().localFacade().retrieve(ItemAssignationCrudModel.class).loadFormChoicesForClub(null);
            }
        });
    }

    void setChoices(final Iterable<PersonDto> persons, final Iterable<ItemKindDto> itemKinds) {
        // Each combo is cleared before it is filled, and a null iterable leaves it empty. Because
        // items are copied, later changes to the source lists do not appear here.
        view().personCombo().getItems().clear();
        if (persons != null) {
            for (final PersonDto p : persons) {
                view().personCombo().getItems().add(p);
            }
        }
        view().itemKindCombo().getItems().clear();
        if (itemKinds != null) {
            for (final ItemKindDto k : itemKinds) {
                view().itemKindCombo().getItems().add(k);
            }
        }
    }

    void openDraft(final ItemAssignationFxo fxo) {
        // A null object is passed straight to loadObject, which is how callers open an empty
        // draft.
        model().loadObject(fxo);
    }

    void openDraftDuplicate(final ItemAssignationFxo fxo) {
        openDraft(fxo);
        // Runs after the load, so the suffix applies to the object that was just loaded.
        model().duplicateSuffix();
    }
}

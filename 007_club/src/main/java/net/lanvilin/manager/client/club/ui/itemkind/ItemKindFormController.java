/*
 * Drives the item-kind form. It loads a draft object into the form model, wires the photo field to
 * the draft's photo properties, fills the parent choices and keeps the parent combo selection
 * aligned with the draft's parent. When the club combo receives a club with an id, it copies that
 * id into the draft and runs the reloader the CRUD view registers, which asks the model for that
 * club's parent choices.
 */
package net.lanvilin.manager.client.club.ui.itemkind;

import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.dto.ItemKindDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/** Contrôleur formulaire type d'objet. */
public final class ItemKindFormController extends AbstractController<ItemKindFormModel, ItemKindFormView> {

    /**
     * Null until the CRUD view sets it, and the club listener checks for null before running it.
     */
    private Runnable parentCatalogReloader;

    public ItemKindFormController(final ItemKindFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().clubCombo().valueProperty().addListener((obs, oldValue, newClub) -> {
            // A cleared club, or one without an id, leaves clubId and the parent choices
            // untouched.
            if (newClub != null && newClub.getId() != null) {
                model().object().clubIdProperty().set(newClub.getId());
                if (parentCatalogReloader != null) {
                    parentCatalogReloader.run();
                }
            }
        });
    }

    void setParentCatalogReloader(final Runnable reloader) {
        this.parentCatalogReloader = reloader;
    }

    void setParentChoices(final Iterable<ItemKindDto> choices, final Long excludeId) {
        // Vider la liste efface la valeur liée : le parent du brouillon est repris une fois les choix posés.
        final ItemKindDto parent = model().object().parentProperty().get();
        view().parentCombo().getItems().clear();
        if (choices != null) {
            for (final ItemKindDto k : choices) {
                // Skips null entries, entries without an id, and the entry whose id equals
                // excludeId. For example, excludeId 7 drops kind 7, while a null excludeId keeps
                // every kind that has an id.
                if (k != null && k.getId() != null && (excludeId == null || !excludeId.equals(k.getId()))) {
                    view().parentCombo().getItems().add(k);
                }
            }
        }
        model().object().parentProperty().set(parent);
        refreshParentComboSelection();
    }

    void openDraft(final ItemKindFxo fxo) {
        // The object is loaded first so that the photo binding and the combo selection act on the
        // new draft. stripLoadedBinaryForPatch then runs on the freshly bound field.
        model().loadObject(fxo);
        bindPhotoField();
        view().photoField().stripLoadedBinaryForPatch();
        refreshParentComboSelection();
    }

    void openDraftDuplicate(final ItemKindFxo fxo) {
        openDraft(fxo);
        // Applied after openDraft, so the suffix changes the object that was just loaded.
        model().duplicateSuffix();
    }

    private void bindPhotoField() {
        view().photoField().bind(
                model().object().photoDataProperty(),
                model().object().photoMimeTypeProperty(),
                this::ownerWindow);
    }

    private void refreshParentComboSelection() {
        final ItemKindDto p = model().object().parentProperty().get();
        if (p == null || p.getId() == null) {
            view().parentCombo().getSelectionModel().clearSelection();
            return;
        }
        // Matches by id rather than by object equality. If no item has that id, the current
        // selection is left as it is.
        for (final ItemKindDto k : view().parentCombo().getItems()) {
            if (k.getId() != null && k.getId().equals(p.getId())) {
                view().parentCombo().getSelectionModel().select(k);
                return;
            }
        }
    }

    /**
     * Returns null while the form is not in a scene. It is passed as a method reference, so the
     * window is looked up at call time.
     */
    private Window ownerWindow() {
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }
}

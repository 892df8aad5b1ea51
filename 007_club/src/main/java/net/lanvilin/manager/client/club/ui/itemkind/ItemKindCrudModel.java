/*
 * Loads item kinds and clubs through REST waves and stores them in the view object's observable
 * lists, which the table and the nested form's combos display. Saving and deleting go through the
 * nested form's object; each response comes back to a matching do…Done method that updates the
 * status text and reloads the list. Item-kind list calls made only for parent choices are recorded
 * in parentChoiceCalls so that their responses feed the form's choices instead of the table. A
 * workspace organisation change reloads everything.
 */
package net.lanvilin.manager.client.club.ui.itemkind;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxmapper.ItemKindFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.service.ItemKindRestService;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ItemKindCrudModel
        extends DefaultObjectModel<ItemKindCrudModel, ItemKindCrudView, ItemKindCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(ItemKindCrudModel.class);

    /**
     * The mappers are empty anonymous subclasses and rely only on their inherited conversions.
     */
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {};
    private static final ItemKindFxMapper ITEM_KIND_MAPPER = new ItemKindFxMapper() {};

    @Link
    protected InnerComponent<ItemKindFormModel> itemKindForm;

    /**
     * A single slot: only the callback of the latest save request is kept. It is cleared after it
     * runs.
     */
    private Runnable pendingAfterSave;

    /**
     * Appels en cours des types parents. JRebirth 8.6.0 ne reporte pas les données de l'appel sur la vague de retour
     * (seule relatedWave() les porte), et le filtre club ne distingue pas ces appels de la liste de l'espace club.
     */
    private final Set<Wave> parentChoiceCalls = new HashSet<>();

    /**
     * Acc\u00e8s typé au modèle du formulaire imbriqué.
     */
    public ItemKindFormModel itemKindFormModel() {
        // The nested form component is injected through @Link; get() returns its model.
        return itemKindForm.get();
    }


    @Override
    protected void initModel() {
        // Listening to these return wave types lets responses reach the do…Done handlers below.
        // The workspace change wave is handled in processWave.
        listen(ItemKindRestService.LIST_ALL_ITEM_KINDS.returnWaveType());
        listen(ItemKindRestService.CREATE_ITEM_KIND.returnWaveType());
        listen(ItemKindRestService.UPDATE_ITEM_KIND.returnWaveType());
        listen(ItemKindRestService.DELETE_ITEM_KIND.returnWaveType());
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Calling get() here creates the nested form during model setup, before the club and
        // parent-choice handlers reach into its view and controller.
        itemKindForm.get();
    }

    @Override
    protected void bind() {
        // From here on, every status message set on the object appears in the status label.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Only the workspace change is handled here; the REST responses arrive through the do…Done
        // methods.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    private Long workspaceClubFilterId() {
        final var org = getService(WorkspaceOrgContextService.class);
        // Returns null when the context service is absent, and that null is sent as the club
        // filter.
        return org != null ? org.currentClubId() : null;
    }

    public ObservableList<ItemKindFxo> rows() {
        return object().rows();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public ObservableList<ItemKindDto> itemKindChoices() {
        return object().itemKindChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public void refreshList() {
        statusMessageProperty().set("Chargement\u2026");
        // The two calls are independent and may return in either order. Both handlers call
        // matchClubs, so rows get their club objects whichever response arrives last.
        returnData(ItemKindRestService.class, ItemKindRestService.LIST_ALL_ITEM_KINDS,
                WBuilder.waveData(ItemKindRestService.CLUB_ID_FILTER, workspaceClubFilterId()));
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
    }

    public void loadParentChoicesForClub(final Long clubId) {
        // The call wave returned by returnData is stored so that its response can be recognised
        // through relatedWave().
        parentChoiceCalls.add(returnData(ItemKindRestService.class, ItemKindRestService.LIST_ALL_ITEM_KINDS,
                WBuilder.waveData(ItemKindRestService.CLUB_ID_FILTER, clubId)));
    }

    public void doListAllItemKindsDone(final List<ItemKindFxo> list, final Wave wave) {
        // remove() returns true only for a recorded parent-choice call and also drops it, so each
        // call is handled once. Any other response falls through to the main table path.
        if (parentChoiceCalls.remove(wave.relatedWave())) {
            // null is passed where the main path passes rows(), so a failed parent-choice call
            // does not hand the table's list to the error helper.
            if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Types d'objets (parent)", null, statusMessageProperty())) {
                return;
            }
            itemKindChoices().setAll(list.stream().map(ITEM_KIND_MAPPER::toDto).toList());
            // The refreshed choices and the id of the item kind being edited go to the form
            // controller.
            itemKindFormModel().view().controller().setParentChoices(itemKindChoices(), itemKindFormModel().object().formIdProperty().get());
            return;
        }
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Types d'objets", rows(), statusMessageProperty())) {
            return;
        }
        // Clubs are matched before the rows are replaced, so the table receives items whose club
        // properties are already resolved.
        MembershipTableSupport.matchClubs(list, clubChoices(), ItemKindFxo::clubIdProperty, ItemKindFxo::clubProperty);
        rows().setAll(list);
        // Example: a list of 3 items shows "3 type(s) d'objet".
        statusMessageProperty().set(list.size() + " type(s) d'objet");
    }

    public void doListAllClubsDone(final List<ClubFxo> clubs, final Wave wave) {
        // A null club list is ignored, leaving the existing choices and the status text as they
        // were.
        if (clubs != null) {
            clubChoices().setAll(clubs.stream().map(CLUB_MAPPER::toDto).toList());
            // The form combo is given the same list instance, so later setAll calls update its
            // items too.
            itemKindFormModel().view().clubCombo().setItems(clubChoices());
            MembershipTableSupport.matchClubs(rows(), clubChoices(), ItemKindFxo::clubIdProperty, ItemKindFxo::clubProperty);
        }
    }

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement\u2026");
        final var fxo = itemKindFormModel().object();
        // The selected club's id is copied into clubIdProperty before sending. With no club
        // selected, clubIdProperty keeps its current value.
        if (fxo.clubProperty().get() != null) {
            fxo.clubIdProperty().set(fxo.clubProperty().get().getId());
        }
        // A null form id means the item kind is new and is created; otherwise it is updated under
        // that id.
        if (fxo.formIdProperty().get() == null) {
            returnData(ItemKindRestService.class, ItemKindRestService.CREATE_ITEM_KIND,
                    WBuilder.waveData(ItemKindRestService.ITEM_KIND_BODY, fxo));
        } else {
            returnData(ItemKindRestService.class, ItemKindRestService.UPDATE_ITEM_KIND,
                    WBuilder.waveData(ItemKindRestService.ITEM_KIND_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(ItemKindRestService.ITEM_KIND_BODY, fxo));
        }
    }

    public void doCreateItemKindDone(final ItemKindFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateItemKindDone(final ItemKindFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * On an error the method returns early, so pendingAfterSave stays set and is not run.
     */
    private void handleSaveResult(final ItemKindFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Type d'objet save", statusMessageProperty())) {
            return;
        }
        // Example: a saved item with id 42 shows "Enregistré (id=42)".
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // The callback runs once the reload has been requested, without waiting for the reloaded
        // list to arrive.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Only the status changes here; the table is updated when doDeleteItemKindDone reloads the
     * list.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression\u2026");
        returnData(ItemKindRestService.class, ItemKindRestService.DELETE_ITEM_KIND,
                WBuilder.waveData(ItemKindRestService.ITEM_KIND_ID, id));
    }

    public void doDeleteItemKindDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Type d'objet delete", statusMessageProperty())) {
            return;
        }
        // On success the list is reloaded so that the deleted row disappears from the table.
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}

/*
 * Drives the family list and its form over REST: each request is sent with returnData, and each
 * reply arrives in the matching do…Done method, which updates the rows, the season choices or the
 * status text. The season filter and the list refresh each other: changing the filter reloads the
 * list, and each reload also fetches the season years, which may reset the filter. Saving a new
 * family is followed by one add-member request per staged person, counted down in
 * pendingMemberAdds before a final reload.
 */
package net.lanvilin.manager.client.common.ui.family;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.FamilyFxo;
import net.lanvilin.manager.client.common.service.FamilyRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.LicenceQueryRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.FamilyMemberDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Annuaire des familles (foyers regroupant des adhérents à une même adresse) : liste filtrée par saison
 * et formulaire {@link FamilyFormModel}.
 *
 * <p>À la création, les membres ajoutés au brouillon sont rattachés à la famille créée, un par un.</p>
 */
public final class FamilyCrudModel
        extends DefaultObjectModel<FamilyCrudModel, FamilyCrudView, FamilyCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(FamilyCrudModel.class);

    /**
     * Linked form sub-model: its object is the draft saved by requestSaveFromForm, and its staged
     * member ids are attached after a creation.
     */
    @Link
    protected InnerComponent<FamilyFormModel> familyForm;

    /** Action à exécuter après un enregistrement réussi (ex. brouillon vierge pour « enregistrer et nouveau »). */
    private Runnable pendingAfterSave;

    /** Membres du brouillon encore à rattacher à la famille qui vient d’être créée. */
    private int pendingMemberAdds;

    /** Les saisons du serveur ont-elles déjà alimenté le filtre ? */
    private boolean seasonYearsLoaded;

    public FamilyFormModel familyFormModel() {
        return familyForm.get();
    }

    @Override
    protected void initModel() {
        listen(FamilyRestService.LIST_ALL_FAMILIES.returnWaveType());
        listen(FamilyRestService.CREATE_FAMILY.returnWaveType());
        listen(FamilyRestService.UPDATE_FAMILY.returnWaveType());
        listen(FamilyRestService.DELETE_FAMILY.returnWaveType());
        listen(FamilyRestService.ADD_FAMILY_MEMBER.returnWaveType());
        listen(LicenceQueryRestService.LIST_LICENCE_SEASON_YEARS.returnWaveType());

        // A change listener fires only when the value really changes, so setting the same season
        // again in doListLicenceSeasonYearsDone does not reload, which ends the filter and refresh
        // cycle.
        seasonYearFilterProperty().addListener((obs, oldYear, newYear) -> refreshList());
    }

    @Override
    protected void initInnerComponents() {
        // Calling get() makes the linked form component exist as soon as the inner components are
        // set up.
        familyForm.get();
    }

    @Override
    protected void bind() {
        // One-way binding: the label mirrors the status text, and its text cannot be set directly
        // while bound.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Les retours de service sont traités par les méthodes do…Done.
    }

    public ObservableList<FamilyFxo> rows() {
        return object().rows();
    }

    public ObservableList<Integer> seasonYearChoices() {
        return object().seasonYearChoices();
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return object().seasonYearFilterProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // The current filter value goes with the request, null included, and the reply lands in
        // doListAllFamiliesDone.
        returnData(FamilyRestService.class, FamilyRestService.LIST_ALL_FAMILIES,
                WBuilder.waveData(FamilyRestService.SEASON_YEAR, seasonYearFilterProperty().get()));
        // Season years are requested on every reload, so the choices follow the server after each
        // save or delete.
        returnData(LicenceQueryRestService.class, LicenceQueryRestService.LIST_LICENCE_SEASON_YEARS,
                WBuilder.waveData(LicenceQueryRestService.MEMBER_SCOPE, Boolean.FALSE));
    }

    public void doListAllFamiliesDone(final List<FamilyFxo> list, final Wave wave) {
        // When the wave carries an error, the helper reports it through the rows and the status,
        // and this reply is dropped.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Familles", rows(), statusMessageProperty())) {
            return;
        }
        // A null list clears the table rather than keeping the previous rows.
        rows().setAll(list == null ? List.of() : list);
        statusMessageProperty().set(rows().size() + " famille(s)");
    }

    /** Saisons connues du serveur, plus la saison par défaut ; la saison choisie est gardée si elle existe. */
    public void doListLicenceSeasonYearsDone(final List<Integer> years, final Wave wave) {
        final int defaultSeason = FamilyCrudViewObject.defaultSeasonYear();
        final List<Integer> merged = new ArrayList<>();
        if (years != null) {
            // Nulls and duplicates are dropped. For example, years [2023, null, 2024, 2023] with
            // default 2025 give [2023, 2024]; then 2025 is added, and the descending sort yields
            // [2025, 2024, 2023].
            for (final Integer year : years) {
                if (year != null && !merged.contains(year)) {
                    merged.add(year);
                }
            }
        }
        if (!merged.contains(defaultSeason)) {
            merged.add(defaultSeason);
        }
        merged.sort(Comparator.reverseOrder());

        // The current choice is read before the choices list is replaced.
        final Integer preserved = seasonYearFilterProperty().get();
        seasonYearChoices().setAll(merged);

        Integer next = preserved;
        // A season the server no longer lists falls back to the default, while null is kept here.
        if (next != null && !merged.contains(next)) {
            next = defaultSeason;
        }
        // Only on the first reply is a null choice turned into the default season; later replies
        // keep null. Example: the filter is null at the first refresh, this reply sets 2025, the
        // listener reloads with 2025, and that reload's reply sets 2025 again without a change
        // event.
        if (!seasonYearsLoaded) {
            if (next == null) {
                next = defaultSeason;
            }
            seasonYearsLoaded = true;
        }
        // Through the listener in initModel, this triggers refreshList only when next differs from
        // the current value.
        seasonYearFilterProperty().set(next);
    }

    /** Enregistre le brouillon du formulaire (création ou mise à jour selon son identifiant). */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Kept until the save reply; handleSaveResult runs it once and then clears it.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final FamilyFxo fxo = familyFormModel().object();
        // A draft without an id is new, so it is created; otherwise the id selects the family to
        // update.
        if (fxo.formIdProperty().get() == null) {
            returnData(FamilyRestService.class, FamilyRestService.CREATE_FAMILY,
                    WBuilder.waveData(FamilyRestService.FAMILY_BODY, fxo));
        } else {
            returnData(FamilyRestService.class, FamilyRestService.UPDATE_FAMILY,
                    WBuilder.waveData(FamilyRestService.FAMILY_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(FamilyRestService.FAMILY_BODY, fxo));
        }
    }

    public void doCreateFamilyDone(final FamilyFxo result, final Wave wave) {
        // On error, the status shows it, and neither the member adds nor the after-save action
        // run.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Famille création", statusMessageProperty())) {
            return;
        }
        // Members are attached only when the server returned the new family's id.
        if (result != null && result.formIdProperty().get() != null) {
            final List<Long> memberIds = familyFormModel().stagedMemberPersonIds();
            // The counter is set before any request goes out, so each reply in
            // doAddFamilyMemberDone has something to count down; with no staged member it stays 0
            // and no add reply comes.
            pendingMemberAdds = memberIds.size();
            for (final Long personId : memberIds) {
                returnData(FamilyRestService.class, FamilyRestService.ADD_FAMILY_MEMBER,
                        WBuilder.waveData(FamilyRestService.FAMILY_ID, result.formIdProperty().get()),
                        WBuilder.waveData(FamilyRestService.PERSON_ID, personId));
            }
            // With an after-save action, such as save and new, the form is left to that action
            // instead.
            if (pendingAfterSave == null) {
                // Le formulaire reste ouvert : il passe sur la famille créée (membres gérés en direct).
                familyFormModel().openFor(result);
            }
        }
        // Runs for every reply without error, so the list reloads here once even while member adds
        // are still pending.
        handleSaveResult(result, wave);
    }

    public void doUpdateFamilyDone(final FamilyFxo result, final Wave wave) {
        // Updates attach no members, so the reply goes straight to the common ending.
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final FamilyFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Famille enregistrement", statusMessageProperty())) {
            return;
        }
        // A null result leaves the status, the list and the pending action untouched.
        if (result == null) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            // Cleared after running, so a later save without an action does not repeat this one.
            pendingAfterSave = null;
        }
    }

    /** Un membre a été rattaché : la liste (nombre de membres) est rechargée une fois tous les ajouts faits. */
    public void doAddFamilyMemberDone(final FamilyMemberDto member, final Wave wave) {
        // Errors are reported but the reply is still counted, so a failed add does not block the
        // final reload.
        LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Famille ajout membre", statusMessageProperty());
        // The guard keeps the counter from going negative when a reply arrives with no adds
        // pending.
        if (pendingMemberAdds > 0) {
            pendingMemberAdds--;
        }
        // Example: three staged members set the counter to 3, and the third reply brings it to 0
        // and reloads the member counts. A reply that arrives while the counter is already 0 also
        // reloads.
        if (pendingMemberAdds == 0) {
            refreshList();
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        // The reply arrives in doDeleteFamilyDone.
        returnData(FamilyRestService.class, FamilyRestService.DELETE_FAMILY,
                WBuilder.waveData(FamilyRestService.FAMILY_ID, id));
    }

    public void doDeleteFamilyDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Famille suppression", statusMessageProperty())) {
            return;
        }
        // Any reply without error is shown as deleted, and the list is reloaded.
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}

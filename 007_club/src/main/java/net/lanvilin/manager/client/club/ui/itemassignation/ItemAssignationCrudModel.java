/*
 * Drives the item assignation CRUD screen. It asks REST services for assignations, clubs and
 * per-club form choices, and keeps the last unfiltered assignation list. It rebuilds the visible
 * rows locally whenever one of the five filter properties changes. Form editing happens in the
 * linked child form model, which this model feeds with club, person and item kind choices,
 * rebinding the form object's references to the instances held in those lists. Save and delete
 * requests go out as waves, and their completion handlers update the status message and reload the
 * list. Form choice answers are checked against the club currently on the form, so a late answer
 * for another club is dropped.
 */
package net.lanvilin.manager.client.club.ui.itemassignation;

import static org.jrebirth.af.core.wave.WBuilder.waveData;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxmapper.ItemAssignationFxMapper;
import net.lanvilin.manager.client.club.fxmapper.ItemKindFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.service.ItemAssignationChoiceRestService;
import net.lanvilin.manager.client.club.service.ItemAssignationRestService;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientMandateSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemAssignationFormChoicesDto;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** CRUD affectations — liste filtrée, formulaire via enfant, refresh via waves REST. */
public final class ItemAssignationCrudModel
        extends DefaultObjectModel<ItemAssignationCrudModel, ItemAssignationCrudView, ItemAssignationCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(ItemAssignationCrudModel.class);

    /**
     * The mappers are created as empty anonymous implementations so their mapping methods can be
     * called directly, and one instance of each is shared by the static fields.
     */
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {};

    private static final PersonFxMapper PERSON_MAPPER = new PersonFxMapper() {};

    private static final ItemKindFxMapper ITEM_KIND_MAPPER = new ItemKindFxMapper() {};

    private static final ItemAssignationFxMapper ASSIGNATION_MAPPER = new ItemAssignationFxMapper() {};

    /** Enfant formulaire. */
    @Link
    protected InnerComponent<ItemAssignationFormModel> itemAssignationForm;

    /** Rappel JAT après sauvegarde réussie. */
    private Runnable pendingAfterSave;

    /** Dernière réponse {@code LIST_ALL_ITEM_ASSIGNATIONS} (avant filtre UI). */
    private List<ItemAssignationFxo> allRows = List.of();

    /** Club dont les choix form sont attendus — ignore les réponses obsolètes. */
    private Long pendingFormClubId;

    /**
     * Every form access in this model goes through this lookup, so the child must exist before any
     * club, choice or save path runs.
     */
    public ItemAssignationFormModel itemAssignationFormModel() {
        return itemAssignationForm.get();
    }

    @Override
    protected void initModel() {
        // Registering these return wave types lets the REST results reach the matching do…Done
        // handlers below.
        listen(ItemAssignationRestService.LIST_ALL_ITEM_ASSIGNATIONS.returnWaveType());
        listen(ItemAssignationRestService.CREATE_ITEM_ASSIGNATION.returnWaveType());
        listen(ItemAssignationRestService.UPDATE_ITEM_ASSIGNATION.returnWaveType());
        listen(ItemAssignationRestService.DELETE_ITEM_ASSIGNATION.returnWaveType());
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        listen(ItemAssignationChoiceRestService.LOAD_FORM_CHOICES.returnWaveType());
        // The workspace org change is the only wave handled in processWave, where it reloads the
        // list for the newly selected club.
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);

        // Each filter change reruns the filter over allRows in memory, without a new REST call.
        personTextFilterProperty().addListener((obs, o, n) -> applyListFilter());
        kindTextFilterProperty().addListener((obs, o, n) -> applyListFilter());
        startFromFilterProperty().addListener((obs, o, n) -> applyListFilter());
        startToFilterProperty().addListener((obs, o, n) -> applyListFilter());
        givebackFilterProperty().addListener((obs, o, n) -> applyListFilter());
    }

    @Override
    protected void initInnerComponents() {
        // Resolving the link here creates the child form during initialization, before any club or
        // choice response tries to push data into its view.
        itemAssignationForm.get();
    }

    @Override
    protected void bind() {
        // The label shows whatever loading, count, save or error text this model writes into the
        // status property.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    /**
     * Returns null when the service is absent or no club is current, and the list request then
     * carries a null club filter.
     */
    private Long workspaceClubFilterId() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        return org != null ? org.currentClubId() : null;
    }

    /**
     * These accessors hand out the view object's own collections and properties, so the view, the
     * form combos and this model all work on the same instances.
     */
    public ObservableList<ItemAssignationFxo> rows() {
        return object().rows();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public ObservableList<PersonDto> personChoices() {
        return object().personChoices();
    }

    public ObservableList<ItemKindDto> itemKindChoices() {
        return object().itemKindChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public StringProperty personTextFilterProperty() {
        return object().personTextFilterProperty();
    }

    public StringProperty kindTextFilterProperty() {
        return object().kindTextFilterProperty();
    }

    public ObjectProperty<LocalDate> startFromFilterProperty() {
        return object().startFromFilterProperty();
    }

    public ObjectProperty<LocalDate> startToFilterProperty() {
        return object().startToFilterProperty();
    }

    public ObjectProperty<Boolean> givebackFilterProperty() {
        return object().givebackFilterProperty();
    }

    @Override
    public void refreshList() {
        // Sends two independent requests: assignations for the workspace club and the full club
        // list. Their answers are handled in separate callbacks.
        statusMessageProperty().set("Chargement…");
        returnData(ItemAssignationRestService.class,
                ItemAssignationRestService.LIST_ALL_ITEM_ASSIGNATIONS,
                waveData(ItemAssignationRestService.CLUB_ID_FILTER, workspaceClubFilterId()));
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
    }

    /**
     * Charge personnes / types d’objets pour un club.
     */
    public void loadFormChoicesForClub(final Long clubId) {
        // A null club empties the person and item kind choices and pushes the empty lists to the
        // form, so entries from a previous club stop being selectable.
        if (clubId == null) {
            clearFormChoices();
            return;
        }
        // Remembered as a fallback in case the response does not carry the club id. The response
        // handler clears it.
        pendingFormClubId = clubId;
        returnData(ItemAssignationChoiceRestService.class,
                ItemAssignationChoiceRestService.LOAD_FORM_CHOICES,
                waveData(ItemAssignationChoiceRestService.CLUB_ID, clubId));
    }

    private void clearFormChoices() {
        personChoices().clear();
        itemKindChoices().clear();
        syncFormComboChoices();
    }

    /**
     * Hands the current choice lists to the form controller. It runs after every change to those
     * lists.
     */
    private void syncFormComboChoices() {
        itemAssignationFormModel()
                .view()
                .controller()
                .setChoices(personChoices(), itemKindChoices());
    }

    /**
     * Club choisi par défaut pour un formulaire de création ; charge les choix du même coup.
     */
    public void applyDefaultClubOnFormIfNeeded() {
        final ItemAssignationFxo fxo = itemAssignationFormModel().object();
        // An existing assignation, which has a form id, keeps its club and choices untouched.
        if (fxo.formIdProperty().get() != null) {
            return;
        }
        // A new form that already has a club only needs that club's choices loaded.
        if (fxo.clubProperty().get() != null && fxo.clubProperty().get().getId() != null) {
            loadFormChoicesForClub(fxo.clubProperty().get().getId());
            return;
        }
        final ClubDto defaultClub = resolveDefaultClub();
        if (defaultClub == null) {
            return;
        }
        // Both the club object and its id are set, because the save path and syncClubProperty read
        // either one.
        fxo.clubProperty().set(defaultClub);
        fxo.clubIdProperty().set(defaultClub.getId());
        loadFormChoicesForClub(defaultClub.getId());
    }

    private ClubDto resolveDefaultClub() {
        // Example: with exactly one club in the list, that club is chosen whatever the mandates
        // say.
        if (clubChoices().size() == 1) {
            return clubChoices().getFirst();
        }
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        if (auth == null || auth.mandates() == null) {
            return null;
        }
        // Otherwise the first mandate with scope level CLUB, in any letter case, whose club id
        // appears in the choices wins. Mandate order decides between several matches. The result
        // is null when authorization is missing or nothing matches.
        for (final ClientMandateSnapshot mandate : auth.mandates()) {
            if (mandate.clubId() != null && mandate.scopeLevel() != null
                    && "CLUB".equalsIgnoreCase(mandate.scopeLevel())) {
                for (final ClubDto club : clubChoices()) {
                    if (mandate.clubId().equals(club.getId())) {
                        return club;
                    }
                }
            }
        }
        return null;
    }

    ///////////////
    // REST CRUD //
    ///////////////

    public void doListAllItemAssignationsDone(final List<ItemAssignationFxo> list, final Wave wave) {
        // rows() and the status property are handed to the error helper. When it reports an error,
        // allRows keeps its previous content.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Affectations d'objets", rows(), statusMessageProperty())) {
            return;
        }
        // A null list is treated as empty, so the filter never streams over null.
        allRows = list == null ? List.of() : list;
        applyListFilter();
    }

    public void doLoadItemAssignationFormChoicesDone(final ItemAssignationFormChoicesDto choices,
            final Wave wave) {
        // Le club de l'appel est sur la vague d'appel (relatedWave()) : JRebirth 8.6.0 ne le reporte pas sur le retour.
        Long clubFilter = wave.relatedWave().get(ItemAssignationChoiceRestService.CLUB_ID);
        // The club recorded on the request is preferred, and the last requested club is the
        // fallback.
        if (clubFilter == null) {
            clubFilter = pendingFormClubId;
        }
        // With no club at all there is nothing to match the answer against, so it is ignored.
        if (clubFilter == null) {
            return;
        }
        // Cleared before the staleness check, so a dropped answer cannot leave a stale pending
        // club for a later response.
        pendingFormClubId = null;
        // Example: choices are requested for club 5, then the user switches the form to club 7.
        // The answer for 5 is discarded here, and the answer for 7 carries its own club id.
        if (!isFormClubStill(clubFilter)) {
            return;
        }
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Choix affectation (club)", null, statusMessageProperty())) {
            return;
        }
        // A null payload or null lists inside it become empty choice lists rather than failing.
        final ItemAssignationFormChoicesDto payload = choices != null ? choices
                : new ItemAssignationFormChoicesDto();
        personChoices().setAll(payload.getPersons() != null ? payload.getPersons() : List.of());
        itemKindChoices().setAll(payload.getItemKinds() != null ? payload.getItemKinds() : List.of());
        // Choix repris avant de recharger les listes : vider une liste efface la valeur choisie.
        final ItemAssignationFxo matched = ASSIGNATION_MAPPER.toFxo(
                ASSIGNATION_MAPPER.toDto(itemAssignationFormModel().object()), personChoices(), itemKindChoices());
        // The combos get their new items first. The rematch then restores person and kind from the
        // copy taken above, now pointing at instances from the new lists.
        syncFormComboChoices();
        rematchFormDependentSelections(matched);
    }

    /**
     * True when the form has no club yet or its club id equals the answer's club. Only a form
     * bound to a different club makes the answer stale.
     */
    private boolean isFormClubStill(final Long clubFilter) {
        final ClubDto formClub = itemAssignationFormModel().object().clubProperty().get();
        return formClub == null || formClub.getId() == null || formClub.getId().equals(clubFilter);
    }

    public void doListAllClubsDone(final List<ClubFxo> clubs, final Wave wave) {
        // A null club list leaves the previous club choices untouched.
        if (clubs != null) {
            clubChoices().setAll(clubs.stream().map(CLUB_MAPPER::toDto).toList());
            // The combo receives the same observable list, so later setAll calls on clubChoices
            // show up in it directly.
            itemAssignationFormModel().view().clubCombo().setItems(clubChoices());
            // Order matters. A form carrying only a club id first gets its club object from the
            // fresh list, and only then may a new form receive a default club.
            resyncFormClubIfNeeded();
            applyDefaultClubOnFormIfNeeded();
        }
    }

    private void applyListFilter() {
        final String personQ = norm(personTextFilterProperty().get());
        final String kindQ = norm(kindTextFilterProperty().get());
        final LocalDate from = startFromFilterProperty().get();
        final LocalDate to = startToFilterProperty().get();
        final Boolean giveback = givebackFilterProperty().get();

        // Rows pass only if they satisfy every active criterion. Empty text filters and null date
        // or giveback filters are skipped.
        rows().setAll(allRows.stream().filter(r -> {
            // The person text must be a case-insensitive substring of the last name, the first
            // name or getCodeAdherent. For example, query "dup" keeps a person whose last name is
            // "Dupont".
            if (!personQ.isEmpty()) {
                final PersonDto p = r.personProperty().get();
                final String last = p != null && p.getLastName() != null ? norm(p.getLastName()) : "";
                final String first = p != null && p.getFirstName() != null ? norm(p.getFirstName()) : "";
                final String code = p != null && p.getCodeAdherent() != null ? norm(p.getCodeAdherent()) : "";
                if (!last.contains(personQ) && !first.contains(personQ) && !code.contains(personQ)) {
                    return false;
                }
            }
            if (!kindQ.isEmpty()) {
                final ItemKindDto k = r.itemKindProperty().get();
                final String name = k != null && k.getName() != null ? norm(k.getName()) : "";
                if (!name.contains(kindQ)) {
                    return false;
                }
            }
            // Both date bounds are inclusive, so a start date equal to from or to passes. Once
            // either bound is set, rows without a start date are excluded.
            final LocalDate start = r.startDateProperty().get();
            if (from != null && (start == null || start.isBefore(from))) {
                return false;
            }
            if (to != null && (start == null || start.isAfter(to))) {
                return false;
            }
            // A null giveback filter accepts every row. Otherwise the row's giveback value must
            // equal the filter.
            if (giveback != null && r.givebackProperty().get() != giveback) {
                return false;
            }
            return true;
        }).toList());

        // The status shows the count after filtering, for example "3 affectation(s)" when three
        // rows remain.
        statusMessageProperty().set(rows().size() + " affectation(s)");
    }

    /**
     * Example: "  Dupont " becomes "dupont". Null becomes an empty string, which turns that filter
     * off.
     */
    private static String norm(final String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    /**
     * Stores the callback for the success path. It then sends a create when the form object has no
     * id, and an update keyed by that id otherwise. The form object itself is the body.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final ItemAssignationFxo fxo = itemAssignationFormModel().object();
        // Copies the selected club's id into clubIdProperty, so the body carries it even when only
        // the combo changed.
        if (fxo.clubProperty().get() != null) {
            fxo.clubIdProperty().set(fxo.clubProperty().get().getId());
        }
        if (fxo.formIdProperty().get() == null) {
            returnData(ItemAssignationRestService.class,
                    ItemAssignationRestService.CREATE_ITEM_ASSIGNATION,
                    waveData(ItemAssignationRestService.ITEM_ASSIGNATION_BODY, fxo));
        } else {
            returnData(ItemAssignationRestService.class,
                    ItemAssignationRestService.UPDATE_ITEM_ASSIGNATION,
                    waveData(ItemAssignationRestService.ITEM_ASSIGNATION_ID, fxo.formIdProperty().get()),
                    waveData(ItemAssignationRestService.ITEM_ASSIGNATION_BODY, fxo));
        }
    }

    public void doCreateItemAssignationDone(final ItemAssignationFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateItemAssignationDone(final ItemAssignationFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final ItemAssignationFxo result, final Wave wave) {
        // When the helper reports an error, the status shows the failure and neither the refresh
        // nor the callback runs.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Affectation save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // After a successful save the list reloads, then the stored callback runs once and is
        // cleared so a later save does not reuse it.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Only sends the request. The table changes through the refresh triggered in
     * doDeleteItemAssignationDone.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(ItemAssignationRestService.class,
                ItemAssignationRestService.DELETE_ITEM_ASSIGNATION,
                waveData(ItemAssignationRestService.ITEM_ASSIGNATION_ID, id));
    }

    public void doDeleteItemAssignationDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Affectation delete", statusMessageProperty())) {
            return;
        }
        // Success depends only on the helper's check of the wave. The refresh then reloads the
        // list, so the deleted row disappears.
        statusMessageProperty().set("Supprimé");
        refreshList();
    }

    /**
     * Copie de la ligne pour le formulaire, rattachée aux objets référentiels des listes de choix.
     */
    public ItemAssignationFxo enrichForForm(final ItemAssignationFxo fxo) {
        if (fxo == null) {
            return null;
        }
        // Mapping to a DTO and back with the choice lists lets the mapper resolve person and item
        // kind against those lists. The club instance is then taken from clubChoices.
        final ItemAssignationFxo enriched = ASSIGNATION_MAPPER.toFxo(
                ASSIGNATION_MAPPER.toDto(fxo), personChoices(), itemKindChoices());
        syncClubProperty(enriched);
        return enriched;
    }

    /**
     * Uses clubIdProperty first and falls back to the club object's id, then writes the id back.
     * It swaps in the equal club from clubChoices so the combo can select it. If no club matches,
     * the current club object stays.
     */
    void syncClubProperty(final ItemAssignationFxo fxo) {
        if (fxo == null) {
            return;
        }
        Long clubId = fxo.clubIdProperty().get();
        if (clubId == null && fxo.clubProperty().get() != null) {
            clubId = fxo.clubProperty().get().getId();
        }
        if (clubId == null) {
            return;
        }
        fxo.clubIdProperty().set(clubId);
        for (final ClubDto club : clubChoices()) {
            if (clubId.equals(club.getId())) {
                fxo.clubProperty().set(club);
                return;
            }
        }
    }

    private void resyncFormClubIfNeeded() {
        final ItemAssignationFxo fxo = itemAssignationFormModel().object();
        // A form that already holds a club with an id needs nothing. Only a form carrying just a
        // club id is repaired here.
        if (fxo.clubProperty().get() != null && fxo.clubProperty().get().getId() != null) {
            return;
        }
        final Long clubId = fxo.clubIdProperty().get();
        if (clubId == null) {
            return;
        }
        syncClubProperty(fxo);
        // Choices load only when syncClubProperty managed to attach a club object to the form.
        if (fxo.clubProperty().get() != null) {
            loadFormChoicesForClub(clubId);
        }
    }

    private void rematchFormDependentSelections(final ItemAssignationFxo matched) {
        final ItemAssignationFxo fxo = itemAssignationFormModel().object();
        if (fxo == null) {
            return;
        }
        // The club is re-synced first. Person and kind are restored only when the matched copy
        // found them in the new lists; a null match leaves the form's current value unchanged.
        syncClubProperty(fxo);
        if (matched.personProperty().get() != null) {
            fxo.personProperty().set(matched.personProperty().get());
        }
        if (matched.itemKindProperty().get() != null) {
            fxo.itemKindProperty().set(matched.itemKindProperty().get());
        }
    }
}

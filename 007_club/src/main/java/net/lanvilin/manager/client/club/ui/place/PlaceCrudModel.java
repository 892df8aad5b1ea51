/*
 * Runs the place catalog screen. refreshList sends one place-list request, filtered by the
 * workspace club, and four scope-catalog requests. Each reply arrives in its own do…Done handler,
 * which stores its data and rebuilds the table rows. The place list is kept as DTOs in
 * pendingPlaceDtos, so the rows can be rebuilt each time a catalog arrives, in whatever order the
 * replies come. Creates, updates and deletes also go through the REST service and reload the list
 * when they succeed. A save can carry a one-shot callback that runs only after the API confirms
 * it. Rows, choice lists and status text all live in the shared view object.
 */
package net.lanvilin.manager.client.club.ui.place;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.auth.PermissionCatalogKeys;
import net.lanvilin.manager.client.club.fxmapper.PlaceFxMapper;
import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.client.club.service.PlaceRestService;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientMandateSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.ClientAppArea;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonScopeMandateReferentialRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PlaceDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRUD lieux : liste complète, création / mise à jour / suppression via REST.
 *
 * <p>
 * Les lignes du tableau sont reconstruites à chaque réponse (liste des lieux ou référentiels de périmètre), à partir de la
 * dernière liste de lieux reçue et des choix de périmètre déjà chargés.
 * </p>
 */
public final class PlaceCrudModel extends DefaultObjectModel<PlaceCrudModel, PlaceCrudView, PlaceCrudViewObject> implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(PlaceCrudModel.class);

    /**
     * An empty anonymous subclass, shared by every instance of this model. It is used only for
     * toDto and fillFxo.
     */
    private static final PlaceFxMapper MAPPER = new PlaceFxMapper() {
    };

    /**
     * Form component whose object() is the draft that requestSaveFromForm sends to the API.
     */
    @Link
    protected InnerComponent<PlaceFormModel> placeForm;

    /** Action à appeler dès que l’enregistrement côté API est confirmé. */
    private Runnable pendingAfterSave;

    /** Dernière liste API en attente d’appariement avec les choix de périmètre. */
    private List<PlaceDto> pendingPlaceDtos = List.of();

    public PlaceFormModel placeFormModel() {
        return placeForm.get();
    }

    @Override
    protected void initModel() {
        // Subscribes to the return waves of every request this model sends, plus the workspace
        // change. REST replies reach the matching do…Done handlers, and the workspace change
        // reaches processWave.
        listen(
                PlaceRestService.LIST_ALL_PLACES.returnWaveType(),
                PlaceRestService.CREATE_PLACE.returnWaveType(),
                PlaceRestService.UPDATE_PLACE.returnWaveType(),
                PlaceRestService.DELETE_PLACE.returnWaveType(),
                PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS.returnWaveType(),
                PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES.returnWaveType(),
                PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES.returnWaveType(),
                PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType(),
                WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Calls get() once so the form component exists from model init onward, before any call
        // through placeFormModel().
        placeForm.get();
    }

    @Override
    protected void bind() {
        // Every status text this model sets (loading, counts, save and delete results) appears in
        // the view's label.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Only the workspace change is handled here. A new club selection reloads the list with
        // the new filter.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    /** Club actif de l’espace de travail pour filtrer la liste des lieux ; {@code null} → liste globale. */
    private Long workspaceClubFilterId() {
        final var org = getService(WorkspaceOrgContextService.class);
        // With no workspace service, or no current club, this returns null and the list is not
        // filtered by club.
        return org != null ? org.currentClubId() : null;
    }

    public ObservableList<PlaceFxo> rows() {
        return object().rows();
    }

    public ObservableList<FederationDto> federationChoices() {
        return object().federationChoices();
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return object().leagueChoices();
    }

    public ObservableList<DistrictDto> comiteChoices() {
        return object().comiteChoices();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public void refreshList() {
        // The requests below answer independently. applyPlaceRows later replaces this text with
        // the row count.
        statusMessageProperty().set("Chargement…");
        returnData(PlaceRestService.class, PlaceRestService.LIST_ALL_PLACES,
                WBuilder.waveData(PlaceRestService.CLUB_ID_FILTER, workspaceClubFilterId()));
        returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS);
        returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES);
        returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES);
        returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS);
    }

    /**
     * Réponse API ; {@code list} peut être vide ou {@code null} sans erreur, auquel cas le tableau est vidé.
     */
    public void doListAllPlacesDone(final List<PlaceFxo> list, final Wave wave) {
        // On a fetch error the helper has already received rows and status. pendingPlaceDtos keeps
        // its previous list.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Lieux", rows(), statusMessageProperty())) {
            return;
        }
        // Stocke les DTO ; les lignes sont reconstruites avec les choix de périmètre disponibles.
        pendingPlaceDtos = list == null ? List.of() : list.stream().map(MAPPER::toDto).toList();
        applyPlaceRows();
    }

    public void doListCatalogFederationsDone(final List<FederationDto> list, final Wave wave) {
        // A null catalog leaves the previous choices as they were, but the rows are still rebuilt.
        if (list != null) {
            federationChoices().setAll(list);
        }
        applyPlaceRows();
    }

    public void doListCatalogLeaguesDone(final List<LeagueDto> list, final Wave wave) {
        if (list != null) {
            leagueChoices().setAll(list);
        }
        applyPlaceRows();
    }

    public void doListCatalogComitesDone(final List<DistrictDto> list, final Wave wave) {
        if (list != null) {
            comiteChoices().setAll(list);
        }
        applyPlaceRows();
    }

    public void doListCatalogClubsDone(final List<ClubDto> list, final Wave wave) {
        if (list != null) {
            // Club choices are filtered by the user's mandates before they reach the table and the
            // form.
            clubChoices().setAll(filterCatalogClubsForPlace(list));
        }
        applyPlaceRows();
    }

    /** En espace Club, réduit aux clubs des mandats CLUB autorisés en lecture. */
    private List<ClubDto> filterCatalogClubsForPlace(final List<ClubDto> all) {
        if (!isClubArea()) {
            // Outside the CLUB area every catalog club is kept.
            return all;
        }
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        if (auth == null) {
            // In the CLUB area with no authorization snapshot, no club is offered.
            return List.of();
        }
        final Set<Long> allowedClubIds = new HashSet<>();
        for (final ClientMandateSnapshot mandate : auth.mandates()) {
            // Mandates without read permission for this model do not count.
            if (!PermissionCatalogKeys.hasAnyKeyForModel(mandate.permissionKeys(), PlaceCrudModel.class, "read")) {
                continue;
            }
            // Only CLUB-level mandates that carry a club id add to the allowed set. For example, a
            // CLUB mandate on club 12 with read permission plus a LEAGUE mandate gives the set
            // {12}.
            if ("CLUB".equalsIgnoreCase(mandate.scopeLevel()) && mandate.clubId() != null) {
                allowedClubIds.add(mandate.clubId());
            }
        }
        if (allowedClubIds.isEmpty()) {
            return List.of();
        }
        // Clubs with a null id are always dropped.
        return all.stream().filter(club -> club.getId() != null && allowedClubIds.contains(club.getId())).toList();
    }

    private boolean isClubArea() {
        final AppContextService appContextService = getService(AppContextService.class);
        // A missing context service counts as "not the club area", so no filtering happens.
        return appContextService != null && appContextService.getContext().getArea() == ClientAppArea.CLUB;
    }

    private void applyPlaceRows() {
        // Before the first place reply, pendingPlaceDtos is empty, so any catalog reply that
        // arrives first clears the table and shows the zero count.
        if (pendingPlaceDtos.isEmpty()) {
            rows().clear();
            statusMessageProperty().set("0 lieu(x)");
            return;
        }
        // Each DTO gets a new Fxo, resolved against the choice lists loaded so far. A catalog that
        // arrives later triggers another full rebuild. Three DTOs give three rows and "3 lieu(x)".
        rows().setAll(pendingPlaceDtos.stream().map(dto -> {
            final PlaceFxo fxo = new PlaceFxo();
            MAPPER.fillFxo(fxo, dto, federationChoices(), leagueChoices(), comiteChoices(), clubChoices());
            return fxo;
        }).toList());
        statusMessageProperty().set(rows().size() + " lieu(x)");
    }

    /** Enregistre le brouillon depuis la fiche (création ou mise à jour). */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Only one callback is held at a time. A second save before the reply replaces it.
        this.pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final PlaceFxo fxo = placeFormModel().object();
        // A null form id means a new place, so it is a create. Otherwise it is an update sent with
        // both the id and the body.
        if (fxo.formIdProperty().get() == null) {
            returnData(PlaceRestService.class, PlaceRestService.CREATE_PLACE,
                    WBuilder.waveData(PlaceRestService.PLACE_BODY, fxo));
        } else {
            returnData(PlaceRestService.class, PlaceRestService.UPDATE_PLACE,
                    WBuilder.waveData(PlaceRestService.PLACE_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(PlaceRestService.PLACE_BODY, fxo));
        }
    }

    public void doCreatePlaceDone(final PlaceFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdatePlaceDone(final PlaceFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final PlaceFxo result, final Wave wave) {
        // On error the callback is neither run nor cleared, so it stays pending for the next
        // successful save.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Lieu save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The list is reloaded before the callback runs. The callback is run at most once, then
        // cleared.
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        // The list is reloaded only when the delete reply reports no error.
        returnData(PlaceRestService.class, PlaceRestService.DELETE_PLACE, WBuilder.waveData(PlaceRestService.PLACE_ID, id));
    }

    public void doDeletePlaceDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Lieu delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}

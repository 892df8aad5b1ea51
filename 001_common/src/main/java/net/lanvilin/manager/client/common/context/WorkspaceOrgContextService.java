/*
 * Keeps the organisation selection for the club, district, league and federation workspace areas,
 * and tells the rest of the client when it changes. resolveForArea records the area and asks the
 * referential service for the matching catalog. Each result arrives in a do...Done handler, which
 * caches the list and, if its area is still active, builds sorted choices and hands them to the
 * presentation command. That command calls back into applyChoicesOnUi, which fills the bound
 * properties and sends WORKSPACE_ORG_CHANGED. One remembered id per area lets a reload keep the
 * earlier pick.
 */
package net.lanvilin.manager.client.common.context;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.command.ApplyWorkspaceOrgPresentationCommand;
import net.lanvilin.manager.client.common.command.ApplyWorkspaceOrgPresentationWaveBean;
import net.lanvilin.manager.client.common.service.PersonScopeMandateReferentialRestService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.WaveBean;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.service.DefaultService;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Service-held context for the currently selected organisation on org-scoped workspace areas ({@link ClientAppArea#CLUB},
 * {@link ClientAppArea#DISTRICT}, {@link ClientAppArea#LEAGUE}, {@link ClientAppArea#FEDERATION}).
 * <p>
 * Payload lists are loaded via rebirth {@code @WaveData} {@code returnData} on {@link PersonScopeMandateReferentialRestService} (no CompletableFuture).
 * JavaFX combo updates go through {@link ApplyWorkspaceOrgPresentationCommand} ({@code callCommand} JRebirth).
 */
public final class WorkspaceOrgContextService extends DefaultService {

    /**
     * Options offered for the active area, already sorted by name; replaced as a whole by
     * applyChoicesOnUi and emptied by applyHidden.
     */
    private final ObservableList<WorkspaceOrgChoice> choices = FXCollections.observableArrayList();

    private final BooleanProperty visible = new SimpleBooleanProperty(false);

    /**
     * True only when more than one choice is loaded, so a single organisation can be shown without
     * a selector.
     */
    private final BooleanProperty multi = new SimpleBooleanProperty(false);

    private final StringProperty scopeLabel = new SimpleStringProperty("");

    private final ObjectProperty<Long> selectedId = new SimpleObjectProperty<>();

    private final StringProperty selectedLabel = new SimpleStringProperty("");

    /**
     * The four ids below hold one selection per area, so leaving an area and coming back passes
     * the old pick to resolveSelection as the previous selection.
     */
    private Long selectedClubId;

    private Long selectedDistrictId;

    private Long selectedLeagueId;

    private Long selectedFederationId;

    private ClientAppArea activeArea;

    /**
     * True only while this service itself writes the bound properties, so a listener on them can
     * tell those writes apart from a user's change.
     */
    private boolean syncingSelection;

    /**
     * Caches of the last catalog results. They are kept even when another area is active;
     * clubsForSelectedDistrict relies on this in the district area.
     */
    private List<ClubDto> lastClubs = List.of();

    private List<DistrictDto> lastDistricts = List.of();

    private List<LeagueDto> lastLeagues = List.of();

    private List<FederationDto> lastFederations = List.of();

    @Override
    protected void initService() {
        // Registers for the return waves of the four catalog calls, so their results reach the
        // matching do...Done handlers below.
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS.returnWaveType());
    }

    public ObservableList<WorkspaceOrgChoice> choices() {
        return choices;
    }

    public BooleanProperty visibleProperty() {
        return visible;
    }

    public BooleanProperty multiProperty() {
        return multi;
    }

    public StringProperty scopeLabelProperty() {
        return scopeLabel;
    }

    public ObjectProperty<Long> selectedIdProperty() {
        return selectedId;
    }

    public StringProperty selectedLabelProperty() {
        return selectedLabel;
    }

    public Long currentClubId() {
        return selectedClubId;
    }

    public Long currentDistrictId() {
        return selectedDistrictId;
    }

    public Long currentLeagueId() {
        return selectedLeagueId;
    }

    public Long currentFederationId() {
        return selectedFederationId;
    }

    public ClientAppArea activeArea() {
        return activeArea;
    }

    public boolean isOrgScopedArea() {
        return activeArea == ClientAppArea.CLUB
                || activeArea == ClientAppArea.DISTRICT
                || activeArea == ClientAppArea.LEAGUE
                || activeArea == ClientAppArea.FEDERATION;
    }

    /**
     * Resets selections, area and caches, then hides the bar. It uses applyHidden, so no change
     * wave is sent.
     */
    public void clear() {
        selectedClubId = null;
        selectedDistrictId = null;
        selectedLeagueId = null;
        selectedFederationId = null;
        activeArea = null;
        lastClubs = List.of();
        lastDistricts = List.of();
        lastLeagues = List.of();
        lastFederations = List.of();
        applyHidden();
    }

    /**
     * Loads available org choices for the area using {@code @WaveData} on {@link PersonScopeMandateReferentialRestService}.
     *
     * @param area workspace area; non org-scoped areas hide the bar without calling REST
     */
    public void resolveForArea(final ClientAppArea area) {
        // The field is set before the check because isOrgScopedArea reads activeArea rather than
        // the argument.
        activeArea = area;
        if (area == null || !isOrgScopedArea()) {
            // Hiding here sends no wave.
            applyHidden();
            return;
        }
        switch (area) {
            case CLUB ->
                returnData(PersonScopeMandateReferentialRestService.class,
                        PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS);
            case DISTRICT -> {
                // The district area also loads clubs. The clubs handler only caches them, because
                // the area is not CLUB, and clubsForSelectedDistrict then filters that cache.
                returnData(PersonScopeMandateReferentialRestService.class,
                        PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES);
                returnData(PersonScopeMandateReferentialRestService.class,
                        PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS);
            }
            case LEAGUE ->
                returnData(PersonScopeMandateReferentialRestService.class,
                        PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES);
            case FEDERATION ->
                returnData(PersonScopeMandateReferentialRestService.class,
                        PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS);
            default -> applyHidden();
        }
    }

    /**
     * Ignores null or non-positive ids and any id not among the current choices. Otherwise it
     * stores the id in the active area's slot, updates the selected id and label, and sends the
     * change wave.
     */
    public void selectOrgId(final Long orgId) {
        if (activeArea == null || orgId == null || orgId <= 0) {
            return;
        }
        if (!containsChoice(orgId)) {
            return;
        }
        writeSelected(activeArea, orgId);
        refreshPresentation();
        notifyChanged();
    }

    public void doListCatalogClubsDone(final List<ClubDto> list, final Wave wave) {
        // The copy decouples the cache from the caller's list. A null list becomes empty, and a
        // list holding null elements makes List.copyOf throw.
        lastClubs = list != null ? List.copyOf(list) : List.of();
        // A late result for another area is still cached but does not touch the UI.
        if (activeArea != ClientAppArea.CLUB) {
            return;
        }
        // Entries without an id are dropped, and the rest are ordered by name ignoring case, with
        // null names last. For example, "beta", "Alpha" and a null name give Alpha, beta, then the
        // unnamed one.
        List<WorkspaceOrgChoice> next = lastClubs.stream()
                .filter(c -> c.getId() != null)
                .sorted(Comparator.comparing(ClubDto::getName, Comparator.nullsLast(String::compareToIgnoreCase)))
                .map(c -> new WorkspaceOrgChoice(c.getId(), clubLabel(c)))
                .toList();
        requestApplyChoices("Club", next, selectedClubId);
    }

    public void doListCatalogComitesDone(final List<DistrictDto> list, final Wave wave) {
        lastDistricts = list != null ? List.copyOf(list) : List.of();
        if (activeArea != ClientAppArea.DISTRICT) {
            return;
        }
        List<WorkspaceOrgChoice> next = lastDistricts.stream()
                .filter(d -> d.getId() != null)
                .sorted(Comparator.comparing(DistrictDto::getName, Comparator.nullsLast(String::compareToIgnoreCase)))
                .map(d -> new WorkspaceOrgChoice(d.getId(), districtLabel(d)))
                .toList();
        requestApplyChoices("District", next, selectedDistrictId);
    }

    public void doListCatalogLeaguesDone(final List<LeagueDto> list, final Wave wave) {
        lastLeagues = list != null ? List.copyOf(list) : List.of();
        if (activeArea != ClientAppArea.LEAGUE) {
            return;
        }
        List<WorkspaceOrgChoice> next = lastLeagues.stream()
                .filter(l -> l.getId() != null)
                .sorted(Comparator.comparing(LeagueDto::getName, Comparator.nullsLast(String::compareToIgnoreCase)))
                .map(l -> new WorkspaceOrgChoice(l.getId(), leagueLabel(l)))
                .toList();
        requestApplyChoices("Ligue", next, selectedLeagueId);
    }

    public void doListCatalogFederationsDone(final List<FederationDto> list, final Wave wave) {
        lastFederations = list != null ? List.copyOf(list) : List.of();
        if (activeArea != ClientAppArea.FEDERATION) {
            return;
        }
        List<WorkspaceOrgChoice> next = lastFederations.stream()
                .filter(f -> f.getId() != null)
                .sorted(Comparator.comparing(FederationDto::getName, Comparator.nullsLast(String::compareToIgnoreCase)))
                .map(f -> new WorkspaceOrgChoice(f.getId(), federationLabel(f)))
                .toList();
        requestApplyChoices("Fédération", next, selectedFederationId);
    }

    /**
     * Filters the cached clubs by the id of their comite against the stored district selection. It
     * returns empty when no district is selected, and also before the clubs catalog has arrived.
     */
    public List<ClubDto> clubsForSelectedDistrict() {
        if (selectedDistrictId == null) {
            return List.of();
        }
        return lastClubs.stream()
                .filter(c -> c.getComite() != null && selectedDistrictId.equals(c.getComite().getId()))
                .toList();
    }

    public List<ClubDto> cachedClubs() {
        return lastClubs;
    }

    public List<DistrictDto> cachedDistricts() {
        return lastDistricts;
    }

    public List<LeagueDto> cachedLeagues() {
        return lastLeagues;
    }

    public List<FederationDto> cachedFederations() {
        return lastFederations;
    }

    /**
     * An empty list sends a hide bean instead of a show bean, so the bar disappears rather than
     * showing an empty selector.
     */
    private void requestApplyChoices(final String label, final List<WorkspaceOrgChoice> next,
                                     final Long previousSelected) {
        if (next.isEmpty()) {
            callCommand(ApplyWorkspaceOrgPresentationCommand.class, ApplyWorkspaceOrgPresentationWaveBean.hide());
            return;
        }
        callCommand(ApplyWorkspaceOrgPresentationCommand.class,
                ApplyWorkspaceOrgPresentationWaveBean.show(label, next, previousSelected));
    }

    /**
     * Applies choices to the UI-bound properties (invoked from {@link ApplyWorkspaceOrgPresentationCommand}).
     */
    public void applyChoicesOnUi(final String label, final List<WorkspaceOrgChoice> next,
                                 final Long previousSelected) {
        // A null or empty list hides the bar and still sends the change wave, here with a null org
        // id.
        if (next == null || next.isEmpty()) {
            applyHiddenAndNotify();
            return;
        }
        // Même liste rechargée par un écran, même sélection : rien ne change (sinon l'écran se recharge sans fin).
        if (visible.get() && choices.equals(next) && Objects.equals(selectedId.get(), resolveSelection(next, previousSelected))) {
            return;
        }

        scopeLabel.set(label);
        // The flag is raised for the whole batch of writes and lowered in finally, so it cannot
        // stay set if a setter throws.
        syncingSelection = true;
        try {
            choices.setAll(next);
            multi.set(next.size() > 1);
            visible.set(true);

            Long resolved = resolveSelection(next, previousSelected);
            // The resolved id goes into the slot of the area active now, not of the area the list
            // was built for.
            writeSelected(activeArea, resolved);
            selectedId.set(resolved);
            selectedLabel.set(labelFor(next, resolved));
        } finally {
            syncingSelection = false;
        }
        // Sent after the flag is cleared, so wave receivers see the final state.
        notifyChanged();
    }

    public void applyHiddenAndNotify() {
        applyHidden();
        notifyChanged();
    }

    /**
     * Clears every bound property inside the syncing guard. Callers choose whether a wave follows.
     */
    private void applyHidden() {
        syncingSelection = true;
        try {
            visible.set(false);
            multi.set(false);
            scopeLabel.set("");
            choices.clear();
            selectedId.set(null);
            selectedLabel.set("");
        } finally {
            syncingSelection = false;
        }
    }

    /**
     * Re-reads the active area's slot into the bound id and label without touching the choices.
     */
    private void refreshPresentation() {
        Long id = readSelected(activeArea);
        syncingSelection = true;
        try {
            selectedId.set(id);
            selectedLabel.set(labelFor(choices, id));
        } finally {
            syncingSelection = false;
        }
    }

    /**
     * Carries the area and that area's stored id. Nothing is sent while no area is active, for
     * example after clear.
     */
    private void notifyChanged() {
        if (activeArea == null) {
            return;
        }
        sendWave(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED,
                WBuilder.waveData(WorkspaceOrgContextWaves.AREA, activeArea),
                WBuilder.waveData(WorkspaceOrgContextWaves.ORG_ID, readSelected(activeArea)));
    }

    public boolean isSyncingSelection() {
        return syncingSelection;
    }

    /**
     * A single choice always wins. Otherwise the previous id is kept if it is still offered, else
     * the first choice is taken. With ids [3, 7], previous 7 gives 7, previous 9 gives 3, and a
     * list [5] gives 5 whatever the previous id.
     */
    private Long resolveSelection(final List<WorkspaceOrgChoice> next, final Long previous) {
        if (next.size() == 1) {
            return next.getFirst().id();
        }
        if (previous != null && contains(next, previous)) {
            return previous;
        }
        return next.getFirst().id();
    }

    private boolean containsChoice(final Long id) {
        return contains(choices, id);
    }

    private static boolean contains(final List<WorkspaceOrgChoice> list, final Long id) {
        return list.stream().anyMatch(c -> Objects.equals(c.id(), id));
    }

    /**
     * A null id gives an empty label, and an id missing from the list gives "#" plus the id, so 42
     * becomes "#42".
     */
    private static String labelFor(final List<WorkspaceOrgChoice> list, final Long id) {
        if (id == null) {
            return "";
        }
        return list.stream()
                .filter(c -> id.equals(c.id()))
                .map(WorkspaceOrgChoice::label)
                .findFirst()
                .orElse("#" + id);
    }

    /**
     * Areas outside the four org scopes and a null area are ignored, so no slot changes.
     */
    private void writeSelected(final ClientAppArea area, final Long id) {
        if (area == null) {
            return;
        }
        switch (area) {
            case CLUB -> selectedClubId = id;
            case DISTRICT -> selectedDistrictId = id;
            case LEAGUE -> selectedLeagueId = id;
            case FEDERATION -> selectedFederationId = id;
            default -> {
                // no org scope
            }
        }
    }

    private Long readSelected(final ClientAppArea area) {
        if (area == null) {
            return null;
        }
        return switch (area) {
            case CLUB -> selectedClubId;
            case DISTRICT -> selectedDistrictId;
            case LEAGUE -> selectedLeagueId;
            case FEDERATION -> selectedFederationId;
            default -> null;
        };
    }

    /**
     * A non-blank code is appended in parentheses, so "Alpha" with "A1" gives "Alpha (A1)". With
     * no code and a blank name, the id is used, so id 12 gives "#12". The three label helpers
     * below follow the same rule with getCode.
     */
    private static String clubLabel(final ClubDto c) {
        String name = c.getName() != null ? c.getName() : "";
        String code = c.getCodeStructure();
        if (code != null && !code.isBlank()) {
            return name + " (" + code + ")";
        }
        return name.isBlank() ? "#" + c.getId() : name;
    }

    private static String districtLabel(final DistrictDto d) {
        String name = d.getName() != null ? d.getName() : "";
        String code = d.getCode();
        if (code != null && !code.isBlank()) {
            return name + " (" + code + ")";
        }
        return name.isBlank() ? "#" + d.getId() : name;
    }

    private static String leagueLabel(final LeagueDto l) {
        String name = l.getName() != null ? l.getName() : "";
        String code = l.getCode();
        if (code != null && !code.isBlank()) {
            return name + " (" + code + ")";
        }
        return name.isBlank() ? "#" + l.getId() : name;
    }

    private static String federationLabel(final FederationDto f) {
        String name = f.getName() != null ? f.getName() : "";
        String code = f.getCode();
        if (code != null && !code.isBlank()) {
            return name + " (" + code + ")";
        }
        return name.isBlank() ? "#" + f.getId() : name;
    }
}

/*
 * Loads the club members eligible for the selected competition and shapes them for the competitor
 * picker. When the view is shown, reloadCatalog requests the weight categories and the candidates
 * from two REST services. Each reply lands in its do...Done callback, which stores the list,
 * preselects registrations that are already saved and refreshes the view. Shared state lives in
 * RegisterCompetitionFlowModel, reached through flow(): the selected ids list, the leaf index by
 * selection id and the participation ids by member code. Each callback rebuilds from both current
 * lists, so the result does not depend on which reply arrives last.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.CompetitionRegistrationRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.WeightCategoryCatalogRestService;
import net.lanvilin.manager.client.common.ui.widget.DualListRow;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.RegistrationCandidateDto;
import net.lanvilin.manager.dto.WeightCategoryDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Catalogue éligible pour le picker compétiteurs.
 */
public final class CompetitorPreRegistrationModel
        extends DefaultObjectModel<CompetitorPreRegistrationModel, CompetitorPreRegistrationView, CompetitorPreRegistrationViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(CompetitorPreRegistrationModel.class);

    /**
     * Both lists start empty and are only ever replaced as whole lists, by reloadCatalog or by the
     * reply callbacks.
     */
    private List<RegistrationCandidateDto> candidates = List.of();
    private List<WeightCategoryDto> weightCategories = List.of();

    @Override
    protected void initModel() {
        // Subscribes to the return wave types of both services, so the replies to the requests
        // sent in reloadCatalog reach this model.
        listen(CompetitionRegistrationRestService.LIST_REGISTRATION_CANDIDATES.returnWaveType());
        listen(WeightCategoryCatalogRestService.LIST_ALL_WEIGHT_CATEGORY_DTOS.returnWaveType());
    }

    @Override
    protected void showView() {
        reloadCatalog();
    }

    ObservableList<Long> selectedCompetitorSelectionIds() {
        return flow().selectedCompetitorSelectionIds();
    }

    /**
     * Adding is turned off for a qualifying competition; the view uses this value to disable the
     * picker and to choose its hint text.
     */
    boolean canAddCompetitors() {
        return !flow().selectedCompetitionIsQualificative();
    }

    /**
     * Rebuilds the persisted map on every call, so the rows always follow the current candidates,
     * weight categories and saved participations.
     */
    List<DualListRow> groupedRows() {
        final Map<Long, Long> persistedBySelection = buildPersistedSelectionMap();
        return CompetitorRegistrationDualListSupport.buildRows(candidates, competitionWeightCategories(),
                persistedBySelection);
    }

    /**
     * Reads the leaf index built by applyPersistedSelections or rebuildLeafIndex; an id that is
     * missing from the index counts as not persisted.
     */
    boolean isPersistedSelection(final long selectionId) {
        final CompetitorRegistrationLeaf leaf = flow().object().competitorLeafBySelectionId().get(selectionId);
        return leaf != null && leaf.persisted();
    }

    void reloadCatalog() {
        final CompetitionDto competition = flow().selectedCompetitionProperty().get();
        final Long clubId = flow().clubIdFromAuth();
        // Without a competition that has an id, and without a club id from authentication, both
        // lists are cleared and the picker is refreshed to show nothing; no request is sent.
        if (competition == null || competition.getId() == null || clubId == null) {
            candidates = List.of();
            weightCategories = List.of();
            view().refreshPicker();
            return;
        }
        // The two requests are independent of each other. All weight categories are fetched, and
        // competitionWeightCategories narrows them later.
        returnData(WeightCategoryCatalogRestService.class,
                WeightCategoryCatalogRestService.LIST_ALL_WEIGHT_CATEGORY_DTOS);
        returnData(CompetitionRegistrationRestService.class,
                CompetitionRegistrationRestService.LIST_REGISTRATION_CANDIDATES,
                WBuilder.waveData(CompetitionRegistrationRestService.COMPETITION_ID, competition.getId()),
                WBuilder.waveData(CompetitionRegistrationRestService.CLUB_ID, clubId));
    }

    public void doListRegistrationCandidatesDone(final List<RegistrationCandidateDto> list, final Wave wave) {
        // On a fetch error the candidates are cleared and the picker refreshed, then the method
        // returns before selections or the status message are touched.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Candidats", err -> {
            candidates = List.of();
            view().refreshPicker();
        })) {
            return;
        }
        // A null list is treated as empty. Preselection runs before the refresh, so the picker
        // already shows saved registrations on the right. The message counts candidates, not rows:
        // 3 members with 2 eligible weights each give "3 licencié(s) éligible(s)." for 6 leaves.
        candidates = list == null ? List.of() : list;
        applyPersistedSelections();
        view().refreshPicker();
        flow().statusMessageProperty().set(candidates.size() + " licencié(s) éligible(s).");
    }

    public void doListAllWeightCategoryDtosDone(final List<WeightCategoryDto> list, final Wave wave) {
        // On error the weight categories are cleared and the method returns without refreshing the
        // picker.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Catégories de poids", err -> weightCategories = List.of())) {
            return;
        }
        weightCategories = list == null ? List.of() : list;
        applyPersistedSelections();
        view().refreshPicker();
    }

    /**
     * Keeps only the fetched categories whose id is in the competition's list. When that list is
     * null or empty, every fetched category is kept. Null ids are dropped, and a category without
     * an id never matches.
     */
    private List<WeightCategoryDto> competitionWeightCategories() {
        final CompetitionDto competition = flow().selectedCompetitionProperty().get();
        if (competition == null || competition.getWeightCategoryIds() == null
                || competition.getWeightCategoryIds().isEmpty()) {
            return weightCategories;
        }
        final Set<Long> ids = competition.getWeightCategoryIds().stream()
                .filter(Objects::nonNull).collect(Collectors.toSet());
        return weightCategories.stream()
                .filter(wc -> wc.getId() != null && ids.contains(wc.getId()))
                .toList();
    }

    /**
     * Maps the selection id of each eligible weight to the participation id already saved for the
     * candidate's member code, which is stripped before lookup. Candidates with no person id, no
     * code or no saved participation are skipped. All eligible weights of a matched member get the
     * same participation id.
     */
    private Map<Long, Long> buildPersistedSelectionMap() {
        final Map<Long, Long> map = new HashMap<>();
        final Map<String, Long> byCode = flow().object().participationIdByCodeAdherent();
        for (final RegistrationCandidateDto candidate : candidates) {
            if (candidate.getPersonId() == null || candidate.getCodeAdherent() == null) {
                continue;
            }
            final Long participationId = byCode.get(candidate.getCodeAdherent().strip());
            if (participationId == null || candidate.getEligibleWeightCategoryIds() == null) {
                continue;
            }
            for (final Long weightId : candidate.getEligibleWeightCategoryIds()) {
                if (weightId == null) {
                    continue;
                }
                // Uses the same key formula as CompetitorRegistrationLeaf.selectionId: person 42
                // with weight 7 gives 4200007. Keys stay distinct only while weight ids are below
                // 100000.
                final long selectionId = candidate.getPersonId() * 100_000L + weightId;
                map.put(selectionId, participationId);
            }
        }
        return map;
    }

    /**
     * Rebuilds the index by selection id from the current rows and leaves the selected list alone;
     * the view calls this before every picker refresh.
     */
    void rebuildLeafIndex() {
        flow().object().competitorLeafBySelectionId().clear();
        for (final DualListRow row : groupedRows()) {
            if (row instanceof DualListRow.Leaf<?> leaf && leaf.item() instanceof CompetitorRegistrationLeaf item) {
                flow().object().competitorLeafBySelectionId().put(item.selectionId(), item);
            }
        }
    }

    /**
     * Rebuilds the index in the same way as rebuildLeafIndex. It also adds the id of each
     * persisted leaf to the selected list, once only. Ids that are already selected are left alone
     * and none are removed, so the user's choices survive a reload.
     */
    void applyPersistedSelections() {
        flow().object().competitorLeafBySelectionId().clear();
        final Map<Long, Long> persisted = buildPersistedSelectionMap();
        for (final DualListRow row : CompetitorRegistrationDualListSupport.buildRows(
                candidates, competitionWeightCategories(), persisted)) {
            if (row instanceof DualListRow.Leaf<?> leaf && leaf.item() instanceof CompetitorRegistrationLeaf item) {
                flow().object().competitorLeafBySelectionId().put(item.selectionId(), item);
                // Les inscriptions déjà enregistrées sont présélectionnées dans la liste de droite.
                if (item.persisted() && !selectedCompetitorSelectionIds().contains(item.selectionId())) {
                    selectedCompetitorSelectionIds().add(item.selectionId());
                }
            }
        }
    }

    /**
     * Looked up from the local facade on every call instead of being cached; a
     * RegisterCompetitionFlowModel must be registered there.
     */
    private RegisterCompetitionFlowModel flow() {
        return localFacade().retrieve(RegisterCompetitionFlowModel.class);
    }
}

/*
 * Drives a competition edit form: it opens a new, edited or duplicated competition draft, keeps
 * the weight-category picker, the organizer fields, the qualifies-for choices and the start/end
 * dates in step with the model's current object, and sends place lookups to the CRUD model. The
 * open methods store the CRUD model that every later refresh relies on. Most state is shared
 * through the model's object, whose selected weight-category ids are mirrored in a separate
 * observable list on the model. Listeners set up in initEventHandlers react to combo, toggle,
 * date-picker and selection changes.
 */
package net.lanvilin.manager.client.common.ui.competition.competition;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.collections.ListChangeListener;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.HBox;

import net.lanvilin.manager.client.common.fxmapper.CompetitionsFxMapper;
import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.client.common.ui.widget.DualListRow;
import net.lanvilin.manager.client.common.ui.widget.WeightCategoryDualListClientSupport;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.dto.WeightCategoryDto;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Create CompetitionsFormController.
 */
@SuppressWarnings("preview")
public final class CompetitionsFormController extends AbstractController<CompetitionsFormModel, CompetitionsFormView> {

    /**
     * Used only in openDraft, where an existing object goes through toDto and then toFxo before it
     * is handed to prepareEditDraft.
     */
    private static final CompetitionsFxMapper MAPPER = CompetitionsFxMapper.INSTANCE;

    /**
     * Null until openDraft runs, and every handler or refresh that needs it returns early or does
     * nothing while it is null.
     */
    private CompetitionsCrudModel crudModel;

    /**
     * Becomes true whenever the end picker receives a non-null value, including values set by this
     * controller.
     */
    private boolean endDateTouched;
    /**
     * The end date treated as a default; while the end picker still shows it, a start change also
     * moves the end date.
     */
    private LocalDate openingEndDefault;

    /**
     * Contruct a new CompetitionsFormController.
     *
     * The main constructor used by default by the JRebirth framework.
     *
     * @param view the view managed by the controller
     *
     * @throws CoreException to handle the standard JRebirth exceptions
     */
    public CompetitionsFormController(final CompetitionsFormView view) throws CoreException {
        super(view);
    }

    /** {@inheritDoc} Overriding this method is optional. */
    @Override
    protected void initEventAdapters() throws CoreException {

    }

    /** {@inheritDoc}  */
    @Override
    protected void initEventHandlers() throws CoreException {
        // Each organizer combo loads places for its kind string once an entry with a non-null id
        // is chosen; the club-org combo also loads them under "Club".
        view().organizerClubCombo().valueProperty().addListener((obs, prev, next) -> {
            if (crudModel != null && next != null && next.getId() != null) {
                crudModel.loadPlacesForOrganizer("Club", next.getId());
            }
        });
        view().organizerFederationCombo().valueProperty().addListener((obs, prev, next) -> {
            if (crudModel != null && next != null && next.getId() != null) {
                crudModel.loadPlacesForOrganizer("National", next.getId());
            }
        });
        view().organizerLeagueCombo().valueProperty().addListener((obs, prev, next) -> {
            if (crudModel != null && next != null && next.getId() != null) {
                crudModel.loadPlacesForOrganizer("Ligue", next.getId());
            }
        });
        view().organizerDistrictCombo().valueProperty().addListener((obs, prev, next) -> {
            if (crudModel != null && next != null && next.getId() != null) {
                crudModel.loadPlacesForOrganizer("Comité Départemental", next.getId());
            }
        });
        view().organizerClubOrgCombo().valueProperty().addListener((obs, prev, next) -> {
            if (crudModel != null && next != null && next.getId() != null) {
                crudModel.loadPlacesForOrganizer("Club", next.getId());
            }
        });

        // The kind toggles react only when they become selected: they restyle both toggles and
        // rebuild the rows for the new mode unless the selection locks the mode.
        view().kumiteToggle().selectedProperty().addListener((obs, prev, next) -> {
            if (Boolean.TRUE.equals(next)) {
                updateWeightModeToggleStyles(false);
                refreshWeightCategoryFilter();
            }
        });
        view().kataToggle().selectedProperty().addListener((obs, prev, next) -> {
            if (Boolean.TRUE.equals(next)) {
                updateWeightModeToggleStyles(true);
                refreshWeightCategoryFilter();
            }
        });
        view().organizerKindCombo().valueProperty().addListener((obs, prev, next) -> onOrganizerKindChanged(next));

        // A start change first refreshes the qualifies-for choices and then may drag the end date
        // along, passing the old start so an end that matched it can follow.
        view().startPicker().valueProperty().addListener((obs, prev, next) -> {
            refreshQualifiesForChoices();
            syncEndDateIfUntouched(prev, next);
        });
        view().endPicker().valueProperty().addListener((obs, prev, next) -> {
            if (next != null) {
                endDateTouched = true;
            }
        });
        // Any change to the selected ids locks or unlocks the mode toggles, so the mode cannot be
        // switched while categories are picked.
        model().selectedWeightCategoryIds().addListener((ListChangeListener<Long>) change -> updateWeightModeLock());
    }

    /**
     * The end follows the new start when the end was never touched, still equals the default, or
     * equals the old start. Example: start and end both on day D, start moved to D+2, so the end
     * equals the old start and becomes D+2. If the user had set the end to D+5, it is left alone.
     */
    private void syncEndDateIfUntouched(final LocalDate previousStart, final LocalDate nextStart) {
        if (nextStart == null) {
            return;
        }
        DatePicker endPicker = view().endPicker();
        // Captured lazily on the first non-null start change, from the current end value or, if
        // that is empty, from the new start.
        if (openingEndDefault == null) {
            openingEndDefault = endPicker.getValue() != null ? endPicker.getValue() : nextStart;
        }
        if (!endDateTouched || Objects.equals(endPicker.getValue(), openingEndDefault) || Objects.equals(endPicker.getValue(), previousStart)) {
            endPicker.setValue(nextStart);
        }
    }

    /**
     * Setting the end picker fires its listener and may mark the end as touched, so
     * openingEndDefault is set afterwards to today to let later start changes still move the end.
     */
    void resetDateDefaults() {
        endDateTouched = false;
        openingEndDefault = null;
        LocalDate today = LocalDate.now();
        view().startPicker().setValue(today);
        view().endPicker().setValue(today);
        openingEndDefault = today;
    }

    /**
     * Load places for the currently selected organizer kind + org id.
     */
    void refreshPlacesForCurrentOrganizer() {
        // Skipped until a CRUD model is known, and also when the kind is blank or the object has
        // no positive organizer id for that kind.
        if (crudModel == null) {
            return;
        }
        String kind = model().object().organizerKindProperty().get();
        Long orgId = organizerOrgId(kind);
        if (kind == null || kind.isBlank() || orgId == null || orgId <= 0L) {
            return;
        }
        crudModel.loadPlacesForOrganizer(kind, orgId);
    }

    /**
     * Maps a kind, after trimming, to the matching organizer id on the object; an unknown kind
     * gives null.
     */
    private Long organizerOrgId(final String kind) {
        if (kind == null || kind.isBlank()) {
            return null;
        }
        CompetitionsFxo o = model().object();
        return switch (kind.trim()) {
            case "Club" -> nullIfZero(o.organizerClubIdProperty().get());
            case "National" -> nullIfZero(o.organizerFederationIdProperty().get());
            case "Ligue" -> nullIfZero(o.organizerLeagueIdProperty().get());
            case "Comité Départemental" -> nullIfZero(o.organizerDistrictIdProperty().get());
            default -> null;
        };
    }

    /**
     * Turns zero and negative ids into null so callers can test for a missing organizer with one
     * null check.
     */
    private static Long nullIfZero(final long value) {
        return value > 0L ? value : null;
    }

    /**
     * The scope for the kind decides which organizer combos are shown, and places are reloaded for
     * the kind and id now on the object.
     */
    private void onOrganizerKindChanged(final String kind) {
        ScopeLevel scope = GradeObtenuWorkAreaSupport.scopeLevelForCommission(kind);
        view().applyOrganizerOrgVisibility(scope);
        refreshPlacesForCurrentOrganizer();
    }

    /** Apply organizer org visibility from current FXO state. */
    void syncOrganizerOrgVisibility() {
        onOrganizerKindChanged(model().object().organizerKindProperty().get());
    }

    void refreshOrganizerKindChoices() {
        if (crudModel == null) {
            return;
        }
        // List equality also compares element order, so the same choices in a new order still
        // trigger setAll.
        final List<String> choices = crudModel.organizerKindChoices();
        // Mêmes choix : pas de setAll, qui viderait la valeur encore liée à l'objet quitté (son type d'organisateur perdu).
        if (!view().organizerKindCombo().getItems().equals(choices)) {
            view().organizerKindCombo().getItems().setAll(choices);
        }
    }

    void refreshQualifiesForChoices() {
        if (crudModel == null) {
            return;
        }
        model().refreshQualifiesForChoices(crudModel.competitionCatalog());
    }

    /**
     * The CRUD model is stored first because every refresh below depends on it. With no object a
     * new draft is prepared and the dates are reset; otherwise an edit draft is built from the
     * given object. In both cases the ids are copied from the object before the picker loads,
     * because the picker filters the model's list. Places are reloaded through
     * syncOrganizerOrgVisibility, and the new-draft path calls the refresh again afterwards.
     */
    void openDraft(final CompetitionsCrudModel crud, final CompetitionsFxo fxo, final List<WeightCategoryDto> catalog) {
        this.crudModel = crud;
        refreshOrganizerKindChoices();
        if (fxo == null) {
            crud.prepareNewDraft();
            resetDateDefaults();
            syncSelectedIdsFromFxo();
            loadWeightCategoryPicker(catalog, model().selectedWeightCategoryIds());
            model().syncOrganizerOrgSelections();
            syncOrganizerOrgVisibility();
            refreshQualifiesForChoices();
            refreshPlacesForCurrentOrganizer();
        } else {
            crud.prepareEditDraft(MAPPER.toFxo(MAPPER.toDto(fxo, fxo.selectedWeightCategoryIdsProperty().get())));
            syncSelectedIdsFromFxo();
            loadWeightCategoryPicker(catalog, model().selectedWeightCategoryIds());
            model().syncOrganizerOrgSelections();
            syncOrganizerOrgVisibility();
            refreshQualifiesForChoices();
        }
    }

    /**
     * Opens the draft as openDraft would, lets the model apply its duplicate suffix, then runs the
     * same sync, picker, organizer and qualifies steps again.
     */
    void openDraftDuplicate(final CompetitionsCrudModel crud, final CompetitionsFxo fxo, final List<WeightCategoryDto> catalog) {
        openDraft(crud, fxo, catalog);
        model().duplicateSuffix();
        syncSelectedIdsFromFxo();
        loadWeightCategoryPicker(catalog, model().selectedWeightCategoryIds());
        model().syncOrganizerOrgSelections();
        syncOrganizerOrgVisibility();
        refreshQualifiesForChoices();
    }

    /**
     * Pushes the picker selection into the object first, then returns a new list so callers cannot
     * change the object's list through it.
     */
    List<Long> selectedWeightCategoryIds() {
        syncFxoFromSelectedIds();
        return new ArrayList<>(model().object().selectedWeightCategoryIdsProperty().get());
    }

    void reloadWeightCategoryPicker(final List<WeightCategoryDto> catalog, final List<Long> selectedIds) {
        // A null list is treated as no selection.
        model().selectedWeightCategoryIds().setAll(selectedIds != null ? selectedIds : List.of());
        syncFxoFromSelectedIds();
        loadWeightCategoryPicker(catalog, model().selectedWeightCategoryIds());
        model().syncOrganizerOrgSelections();
        syncOrganizerOrgVisibility();
        refreshQualifiesForChoices();
    }

    /**
     * Copies the ids from the object to the picker list; a null list on the object empties the
     * picker.
     */
    private void syncSelectedIdsFromFxo() {
        List<Long> ids = model().object().selectedWeightCategoryIdsProperty().get();
        model().selectedWeightCategoryIds().setAll(ids != null ? ids : List.of());
    }

    /**
     * Writes a new list built from the picker's ids into the object.
     */
    private void syncFxoFromSelectedIds() {
        model().object().selectedWeightCategoryIdsProperty().set(new ArrayList<>(model().selectedWeightCategoryIds()));
    }

    private void loadWeightCategoryPicker(final List<WeightCategoryDto> catalog, final List<Long> selectedIds) {
        // With no catalog the picker shows no rows and a loading prompt, and the lock state is
        // still updated from the current ids.
        if (catalog == null || catalog.isEmpty()) {
            view().weightCategoryPicker().setGroupedRows(List.of());
            view().weightCategoryPicker().setHeaderTitle("Catégories de poids");
            view().weightCategoryPicker().setSearchPrompt("Chargement des catégories de poids… (référentiel fédéral)");
            updateWeightModeLock();
            return;
        }
        List<Long> rawIds = selectedIds != null ? selectedIds : List.of();
        // The mode comes from the stored ids and the catalog. Ids that do not fit that mode are
        // dropped, and the model and object are rewritten only when something was actually
        // removed.
        String mode = WeightCategoryDualListClientSupport.resolveInitialWeightMode(rawIds, catalog);
        List<Long> filteredIds = WeightCategoryDualListClientSupport.filterSelectedIdsForMode(rawIds, catalog, mode);
        if (!filteredIds.equals(rawIds)) {
            model().selectedWeightCategoryIds().setAll(filteredIds);
            syncFxoFromSelectedIds();
        }
        applyWeightModeToggle(mode);
        rebuildWeightCategoryRows(catalog);
        updateWeightModeLock();
    }

    private void rebuildWeightCategoryRows(final List<WeightCategoryDto> catalog) {
        boolean kataMode = view().kataToggle().isSelected();
        // Rows are built for whichever toggle is selected, so the toggle must be set before this
        // runs.
        List<DualListRow> rows = WeightCategoryDualListClientSupport.buildRows(catalog, kataMode);
        view().weightCategoryPicker().setGroupedRows(rows);
        view().weightCategoryPicker().setHeaderTitle("Catégories de poids");
        view().weightCategoryPicker().setSearchPrompt(rows.isEmpty()
                ? "Aucune catégorie de poids pour ce mode (Kata/Kumite)."
                : "Filtrer par libellé…");
    }

    private void applyWeightModeToggle(final String mode) {
        // Any mode other than "kata" is handled as kumite. Selecting a toggle fires its listener,
        // and the styles are set again here for the case where the toggle was already selected and
        // no listener ran.
        boolean kata = "kata".equals(mode);
        if (kata) {
            if (!view().kataToggle().isSelected()) {
                view().kataToggle().setSelected(true);
            }
        } else if (!view().kumiteToggle().isSelected()) {
            view().kumiteToggle().setSelected(true);
        }
        updateWeightModeToggleStyles(kata);
    }

    private void updateWeightModeToggleStyles(final boolean kataSelected) { // NOSONAR Presentation helper
        // Both toggles lose their active and primary classes, then only the chosen one gets the
        // active class back, so exactly one shows as active.
        view().kataToggle().getStyleClass().removeAll("app-toggle__option--active", "app-toggle__option--primary");
        view().kumiteToggle().getStyleClass().removeAll("app-toggle__option--active", "app-toggle__option--primary");
        if (kataSelected) {
            if (!view().kataToggle().getStyleClass().contains("app-toggle__option--active")) {
                view().kataToggle().getStyleClass().add("app-toggle__option--active");
            }
        } else if (!view().kumiteToggle().getStyleClass().contains("app-toggle__option--active")) {
            view().kumiteToggle().getStyleClass().add("app-toggle__option--active");
        }
    }

    private void updateWeightModeLock() { // NOSONAR Presentation helper
        // The toggles and their box are disabled and styled as locked whenever at least one
        // category is selected, and unlocked when the list is empty.
        boolean locked = !model().selectedWeightCategoryIds().isEmpty();
        view().kumiteToggle().setDisable(locked);
        view().kataToggle().setDisable(locked);
        HBox toggleBox = view().weightModeToggle();
        if (locked) {
            if (!toggleBox.getStyleClass().contains("app-toggle--locked")) {
                toggleBox.getStyleClass().add("app-toggle--locked");
            }
        } else {
            toggleBox.getStyleClass().remove("app-toggle--locked");
        }
    }

    private void refreshWeightCategoryFilter() {
        // Rows are rebuilt from the CRUD model's catalog only when a CRUD model is known and no
        // category is selected.
        if (crudModel == null || isWeightModeLocked()) {
            return;
        }
        rebuildWeightCategoryRows(crudModel.weightCategoryCatalog());
    }

    private boolean isWeightModeLocked() {
        return !model().selectedWeightCategoryIds().isEmpty();
    }

    /**
     * Delegates entirely to the model's own validity check.
     */
    boolean isNameValid() {
        return model().isValid();
    }
}

/*
 * Edits a detached copy of a membership reduction row and keeps the form's chooser and
 * type-dependent fields in step with it. openDraft copies the row through the mapper, loads the
 * copy into the model, and then attaches listeners to that copy's club and reduction type. A club
 * change writes the club's id back and passes it to the reloader callback. The category catalog
 * that comes back through setCategoryCatalog then refreshes the chooser. Listeners are always
 * detached before a new draft replaces the model object, so an earlier copy cannot drive the view.
 */
package net.lanvilin.manager.client.club.ui.membershipreduction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import net.lanvilin.manager.client.club.fxmapper.MembershipReductionFxMapper;
import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Wires membership reduction conditions to {@link MembershipReductionFxo}.
 */
public final class MembershipReductionFormController extends AbstractController<MembershipReductionFormModel, MembershipReductionFormView> {

    /**
     * Single mapper shared by every controller instance, used to copy a row through its DTO form
     * in openDraft.
     */
    private static final MembershipReductionFxMapper MAPPER = new MembershipReductionFxMapper() {
    };

    /**
     * Receives the draft's club id, which may be null, when a draft opens or its club changes;
     * while unset, no reload happens.
     */
    private Consumer<Long> clubCatalogReloader;
    private ChangeListener<ClubDto> clubPropertyListener;
    /**
     * Holds the exact property the listener was added to, so detaching removes it from the old
     * draft even after the model holds a new object.
     */
    private ObservableValue<ClubDto> observedClubProperty;
    private ChangeListener<String> reductionTypeListener;
    private ObservableValue<String> observedReductionTypeProperty;
    /**
     * Immutable and empty until setCategoryCatalog runs, so until then the chooser offers nothing
     * and resolves no selection.
     */
    private List<MembershipReductionCategoryItem> catalogItems = List.of();

    public MembershipReductionFormController(final MembershipReductionFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void setClubCatalogReloader(final Consumer<Long> reloader) {
        this.clubCatalogReloader = reloader;
    }

    void openDraft(final MembershipReductionFxo fxo) {
        // Detaching first keeps the previous draft's listeners from reacting once the model
        // switches objects.
        detachClubPropertyListener();
        detachReductionTypeListener();
        // A DTO round trip gives an independent copy, so edits stay off the list row until saved;
        // a null row gives a null draft.
        final MembershipReductionFxo draft = fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null;
        if (draft != null) {
            // La copie ne garde que clubId : le club que la ligne a reçu de la liste des clubs reste choisi.
            draft.clubProperty().set(fxo.clubProperty().get());
        }
        model().loadObject(draft);
        // Attaching after loadObject binds the listeners to the new copy rather than the previous
        // one.
        attachClubPropertyListener();
        attachReductionTypeListener();
        reloadCategoryChooser();
        triggerClubCatalogReload();
    }

    void openDraftDuplicate(final MembershipReductionFxo fxo) {
        openDraft(fxo);
        // The suffix is applied only after the draft is fully loaded and its listeners are
        // attached.
        model().duplicateSuffix();
    }

    void setCategoryCatalog(final List<MembershipReductionCategoryItem> catalog) {
        // Copying keeps later changes to the caller's list from altering the chooser.
        this.catalogItems = catalog != null ? List.copyOf(catalog) : List.of();
        reloadCategoryChooser();
    }

    private void attachClubPropertyListener() {
        observedClubProperty = model().object().clubProperty();
        clubPropertyListener = (obs, oldClub, newClub) -> {
            syncClubId(newClub);
            triggerClubCatalogReload();
        };
        observedClubProperty.addListener(clubPropertyListener);
    }

    private void detachClubPropertyListener() {
        if (observedClubProperty != null && clubPropertyListener != null) {
            observedClubProperty.removeListener(clubPropertyListener);
        }
        observedClubProperty = null;
        clubPropertyListener = null;
    }

    private void attachReductionTypeListener() {
        observedReductionTypeProperty = model().object().reductionTypeProperty();
        reductionTypeListener = (obs, oldVal, newVal) -> view().syncReductionTypeFields(newVal);
        observedReductionTypeProperty.addListener(reductionTypeListener);
        // A listener fires only on changes, so the fields are synced once for the type the draft
        // already has.
        view().syncReductionTypeFields(observedReductionTypeProperty.getValue());
    }

    private void detachReductionTypeListener() {
        if (observedReductionTypeProperty != null && reductionTypeListener != null) {
            observedReductionTypeProperty.removeListener(reductionTypeListener);
        }
        observedReductionTypeProperty = null;
        reductionTypeListener = null;
    }

    private void syncClubId(final ClubDto club) {
        model().object().clubIdProperty().set(club != null ? club.getId() : null);
    }

    private void triggerClubCatalogReload() {
        if (clubCatalogReloader == null) {
            return;
        }
        final MembershipReductionFxo fxo = model().object();
        Long clubId = fxo.clubIdProperty().get();
        // clubId can be null while a club object is set; the object's id is used instead, so the
        // reload still targets that club.
        if (clubId == null && fxo.clubProperty().get() != null) {
            clubId = fxo.clubProperty().get().getId();
        }
        clubCatalogReloader.accept(clubId);
    }

    private void reloadCategoryChooser() {
        // Each selected id resolves to the first catalog item with that id, and ids missing from
        // the catalog are dropped.
        final List<Long> selectedIds = model().object().categoryIdsProperty().get();
        final List<MembershipReductionCategoryItem> selected = new ArrayList<>();
        if (selectedIds != null) {
            for (final Long id : selectedIds) {
                catalogItems.stream()
                        .filter(item -> id.equals(item.id()))
                        .findFirst()
                        .ifPresent(selected::add);
            }
        }
        // A case-insensitive sort puts "adult" before "Junior".
        selected.sort(Comparator.comparing(MembershipReductionCategoryItem::label, String.CASE_INSENSITIVE_ORDER));
        view().categoryChooser().load(catalogItems, selected);
    }

    static MembershipReductionCategoryItem toCategoryItem(final MembershipCategoryFxo category) {
        // Categories without a form id get no item. Otherwise the label is the trimmed name, then
        // " — " and the season year when both exist; with neither, the label is empty.
        if (category == null || category.formIdProperty().get() == null) {
            return null;
        }
        final String name = category.nameProperty().get();
        final Integer seasonYear = category.seasonYearProperty().get();
        final StringBuilder label = new StringBuilder();
        if (name != null && !name.isBlank()) {
            label.append(name.trim());
        }
        if (seasonYear != null) {
            if (!label.isEmpty()) {
                label.append(" — ");
            }
            label.append(seasonYear);
        }
        return new MembershipReductionCategoryItem(category.formIdProperty().get(), label.toString());
    }
}

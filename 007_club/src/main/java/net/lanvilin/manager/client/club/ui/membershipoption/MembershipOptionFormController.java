/*
 * Drives the membership option edit form. It loads a copy of the chosen row into the model, keeps
 * the copy's club id matched to its selected club, and asks a caller-supplied reloader for that
 * club's time-slot catalog. When a catalog arrives through setTimeSlotCatalog, the chooser is
 * refilled with the catalog items, and the ids the draft already holds are preselected. The club
 * listener is bound to one draft's property at a time, so each open detaches it first and
 * reattaches it afterwards.
 */
package net.lanvilin.manager.client.club.ui.membershipoption;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import net.lanvilin.manager.client.club.fxmapper.MembershipOptionFxMapper;
import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo;
import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class MembershipOptionFormController extends AbstractController<MembershipOptionFormModel, MembershipOptionFormView> {

    /**
     * Shared by every instance and used here only to rebuild an option from its DTO form.
     */
    private static final MembershipOptionFxMapper MAPPER = new MembershipOptionFxMapper() {
    };

    /**
     * Used by toSlotItem: a day value found here shows its French label, and any other value is
     * shown as is.
     */
    private static final Map<String, String> DAY_LABELS =
            Map.of(
                    "MONDAY", "Lundi",
                    "TUESDAY", "Mardi",
                    "WEDNESDAY", "Mercredi",
                    "THURSDAY", "Jeudi",
                    "FRIDAY", "Vendredi",
                    "SATURDAY", "Samedi",
                    "SUNDAY", "Dimanche");

    /**
     * Receives the club id to load a catalog for. While it is unset, no reload is requested.
     */
    private Consumer<Long> clubCatalogReloader;

    private ChangeListener<ClubDto> clubPropertyListener;

    private ObservableValue<ClubDto> observedClubProperty;

    /**
     * Starts empty so the chooser can be filled before any catalog has arrived.
     */
    private List<MembershipOptionTimeSlotItem> catalogItems = List.of();

    public MembershipOptionFormController(final MembershipOptionFormView view) throws CoreException {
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

    /**
     * Order matters: the listener leaves the previous draft's club property before the new draft
     * is loaded. It is then bound to the new one, the chooser is rebuilt from the current catalog,
     * and only then is the new club's catalog requested.
     */
    void openDraft(final MembershipOptionFxo fxo) {
        detachClubPropertyListener();
        // Loads an option rebuilt through the mapper rather than the passed fxo itself.
        final MembershipOptionFxo draft = fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null;
        if (draft != null) {
            // La copie ne garde que clubId : le club que la ligne a reçu de la liste des clubs reste choisi.
            draft.clubProperty().set(fxo.clubProperty().get());
        }
        model().loadObject(draft);
        attachClubPropertyListener();
        reloadTimeSlotChooser();
        triggerClubCatalogReload();
    }

    void openDraftDuplicate(final MembershipOptionFxo fxo) {
        openDraft(fxo);
        // Runs after openDraft so the suffix is applied to the loaded draft.
        model().duplicateSuffix();
    }

    void setTimeSlotCatalog(final List<MembershipOptionTimeSlotItem> catalog) {
        // A null catalog counts as empty. The copy keeps later changes to the caller's list out.
        this.catalogItems = catalog != null ? List.copyOf(catalog) : List.of();
        reloadTimeSlotChooser();
    }

    private void attachClubPropertyListener() {
        this.observedClubProperty = this.model().object().clubProperty();
        // The club id is updated before the reload so that triggerClubCatalogReload reads the new
        // id.
        this.clubPropertyListener = (obs, oldClub, newClub) -> {
            syncClubId(newClub);
            triggerClubCatalogReload();
        };
        this.observedClubProperty.addListener(this.clubPropertyListener);
    }

    private void detachClubPropertyListener() {
        // Both are null before the first draft is opened, so nothing is removed then.
        if (this.observedClubProperty != null && this.clubPropertyListener != null) {
            this.observedClubProperty.removeListener(this.clubPropertyListener);
        }
        this.observedClubProperty = null;
        this.clubPropertyListener = null;
    }

    private void syncClubId(final ClubDto club) {
        this.model().object().clubIdProperty().set(club != null ? club.getId() : null);
    }

    private void triggerClubCatalogReload() {
        if (this.clubCatalogReloader == null) {
            return;
        }
        final var fxo = this.model().object();
        Long clubId = fxo.clubIdProperty().get();
        // Falls back to the club's own id. For example, with no clubId and a club whose id is 7,
        // the reloader gets 7. With neither set, it gets null.
        if (clubId == null && fxo.clubProperty().get() != null) {
            clubId = fxo.clubProperty().get().getId();
        }
        this.clubCatalogReloader.accept(clubId);
    }

    /**
     * Selected ids missing from the catalog are dropped. A repeated id adds its item twice.
     */
    private void reloadTimeSlotChooser() {
        final List<Long> selectedIds = this.model().object().timeSlotIdsProperty().get();
        List<MembershipOptionTimeSlotItem> selected = new ArrayList<>();
        if (selectedIds != null) {
            for (final Long id : selectedIds) {
                this.catalogItems.stream()
                        .filter(item -> id.equals(item.id()))
                        .findFirst()
                        .ifPresent(selected::add);
            }
        }
        // Sorts case-insensitively, so "yoga" comes before "Zumba".
        selected.sort(Comparator.comparing(MembershipOptionTimeSlotItem::label, String.CASE_INSENSITIVE_ORDER));
        this.view().timeSlotChooser().load(this.catalogItems, selected);
    }

    /**
     * Returns null when there is no slot or the slot has no id. For example, course "Judo ", day
     * MONDAY, times 18:00 and 19:30, and room "Dojo" give the label "Judo — Lundi 18:00–19:30 —
     * Dojo".
     */
    static MembershipOptionTimeSlotItem toSlotItem(final CourseFxo course, final CourseTimeSlotFxo slot) {
        if (slot == null || slot.idProperty().get() == null) {
            return null;
        }
        final StringBuilder label = new StringBuilder();
        if (course != null && course.getName() != null && !course.getName().isBlank()) {
            label.append(course.getName().trim()).append(" — ");
        }
        final String day = slot.dayOfWeekProperty().get();
        label.append(DAY_LABELS.getOrDefault(day, day != null ? day : ""));
        // The time range is added only when both ends are set.
        if (slot.startTimeProperty().get() != null && slot.endTimeProperty().get() != null) {
            label.append(' ')
                    .append(slot.startTimeProperty().get())
                    .append("–")
                    .append(slot.endTimeProperty().get());
        }
        final String room = slot.placeNameProperty().get();
        if (room != null && !room.isBlank()) {
            label.append(" — ").append(room.trim());
        }
        return new MembershipOptionTimeSlotItem(slot.idProperty().get(), label.toString());
    }
}

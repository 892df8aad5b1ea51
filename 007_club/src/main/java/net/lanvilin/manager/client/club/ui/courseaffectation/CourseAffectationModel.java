/*
 * Drives the course affectation page. loadInitialData fetches clubs, then calls
 * reloadCourseChoices, which fetches the selected club's courses and time slots and then calls
 * applyFiltersAndReloadRows to fetch the table rows. Each fetch runs in the background through
 * CompletableFuture.supplyAsync, and its result comes back through Platform.runLater before any
 * observable list or property is touched. All page state lives in the view object and is reached
 * through the delegating accessors. Progress and errors are reported through the status message
 * property, which is bound to the view's status label.
 */
package net.lanvilin.manager.client.club.ui.courseaffectation;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.api.ClubApiService;
import net.lanvilin.manager.client.common.api.CourseAffectationApiService;
import net.lanvilin.manager.client.common.api.GroupEmailApiService;
import net.lanvilin.manager.client.common.ui.shell.RootBreadcrumbHub;
import net.lanvilin.manager.dto.AudienceSelectionLogic;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.CourseAffectationRowDto;
import net.lanvilin.manager.dto.GroupEmailChoicesDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;
import net.lanvilin.manager.dto.GroupEmailMembershipFilter;
import net.lanvilin.manager.dto.GroupEmailTimeSlotChoiceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads club members and course affectations for the currently selected courses and filters.
 */
public final class CourseAffectationModel
        extends DefaultObjectModel<CourseAffectationModel, CourseAffectationView, CourseAffectationViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(CourseAffectationModel.class);

    /** Page introduction shown in the breadcrumb area. */
    static final String PAGE_INTRO =
            "Licenciés inscrits aux cours du club. Sélectionnez un club et un filtre adhésion, "
                    + "des cours ou des créneaux, puis cliquez sur Appliquer "
                    + "(aucun cours sélectionné = tous les cours actifs).";

    @Override
    protected void initModel() {
        // Nothing needed at this step
    }

    @Override
    protected void showView() {
        // Sets the breadcrumb introduction each time the page is shown.
        RootBreadcrumbHub.get().setPageIntro(PAGE_INTRO);
    }

    @Override
    protected void initInnerComponents() {
        // Nothing needed at this step
    }

    @Override
    protected void bind() {
        // One-way binding, so from here on the label text changes only through
        // statusMessageProperty; setting the label's text directly would throw while it is bound.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Nothing needed at this step
    }

    /**
     * These accessors only delegate to the view object, so the model and the view share the same
     * lists and properties rather than copies.
     */
    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty selectedClubIdProperty() {
        return object().selectedClubIdProperty();
    }

    public ObservableList<Long> selectedCourseIds() {
        return object().selectedCourseIds();
    }

    public ObservableList<Long> selectedTimeSlotIds() {
        return object().selectedTimeSlotIds();
    }

    public StringProperty selectionModeProperty() {
        return object().selectionModeProperty();
    }

    public ObservableList<GroupEmailCourseChoiceDto> courseChoices() {
        return object().courseChoices();
    }

    public ObservableList<GroupEmailTimeSlotChoiceDto> timeSlotChoices() {
        return object().timeSlotChoices();
    }

    public StringProperty membershipFilterProperty() {
        return object().membershipFilterProperty();
    }

    public StringProperty selectionLogicProperty() {
        return object().selectionLogicProperty();
    }

    public ObservableList<CourseAffectationRowDto> rows() {
        return object().rows();
    }

    public StringProperty filterTextProperty() {
        return object().filterTextProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /** Loads clubs, selects the first one if none is selected, then reloads the selected club's courses. */
    public void loadInitialData() {
        statusMessageProperty().set("Chargement…");
        CompletableFuture.supplyAsync(() -> {
            try {
                return new ClubApiService().listAll();
            } catch (Exception e) {
                // Wraps checked API exceptions so the supplier can throw them. The future then
                // completes exceptionally and whenComplete receives the error.
                throw new RuntimeException(e);
            }
        }).whenComplete((clubs, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur clubs : " + rootMessage(err));
                return;
            }
            clubChoices().setAll(clubs);
            // Picks the first club only when nothing is selected yet, so a selection made earlier
            // survives the reload. With an empty club list no club is chosen, and
            // reloadCourseChoices then clears the page.
            if (!clubs.isEmpty() && selectedClubIdProperty().isEmpty().get()) {
                selectedClubIdProperty().set(Long.toString(clubs.getFirst().getId()));
            }
            reloadCourseChoices();
        }));
    }

    /** Reloads courses and time slots for the selected club. */
    public void reloadCourseChoices() {
        // Null when the id is blank or not numeric. Course and time slot choices and rows are
        // cleared so nothing from a previous club remains visible.
        Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            courseChoices().clear();
            timeSlotChoices().clear();
            rows().clear();
            return;
        }
        statusMessageProperty().set("Chargement des cours…");
        CompletableFuture.supplyAsync(() -> {
            try {
                return new GroupEmailApiService().loadChoices(clubId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((choices, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur : " + rootMessage(err));
                return;
            }
            // applyCourseChoices clears the rows first, and the row query below refills them.
            // Every club change or reload therefore ends with a fresh row fetch.
            applyCourseChoices(choices);
            statusMessageProperty().set(choices.getCourses().size() + " cours actif(s).");
            applyFiltersAndReloadRows();
        }));
    }

    /** Runs the affectation query with current UI filters. */
    public void applyFiltersAndReloadRows() {
        Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            return;
        }
        AudienceSelectionLogic selectionLogic = resolveSelectionLogic();
        // Any mode string other than the TIME_SLOTS name, including null, is treated as course
        // mode.
        boolean timeSlotMode = CourseAffectationViewObject.SelectionMode.TIME_SLOTS.name()
                .equals(selectionModeProperty().get());
        // When the combination mode needs an explicit selection, an empty list for the active mode
        // stops here without a request. Otherwise an empty list is sent as is.
        if (selectionLogic.requiresExplicitSelection()) {
            boolean emptySelection = timeSlotMode
                    ? selectedTimeSlotIds().isEmpty()
                    : selectedCourseIds().isEmpty();
            if (emptySelection) {
                rows().clear();
                statusMessageProperty().set(timeSlotMode
                        ? "Sélectionnez au moins un créneau pour ce mode de combinaison."
                        : "Sélectionnez au moins un cours pour ce mode de combinaison.");
                return;
            }
        }
        statusMessageProperty().set("Chargement des adhérents…");
        String membershipFilter = resolveMembershipFilter().name();
        // Immutable copies are taken on the UI thread so the background task never reads lists the
        // UI may still change. Only the active mode's ids are sent; the other list goes out empty.
        List<Long> courseIds = timeSlotMode ? List.of() : List.copyOf(selectedCourseIds());
        List<Long> timeSlotIds = timeSlotMode ? List.copyOf(selectedTimeSlotIds()) : List.of();
        String selectionLogicName = selectionLogic.name();
        CompletableFuture.supplyAsync(() -> {
            try {
                // Enum values cross to the service as their names.
                return new CourseAffectationApiService().list(clubId, courseIds, timeSlotIds, timeSlotMode,
                        membershipFilter, selectionLogicName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((list, err) -> Platform.runLater(() -> {
            if (err != null) {
                // Only this query logs its failure; the other loads report errors only in the
                // status message.
                LOG.warn("Course affectations load failed", err);
                statusMessageProperty().set("Erreur : " + rootMessage(err));
                return;
            }
            rows().setAll(list);
            // Singular form for zero and one: 0 gives "0 personne", 1 gives "1 personne", 3 gives
            // "3 personnes".
            statusMessageProperty().set(list.size() + (list.size() > 1 ? " personnes" : " personne"));
        }));
    }

    private void applyCourseChoices(final GroupEmailChoicesDto choices) {
        // Sorted by sort order, then by name ignoring case. For example, two courses with sort
        // order 1 named "karate" and "Judo" come out as Judo, then karate. Time slots keep the
        // server's order.
        courseChoices().setAll(choices.getCourses().stream()
                .sorted(Comparator.comparingInt(GroupEmailCourseChoiceDto::getSortOrder)
                        .thenComparing(GroupEmailCourseChoiceDto::getName, String.CASE_INSENSITIVE_ORDER))
                .toList());
        timeSlotChoices().setAll(choices.getTimeSlots());
        // Drops selected ids that the new choices no longer offer, so ids from another club or
        // from inactive courses are never sent.
        selectedCourseIds().removeIf(id -> choices.getCourses().stream().noneMatch(c -> id.equals(c.getId())));
        selectedTimeSlotIds().removeIf(id -> choices.getTimeSlots().stream().noneMatch(s -> id.equals(s.getId())));
        rows().clear();
    }

    private GroupEmailMembershipFilter resolveMembershipFilter() {
        try {
            // A null or unknown name falls back to ALL. A valid name is normalised through
            // canonical() before use.
            return GroupEmailMembershipFilter.valueOf(membershipFilterProperty().get()).canonical();
        } catch (IllegalArgumentException | NullPointerException ex) {
            return GroupEmailMembershipFilter.ALL;
        }
    }

    private AudienceSelectionLogic resolveSelectionLogic() {
        return AudienceSelectionLogic.parse(selectionLogicProperty().get());
    }

    private Long parseClubId() {
        String raw = selectedClubIdProperty().get();
        // Blank and non-numeric values both map to null, which every caller treats as "no club
        // selected".
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * supplyAsync delivers the error wrapped in a CompletionException, so its cause is the
     * RuntimeException created above. That wrapper's message is the original exception's toString,
     * for example "java.io.IOException: timeout". When there is no message, the class name is
     * shown instead.
     */
    private static String rootMessage(final Throwable err) {
        Throwable c = err.getCause() != null ? err.getCause() : err;
        return c.getMessage() != null ? c.getMessage() : c.getClass().getSimpleName();
    }
}

/*
 * Drives the course edit form. openDraft loads a copy of a course into the model, then re-links
 * person references, refreshes the choice lists, restores the style selection and sets up the
 * image field before selecting the first time slot. The handlers from initEventHandlers edit the
 * model's course object directly: its time slots, its instructor pool and each slot's instructor
 * assignments. Removing someone from the pool lists their slot assignments, asks for confirmation,
 * then removes them from the pool and from every slot. Club-specific choices and the stored image
 * are requested through CourseCrudModel, retrieved from the local facade.
 */
package net.lanvilin.manager.client.club.ui.course;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxmapper.CourseFxMapper;
import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.club.fxo.CourseInstructorFxo;
import net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo;
import net.lanvilin.manager.client.club.fxo.CourseTimeSlotInstructorFxo;
import net.lanvilin.manager.client.club.ui.licence.LicenceStyleChoiceSupport;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for editing a course.
 */
public final class CourseFormController extends AbstractController<CourseFormModel, CourseFormView> {

    /**
     * Created as an anonymous subclass; openDraft sends a course to a DTO and back through it, so
     * the form edits a copy rather than the object it was given.
     */
    private static final CourseFxMapper FXO_MAPPER = new CourseFxMapper() {
    };

    /**
     * Stays null until setStyleChoices is called; openDraft rewires the style combo only once this
     * is set.
     */
    private ObservableList<StyleFxo> styleChoices;

    public CourseFormController(final CourseFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {

    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Only a selected club that has an id updates clubId and triggers loading that club's form
        // choices; clearing the combo leaves clubId unchanged.
        view().clubCombo().valueProperty().addListener((obs, old, now) -> {
            if (now != null && now.getId() != null) {
                model().object().clubIdProperty().set(now.getId());
                model().localFacade().retrieve(CourseCrudModel.class).loadFormChoicesForClub(now.getId());
            }
        });

        view().styleCombo().valueProperty().addListener((obs, old, now) -> applyStyleSelection(now));

        // The slot editor follows the list selection and is given null when nothing is selected.
        view().timeSlotsList().getSelectionModel().selectedItemProperty().addListener((obs, old, now) ->
                view().bindTimeSlotEditor(now));

        // The new slot is appended and then selected, and the selection listener binds the editor
        // to it.
        view().addTimeSlotButton().setOnAction(e -> {
            final var slot = new CourseTimeSlotFxo();
            model().object().timeSlots().add(slot);
            view().timeSlotsList().getSelectionModel().select(slot);
        });

        view().removeTimeSlotButton().setOnAction(e -> {
            final var sel = view().timeSlotsList().getSelectionModel().getSelectedItem();
            if (sel == null) {
                return;
            }
            // The index is read before removal so the selection can stay at the same position:
            // removing index 2 of 3 slots leaves 2 slots, and min(2, 1) selects the new last one;
            // removing index 0 selects the slot that moved into position 0.
            final int index = view().timeSlotsList().getSelectionModel().getSelectedIndex();
            model().object().timeSlots().remove(sel);
            if (!model().object().timeSlots().isEmpty()) {
                final int nextIndex = Math.min(index, model().object().timeSlots().size() - 1);
                view().timeSlotsList().getSelectionModel().select(nextIndex);
            } else {
                // With no slots left there is nothing to select, so the editor is detached
                // explicitly.
                view().bindTimeSlotEditor(null);
            }
        });

        view().addInstructorButton().setOnAction(e ->
                model().object().instructors().add(new CourseInstructorFxo()));

        view().removeInstructorButton().setOnAction(e -> {
            final var sel = view().instructorsTable().getSelectionModel().getSelectedItem();
            if (sel == null) {
                return;
            }
            // The person id is read before the row is removed; it drives both the confirmation
            // list and the purge of slot assignments.
            final Long personId = sel.personIdProperty().get();
            final List<String> slotLines = listSlotUsageLines(personId);
            if (!confirmRemoveInstructorFromPool(instructorLabel(sel), slotLines)) {
                return;
            }
            model().object().instructors().remove(sel);
            // Assignments are purged after the pool change and the slot choices refreshed, so no
            // slot keeps a person who left the pool; a row without a person id removes nothing
            // from slots.
            removeFromAllSlots(personId);
            view().refreshSlotInstructorChoices();
        });

        // A blank assignment is added only when a slot is selected.
        view().addSlotInstructorButton().setOnAction(e -> {
            final var slot = view().timeSlotsList().getSelectionModel().getSelectedItem();
            if (slot != null) {
                slot.instructors().add(new CourseTimeSlotInstructorFxo());
            }
        });

        view().removeSlotInstructorButton().setOnAction(e -> {
            final var slot = view().timeSlotsList().getSelectionModel().getSelectedItem();
            final var sel = view().slotInstructorsTable().getSelectionModel().getSelectedItem();
            if (slot != null && sel != null) {
                slot.instructors().remove(sel);
            }
        });
    }

    /**
     * The list is kept for later drafts, wired into the combo, and the combo is then matched to
     * the course's current style id.
     */
    public void setStyleChoices(final ObservableList<StyleFxo> styles) {
        styleChoices = styles;
        view().wireStyleChoices(styles);
        syncStyleFromObject();
    }

    private void applyStyleSelection(final StyleFxo style) {
        // A null style clears styleId; the discipline field is refreshed in both cases.
        model().object().styleIdProperty().set(style != null ? style.formIdProperty().get() : null);
        view().disciplineField().setText(LicenceStyleChoiceSupport.disciplineLabel(style));
    }

    private void syncStyleFromObject() {
        view().syncStyleSelection(model().object().styleIdProperty().get());
    }

    void openDraft(final CourseFxo fxo) {
        // A null argument opens an empty new course.
        final var draft = fxo == null ? new CourseFxo() : FXO_MAPPER.toFxo(FXO_MAPPER.toDto(fxo));
        if (fxo != null) {
            // La copie ne garde que clubId : le club que la ligne a reçu de la liste des clubs reste choisi.
            draft.clubProperty().set(fxo.clubProperty().get());
        }
        // The object is loaded first because every step below reads or binds model().object().
        model().loadObject(draft);
        bindImageField();
        view().refreshInstructorPersonChoices();
        // Re-links loaded instructors and slot assignments to the PersonDto objects in
        // personChoices by matching ids.
        syncInstructorPersonRefs();
        syncSlotInstructorPersonRefs();
        view().refreshSlotInstructorChoices();
        if (styleChoices != null) {
            view().wireStyleChoices(styleChoices);
        }
        syncStyleFromObject();
        view().imageField().stripLoadedBinaryForPatch();

        // A new course has no formId, so only existing courses fetch their stored image remotely.
        final Long id = model().object().formIdProperty().get();
        if (id != null) {
            view().imageField().clearDisplayPreviewForRemoteFetch();
            model().localFacade().retrieve(CourseCrudModel.class).loadImageForForm(id);
        }

        // Done last so the selection listener binds the slot editor to the fully prepared object.
        selectInitialTimeSlot();
    }

    void applyRemoteImagePreview(final byte[] data, final String mimeType) {
        view().imageField().applyRemotePreview(data, mimeType);
    }

    private void bindImageField() {
        // The owner window is passed as a method reference, not as a value.
        view().imageField().bind(
                model().object().imageProperty(),
                model().object().imageMimeTypeProperty(),
                this::ownerWindow);
    }

    void openDraftDuplicate(final CourseFxo fxo) {
        openDraft(fxo);
        // The suffix is applied to the copy just opened, never to the row it came from.
        model().duplicateSuffix();
    }

    private void selectInitialTimeSlot() {
        if (model().object().timeSlots().isEmpty()) {
            view().bindTimeSlotEditor(null);
            return;
        }
        // Selecting the first slot fires the selection listener, which binds the editor.
        view().timeSlotsList().getSelectionModel().selectFirst();
    }

    private void syncInstructorPersonRefs() {
        // Each instructor whose personId matches a choice's id gets that PersonDto; rows with no
        // match keep their current person, and if ids repeat in the choices the last match wins.
        for (final PersonDto person : model().personChoices()) {
            if (person == null || person.getId() == null) {
                continue;
            }
            for (final var instructor : model().object().instructors()) {
                if (instructor.personIdProperty().get() != null
                        && instructor.personIdProperty().get().equals(person.getId())) {
                    instructor.personProperty().set(person);
                }
            }
        }
    }

    private void syncSlotInstructorPersonRefs() {
        for (final PersonDto person : model().personChoices()) {
            if (person == null || person.getId() == null) {
                continue;
            }
            // Same matching as for the pool, applied to every assignment in every slot.
            for (final CourseTimeSlotFxo slot : model().object().timeSlots()) {
                for (final CourseTimeSlotInstructorFxo instructor : slot.instructors()) {
                    if (instructor.personIdProperty().get() != null
                            && instructor.personIdProperty().get().equals(person.getId())) {
                        instructor.personProperty().set(person);
                    }
                }
            }
        }
    }

    /** Removes all slot assignments for the given person. */
    private void removeFromAllSlots(final Long personId) {
        // A null id would match assignments without a person, so nothing is removed.
        if (personId == null) {
            return;
        }
        for (final CourseTimeSlotFxo slot : model().object().timeSlots()) {
            slot.instructors().removeIf(i -> personId.equals(i.personIdProperty().get()));
        }
    }

    /**
     * Builds one line per slot where the person is assigned, as the slot summary followed by " · "
     * and the role label, or the summary alone when the role label is blank.
     */
    private List<String> listSlotUsageLines(final Long personId) {
        if (personId == null) {
            return List.of();
        }
        final List<String> lines = new ArrayList<>();
        for (final CourseTimeSlotFxo slot : model().object().timeSlots()) {
            for (final CourseTimeSlotInstructorFxo assignment : slot.instructors()) {
                if (!personId.equals(assignment.personIdProperty().get())) {
                    continue;
                }
                final String role = CourseTeachingRoleLabels.label(assignment.teachingRoleProperty().get());
                final String summary = CourseTimeSlotLabels.summary(slot);
                lines.add(role != null && !role.isBlank() ? summary + " · " + role : summary);
                // Stops after the first matching assignment in a slot, so a person assigned twice
                // to one slot still gives a single line.
                break;
            }
        }
        return lines;
    }

    /**
     * Prefers "last first" built from the linked person, then "#" plus the person id, then a
     * generic text; a person whose names are both null or blank falls through to the id.
     */
    private static String instructorLabel(final CourseInstructorFxo instructor) {
        if (instructor == null) {
            return "Cet instructeur";
        }
        final var person = instructor.personProperty().get();
        if (person != null) {
            final String last = Optional.ofNullable(person.getLastName()).orElse("").trim();
            final String first = Optional.ofNullable(person.getFirstName()).orElse("").trim();
            final String label = (last + " " + first).trim();
            if (!label.isEmpty()) {
                return label;
            }
        }
        final Long personId = instructor.personIdProperty().get();
        return personId != null ? "#" + personId : "Cet instructeur";
    }

    /**
     * Returns true only when OK is pressed; Cancel or closing the dialog returns false. When slot
     * lines exist, the title, the OK text and the danger style all signal the wider removal.
     */
    private boolean confirmRemoveInstructorFromPool(final String personLabel, final List<String> slotLines) {
        final Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
        dialog.initOwner(ownerWindow());
        final boolean hasSlots = slotLines != null && !slotLines.isEmpty();
        dialog.setTitle(hasSlots ? "Retirer du vivier et des créneaux" : "Retirer du vivier");
        dialog.setHeaderText(null);

        final Label intro = new Label(hasSlots
                ? personLabel + " est affecté aux créneaux suivants :"
                : "Retirer " + personLabel + " du vivier du cours ?");
        intro.setWrapText(true);
        final VBox content = new VBox(12, intro);
        content.setPadding(new Insets(4, 0, 0, 0));

        if (hasSlots) {
            final ListView<String> slotsList = new ListView<>();
            slotsList.getItems().setAll(slotLines);
            // The height grows by 28 per line from 36 and is capped at 220: 2 lines give 92, and 7
            // lines would give 232, so 220 is used.
            slotsList.setPrefHeight(Math.min(220, 36 + slotLines.size() * 28));
            slotsList.setPrefWidth(520);
            slotsList.setFocusTraversable(false);
            content.getChildren().add(slotsList);

            final Label warning = new Label(
                    "ATTENTION : cette action est irréversible.\n"
                            + "Le moniteur sera retiré du vivier du cours et de tous les créneaux listés ci-dessus.");
            warning.setWrapText(true);
            warning.setStyle("-fx-text-fill: #b91c1c; -fx-font-weight: bold;");
            content.getChildren().add(warning);
        }

        dialog.getDialogPane().setContent(content);
        dialog.getButtonTypes().setAll(ButtonType.CANCEL, ButtonType.OK);
        final Button ok = (Button) dialog.getDialogPane().lookupButton(ButtonType.OK);
        // lookupButton can return null, so the button is restyled only when found.
        if (ok != null) {
            ok.setText(hasSlots ? "Retirer du vivier et des créneaux" : "Retirer du vivier");
            if (hasSlots) {
                ok.getStyleClass().add("danger");
            }
        }
        return dialog.showAndWait().filter(ButtonType.OK::equals).isPresent();
    }

    private Window ownerWindow() {
        // Returns null when the view is not in a scene, and the dialog then has no owner.
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }
}

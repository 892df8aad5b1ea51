/*
 * Drives the licence form: keeps the bound LicenceFxo draft, the person, club and style combos,
 * the preview fields and the age-category warning in step. Listeners installed in
 * initEventHandlers react to person, season and category changes by suggesting an FFKDA category,
 * but only into a blank field, and by recomputing the warning. A reentrancy flag lets a user's
 * style choice write the draft's style and discipline, while the controller's own resyncs of the
 * combo write nothing back. openDraft binds a draft, rebuilt through the mapper when that
 * succeeds, and rematchCurrentDraft swaps person and club references for the instances in
 * refreshed lists. Inline person editing works only after setLinkedPersonEditSupport has supplied
 * a wave host.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.util.function.Consumer;

import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxmapper.LicenceFxMapper;
import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.ui.person.PersonFormDialog;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PersonLatestGradeDto;
import net.lanvilin.manager.util.FfkdaAgeCategorySupport;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Pilote le formulaire licence.
 */
public final class LicenceFormController extends AbstractController<LicenceFormModel, LicenceFormView> {

    /**
     * Shared mapper used by openDraft to turn an incoming LicenceFxo into a LicenceDto and back
     * into a fresh draft.
     */
    private static final LicenceFxMapper MAPPER = LicenceFxMapper.INSTANCE;

    /**
     * True while applyStyleSelection or syncStyleComboFromForm is running, so a combo selection
     * made by the controller itself is ignored by the style listener and never rewrites the draft.
     */
    private boolean applyingStyleSelection;

    /**
     * Style list from setStyleChoices or rematchCurrentDraft; while it is null,
     * syncStyleComboFromForm matches against the combo's own items instead.
     */
    private ObservableList<StyleFxo> styleChoices;

    /**
     * Host passed to PersonFormDialog.openEdit; while it is null, openLinkedPersonEdit returns
     * without opening anything.
     */
    private DefaultObjectModel<?, ?, ?> linkedPersonWaveHost;

    /**
     * Optional callback that receives the saved person; when it is null, the result of the inline
     * edit is dropped.
     */
    private Consumer<PersonDto> linkedPersonSavedHandler;

    /**
     * Instancie le contrôleur associé à la vue.
     *
     * @param view vue JavaFX
     *
     * @throws CoreException si l'initialisation échoue
     */
    public LicenceFormController(final LicenceFormView view) throws CoreException {
        super(view);
    }

    /**
     * Nothing to adapt here; all listeners are registered in initEventHandlers.
     */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Person and season both feed the category computation, so a change to either one re-runs
        // it.
        model().object().personProperty().addListener((obs, oldVal, newVal) -> {
            syncCategoryAgeFromPersonAndSeason();
        });
        model().object().seasonYearProperty().addListener((obs, oldVal, newVal) -> {
            syncCategoryAgeFromPersonAndSeason();
        });
        // A manual category change only needs the warning refreshed, not a new suggestion.
        model().object().categoryAgeProperty().addListener((obs, oldVal, newVal) -> {
            updateCategoryWarning();
        });
        view().editLinkedPersonButton().setOnAction(event -> openLinkedPersonEdit());
        // Visibility is decided once, when the handlers are installed, and is not rechecked later.
        view().editLinkedPersonButton().setVisible(PersonFormDialog.canEditPerson());
        // Besides the category sync, a new person refreshes the portrait and grade previews. The
        // edit button stays disabled while the combo is disabled or no saved person (one with a
        // non-null id) is selected.
        view().personCombo().valueProperty().addListener((obs, oldVal, newVal) -> {
            syncCategoryAgeFromPersonAndSeason();
            refreshPersonPreviewFields();
            view().editLinkedPersonButton().setDisable(view().personCombo().isDisabled()
                    || newVal == null || newVal.getId() == null);
        });
        view().styleCombo().valueProperty().addListener((obs, oldVal, newVal) -> applyStyleSelection(newVal));
    }

    /**
     * Returns null until the view is attached to a scene, in which case the dialog gets a null
     * owner.
     */
    private Window ownerWindow() {
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }

    /**
     * Returns quietly when the draft has no person, the person has no id yet, or no wave host was
     * set. Otherwise the dialog's saved person is forwarded to linkedPersonSavedHandler, if one is
     * registered.
     */
    void openLinkedPersonEdit() {
        final PersonDto person = model().object().personProperty().get();
        if (person == null || person.getId() == null || linkedPersonWaveHost == null) {
            return;
        }
        PersonFormDialog.openEdit(linkedPersonWaveHost, ownerWindow(), person.getId(), updated -> {
            if (linkedPersonSavedHandler != null) {
                linkedPersonSavedHandler.accept(updated);
            }
        });
    }

    /**
     * Câble l'édition inline d'un licencié depuis le formulaire licence.
     *
     * @param waveHost  hôte Wave émetteur
     * @param onSaved   callback après sauvegarde
     */
    public void setLinkedPersonEditSupport(final DefaultObjectModel<?, ?, ?> waveHost, final Consumer<PersonDto> onSaved) {
        // Both values are stored as given; passing a null host keeps inline editing disabled.
        this.linkedPersonWaveHost = waveHost;
        this.linkedPersonSavedHandler = onSaved;
    }

    /**
     * Renseigne les combos licencié et club.
     *
     * @param personDtos liste de licenciés
     * @param clubs liste de clubs
     */
    public void setChoices(final ObservableList<PersonDto> personDtos, final ObservableList<ClubDto> clubs) {
        // The lists are installed as the combos' items, and openDraft later reads these same items
        // to resolve the DTO's person and club.
        view().personCombo().setItems(personDtos);
        view().clubCombo().setItems(clubs);
    }

    /**
     * Renseigne les styles disponibles pour le combo.
     *
     * @param styles styles observables
     */
    public void setStyleChoices(final ObservableList<StyleFxo> styles) {
        // Stored before the combo is rewired so that the sync below matches the draft's style
        // against the new list.
        this.styleChoices = styles;
        view().wireStyleChoices(styles);
        syncStyleComboFromForm();
    }

    /**
     * Ouvre le formulaire sur une licence existante.
     *
     * @param fxo licence à éditer ({@code null} pour une nouvelle fiche)
     */
    public void openDraft(final LicenceFxo fxo) {
        // A null argument starts a blank draft, and the federation-mode availability is computed
        // with the linked-enrollment flag forced to false.
        if (fxo == null) {
            model().loadObject(null);
            syncStyleComboFromForm();
            view().syncFederationLicenceModeAvailability(false);
            return;
        }
        // A null DTO, which the mapper's name ties to an invalid season, binds the caller's fxo
        // directly. That path skips the category sync and the preview refresh.
        final LicenceDto dto = MAPPER.toDtoOrNullOnInvalidSeason(fxo);
        if (dto == null) {
            model().loadObject(fxo);
            syncStyleComboFromForm();
            view().syncFederationLicenceModeAvailability(fxo.linkedMembershipEnrollmentProperty().get());
            return;
        }
        // Otherwise the form edits a separate object rebuilt from the DTO, with person and club
        // resolved against the combos' current items, rather than the caller's fxo.
        final LicenceFxo edit = new LicenceFxo();
        MAPPER.fillFxo(edit, dto, view().personCombo().getItems(), view().clubCombo().getItems());
        model().loadObject(edit);
        // The style combo is aligned first under the guard flag, then the category is suggested
        // and the previews are filled from the newly bound person.
        syncStyleComboFromForm();
        syncCategoryAgeFromPersonAndSeason();
        refreshPersonPreviewFields();
        view().syncFederationLicenceModeAvailability(edit.linkedMembershipEnrollmentProperty().get());
    }

    /**
     * Réapplique les références métier sur le brouillon courant après rafraîchissement des listes.
     *
     * @param persons licenciés du club
     * @param clubs clubs
     * @param styles styles
     */
    public void rematchCurrentDraft(final ObservableList<PersonDto> persons, final ObservableList<ClubDto> clubs, final ObservableList<StyleFxo> styles) {
        // References are matched by id. For example, if the draft holds person id 7 from an older
        // list and the new list has another instance with id 7, that instance is set so the combo
        // can select it. An id not found in the new list leaves the old reference in place.
        final LicenceFxo fxo = model().object();
        if (fxo == null) {
            return;
        }
        final PersonDto person = fxo.personProperty().get();
        if (person != null && person.getId() != null && persons != null) {
            for (final PersonDto choice : persons) {
                if (person.getId().equals(choice.getId())) {
                    fxo.personProperty().set(choice);
                    break;
                }
            }
        }
        final ClubDto club = fxo.clubProperty().get();
        if (club != null && club.getId() != null && clubs != null) {
            for (final ClubDto choice : clubs) {
                if (club.getId().equals(choice.getId())) {
                    fxo.clubProperty().set(choice);
                    break;
                }
            }
        }
        // A null style list keeps the previous one, and the combo is still resynced against it.
        if (styles != null) {
            this.styleChoices = styles;
        }
        syncStyleComboFromForm();
        syncCategoryAgeFromPersonAndSeason();
    }

    /**
     * Applique le style sélectionné sur la licence.
     *
     * @param style style choisi
     */
    private void applyStyleSelection(final StyleFxo style) {
        // Re-entrant calls, including those triggered by syncStyleComboFromForm's own selection,
        // return without touching the draft.
        if (applyingStyleSelection) {
            return;
        }
        applyingStyleSelection = true;
        try {
            // Clearing the combo leaves the stored style and discipline unchanged.
            if (style == null) {
                return;
            }
            final String styleValue = LicenceStyleChoiceSupport.persistStyleValue(style);
            final String disciplineValue = LicenceStyleChoiceSupport.persistDisciplineValue(style);
            // A null style value keeps the current style, but the discipline is always
            // overwritten, with an empty string standing for none.
            if (styleValue != null) {
                model().object().styleProperty().set(styleValue);
            }
            model().object().mainDisciplineProperty().set(disciplineValue != null ? disciplineValue : "");
        } finally {
            applyingStyleSelection = false;
        }
    }

    /**
     * Aligne le combo style sur les champs persistés de la licence.
     */
    private void syncStyleComboFromForm() {
        // The flag makes the style listener skip this programmatic selection, so selecting the
        // matched item does not write it back to the draft.
        applyingStyleSelection = true;
        try {
            final String styleText = model().object().styleProperty().get();
            final StyleFxo matched = LicenceStyleChoiceSupport.findMatching(
                    styleChoices != null ? styleChoices : view().styleCombo().getItems(),
                    styleText);
            view().styleCombo().getSelectionModel().select(matched);
        } finally {
            applyingStyleSelection = false;
        }
    }

    /**
     * Propose la catégorie FFKDA d'après licencié et saison.
     */
    private void syncCategoryAgeFromPersonAndSeason() {
        // A computed category is written only when the field is blank. An existing value, even a
        // wrong one, is kept, and the warning reports the difference.
        final PersonDto person = model().object().personProperty().get();
        final Integer seasonYear = parseSeasonYear(model().object().seasonYearProperty().get());
        // Without a birth date or a parsable season, nothing is suggested, and the warning refresh
        // below hides the label.
        if (person == null || person.getBirthDate() == null || seasonYear == null) {
            updateCategoryWarning();
            return;
        }
        FfkdaAgeCategorySupport.computeCategory(person.getBirthDate(), seasonYear).ifPresent(computed -> {
            final String current = model().object().categoryAgeProperty().get();
            if (current == null || current.isBlank()) {
                model().object().categoryAgeProperty().set(computed);
            }
        });
        updateCategoryWarning();
    }

    /**
     * Affiche l'alerte de cohérence catégorie / FFKDA.
     */
    private void updateCategoryWarning() {
        // The label is shown only when a birth date and a season exist and categoryMismatch
        // reports a mismatch. Hiding it clears managed too, so it takes no layout space.
        final PersonDto person = model().object().personProperty().get();
        final Integer seasonYear = parseSeasonYear(model().object().seasonYearProperty().get());
        final String stored = model().object().categoryAgeProperty().get();
        final Label warning = view().categoryAgeWarningLabel();
        if (person == null || person.getBirthDate() == null || seasonYear == null) {
            warning.setText("");
            warning.setVisible(false);
            warning.setManaged(false);
            return;
        }
        if (!FfkdaAgeCategorySupport.categoryMismatch(stored, person.getBirthDate(), seasonYear)) {
            warning.setText("");
            warning.setVisible(false);
            warning.setManaged(false);
            return;
        }
        // With expected X and stored Y, the text reads "Catégorie attendue : X (saisi : Y)", and
        // the parenthesis is dropped when nothing is stored. If no category can be computed, the
        // label is still shown but left empty.
        FfkdaAgeCategorySupport.computeCategory(person.getBirthDate(), seasonYear)
                .ifPresentOrElse(expected -> warning.setText("Catégorie attendue : " + expected
                                + (stored != null && !stored.isBlank() ? " (saisi : " + stored + ")" : "")),
                        () -> warning.setText(""));
        warning.setVisible(true);
        warning.setManaged(true);
    }

    /**
     * Uses the same parser as the model's season converter, so the controller and the bound season
     * field read the text the same way.
     */
    private static Integer parseSeasonYear(final String raw) {
        return SportSeasonYears.parseSeasonYearInput(raw);
    }

    /**
     * The portrait comes from the selected person's photo bytes, and is given null when no person
     * is selected.
     */
    private void refreshPersonPreviewFields() {
        final PersonDto person = model().object().personProperty().get();
        final byte[] photo = person != null ? person.getPhotoData() : null;
        view().personPortraitField().applyImageBytes(photo, "");
        // A grade already on the draft wins; the person's latest grade is used only when the draft
        // has none.
        final PersonLatestGradeDto grade = model().object().latestGradeProperty().get() != null
                ? model().object().latestGradeProperty().get()
                : (person != null ? person.getLatestGrade() : null);
        view().latestGradeField().applyGrade(grade);
    }

    /**
     * Prépare une duplication.
     *
     * @param fxo licence source
     */
    void openDraftDuplicate(final LicenceFxo fxo) {
        // The draft is loaded the usual way and then duplicated. When the mapper succeeds, the
        // duplicate applies to the rebuilt copy, not to the caller's fxo.
        openDraft(fxo);
        model().duplicateSuffix();
    }

    /**
     * Signale si le brouillon est valide.
     *
     * @return {@code true} si le brouillon est valide
     */
    boolean isValid() {
        // Validity is decided entirely by the bound draft through the model.
        return model().isValid();
    }
}

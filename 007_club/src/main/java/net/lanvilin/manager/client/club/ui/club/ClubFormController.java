package net.lanvilin.manager.client.club.ui.club;

import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.StyleDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * JRebirth Controller.
 *
 */
public final class ClubFormController extends AbstractController<ClubFormModel, ClubFormView> {

    private static final ClubFxMapper MAPPER = new ClubFxMapper() {
    };

    /**
     * Default Constructor.
     *
     * @param view related mvc view
     *
     * @throws CoreException if the controller construction failed
     */
    public ClubFormController(final ClubFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void setComiteChoices(ObservableList<DistrictDto> choices) {
        view().comiteCombo().setItems(choices);
        // Keep the draft's comite in sync with the choices : whenever the list changes,
        // swap in the equivalent instance so the combo can pre-select it.
        choices.addListener((ListChangeListener<DistrictDto>) c -> resolveComiteFromChoices());
    }

    /**
     * Swaps the draft's comite for the instance with the same id from the loaded choices,
     * so the combo can select it.
     */
    private void resolveComiteFromChoices() {
        ClubFxo fxo = model().object();
        DistrictDto cur = fxo.comiteProperty().get();
        if (cur == null || cur.getId() == null) {
            return;
        }
        for (DistrictDto x : view().comiteCombo().getItems()) {
            if (x.getId() != null && x.getId().equals(cur.getId())) {
                fxo.comiteProperty().set(x);
                return;
            }
        }
    }

    /**
     * Prepares a full Club FXO.
     *
     * @param fxo the existing club to edit, or {@code null} for a new draft.
     */
    void openDraft(ClubFxo fxo) {
        // Copie : la ligne du tableau ne reçoit ni les saisies ni le suffixe de duplication.
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
        resolveComiteFromChoices();
        bindLogoField();
        view().logoField().stripLoadedBinaryForPatch();
    }

    /** (Re)binds the logo uploader to the current club's logo. */
    private void bindLogoField() {
        view().logoField().bind(model().object().logoProperty(), model().object().logoMimeTypeProperty(), this::ownerWindow);
    }

    /** Duplicate flow : open a fresh create draft pre-filled from {@code fxo}. */
    void openDraftDuplicate(ClubFxo fxo) {
        openDraft(fxo);
        model().duplicateSuffix();
    }

    boolean isNameValid() {
        String name = model().object().nameProperty().get();
        return name != null && !name.trim().isEmpty();
    }

    void loadStyleData(List<StyleDto> activities, List<Long> selectedIds) {
        view().activitiesPanel().loadStyles(activities, selectedIds);
    }

    void clearActivities() {
        view().activitiesPanel().clearAndShowLoading();
    }

    List<Long> getSelectedStyleIds() {
        return view().activitiesPanel().getSelectedStyleIds();
    }

    private Window ownerWindow() {
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }

}

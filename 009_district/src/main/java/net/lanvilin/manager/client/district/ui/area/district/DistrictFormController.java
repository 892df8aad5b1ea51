package net.lanvilin.manager.client.district.ui.area.district;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.district.fxmapper.DistrictFxMapper;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller of the committee draft sub-form.
 */
public final class DistrictFormController extends AbstractController<DistrictFormModel, DistrictFormView> {

    private static final DistrictFxMapper MAPPER = new DistrictFxMapper() {
    };

    public DistrictFormController(final DistrictFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void setLeagueChoices(final ObservableList<LeagueDto> choices) {
        view().leagueCombo().setItems(choices);
        choices.addListener((ListChangeListener<LeagueDto>) c -> resolveLeagueFromChoices());
    }

    private void resolveLeagueFromChoices() {
        final DistrictFxo fxo = model().object();
        final LeagueDto cur = fxo.leagueProperty().get();
        if (cur == null || cur.getId() == null) {
            return;
        }
        for (final LeagueDto l : view().leagueCombo().getItems()) {
            if (l.getId() != null && l.getId().equals(cur.getId())) {
                fxo.leagueProperty().set(l);
                return;
            }
        }
    }

    /** Loads the edit draft; {@code null} switches to create mode. */
    void openDraft(final DistrictFxo fxo) {
        final DistrictFxo draft = fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null;
        if (draft != null) {
            // La copie ne garde que l'id de la ligue : la ligue de la ligne (avec code et nom) reste choisie.
            draft.leagueProperty().set(fxo.leagueProperty().get());
        }
        model().loadObject(draft);
        resolveLeagueFromChoices();
    }

    /** Loads a copy of the row as draft, then applies the duplicate suffix. */
    void openDraftDuplicate(final DistrictFxo fxo) {
        openDraft(fxo);
        model().duplicateSuffix();
    }

    public boolean isValid() {
        return model().isValid();
    }

}

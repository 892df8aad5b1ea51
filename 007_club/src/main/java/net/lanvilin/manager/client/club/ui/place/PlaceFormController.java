package net.lanvilin.manager.client.club.ui.place;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.PlaceFxMapper;
import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur du formulaire Lieu. Les listes des combos de périmètre sont passées en paramètres ;
 * la visibilité des rangées de périmètre suit le périmètre du lieu ouvert.
 */
public final class PlaceFormController extends AbstractController<PlaceFormModel, PlaceFormView> {

    private static final PlaceFxMapper MAPPER = new PlaceFxMapper() {
    };

    /** {@inheritDoc} */
    public PlaceFormController(final PlaceFormView view) throws CoreException {
        super(view);
    }

    /** {@inheritDoc} Aucun adapter. */
    @Override
    protected void initEventAdapters() throws CoreException {
        // no adapters
    }

    /** {@inheritDoc} Aucun handler. */
    @Override
    protected void initEventHandlers() throws CoreException {
        // no reactive handlers
    }

    /** Pousse les listes fournies dans les combos de périmètre. */
    void setScopeLists(final ObservableList<FederationDto> federations, final ObservableList<LeagueDto> leagues,
            final ObservableList<DistrictDto> comites, final ObservableList<ClubDto> clubs) {
        view().federationCombo().setItems(federations);
        view().leagueCombo().setItems(leagues);
        view().comiteCombo().setItems(comites);
        view().clubCombo().setItems(clubs);
    }

    /** Ouvre un draft vierge (fxo null) ou charge une entité existante; ajuste la visibilité. */
    void openDraft(final PlaceFxo fxo) {
        if (fxo == null) {
            model().loadObject(new PlaceFxo());
            view().applyScopeVisibility(ScopeLevel.CLUB);
        } else {
            // Copie : la ligne du tableau ne reçoit pas les saisies ; les cibles de périmètre reprennent les choix des combos.
            final PlaceFxo draft = new PlaceFxo();
            MAPPER.fillFxo(draft, MAPPER.toDto(fxo), view().federationCombo().getItems(), view().leagueCombo().getItems(),
                    view().comiteCombo().getItems(), view().clubCombo().getItems());
            model().loadObject(draft);
            view().applyScopeVisibility(fxo.scopeLevelProperty().get());
        }
    }

    /** Ouvre le lieu donné puis applique le suffixe de duplication. */
    void openDraftDuplicate(final PlaceFxo fxo) {
        openDraft(fxo);
        model().duplicateSuffix();
    }
}

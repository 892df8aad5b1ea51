package net.lanvilin.manager.client.common.ui.personscopemandate;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur du formulaire mandat (sélections, brouillon, validation UI).
 */
public final class PersonScopeMandateFormController extends AbstractController<PersonScopeMandateFormModel, PersonScopeMandateFormView> {

    /** Met à jour l’indication de liste de clubs vide quand les clubs changent. */
    private javafx.collections.ListChangeListener<ClubDto> clubItemsListener;

    public PersonScopeMandateFormController(final PersonScopeMandateFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // no-op
    }
    @Override
    protected void initEventHandlers() throws CoreException {
        // Rafraîchit l’indication quand la liste des clubs change.
        clubItemsListener = c -> view().updateClubEmptyHint();
        view().clubCombo().getItems().addListener(clubItemsListener);
    }

    /**
     Peuple les comboboxes des listes de choix globales (personne, fédération, ligue, comité, club).

     <p>Appelée à l’ouverture de la vue CRUD pour alimenter les dropdowns. Les listes sont partagées
     avec les combos (pas de copie).</p>

     @param persons liste des personnes disponibles
     @param federations liste des fédérations disponibles
     @param leagues liste des ligues disponibles
     @param comites liste des comités disponibles
     @param clubs liste des clubs disponibles
     */
    void setLists(final javafx.collections.ObservableList<PersonFxo> persons,
            final javafx.collections.ObservableList<net.lanvilin.manager.dto.FederationDto> federations,
            final javafx.collections.ObservableList<net.lanvilin.manager.dto.LeagueDto> leagues,
            final javafx.collections.ObservableList<net.lanvilin.manager.dto.DistrictDto> comites,
            final javafx.collections.ObservableList<ClubDto> clubs) {
        view().personCombo().setItems(persons);
        view().federationCombo().setItems(federations);
        view().leagueCombo().setItems(leagues);
        view().comiteCombo().setItems(comites);
        view().clubCombo().setItems(clubs);
        // The combo now holds a different list, so the empty hint is recomputed directly here.
        view().updateClubEmptyHint();
    }

    /**
     Ouvre un brouillon de mandat — soit formé pour nouveau, soit adopté depuis une ligne existante.

     <p>Si {@code fxo} est {@code null}, un nouveau mandat vide est chargé au niveau fédération.
     Sinon les valeurs de la ligne pré-remplissent tous les champs (personne verrouillée pour un mandat déjà enregistré).</p>

     @param fxo ligne existante à éditer, ou {@code null} pour un nouveau mandat
     */
    void openDraft(final PersonScopeMandateFxo fxo) {
        // A new mandate gets a fresh object shown at FEDERATION level, and the person can be
        // chosen.
        if (fxo == null) {
            model().loadObject(new PersonScopeMandateFxo());
            view().applyScopeVisibility(net.lanvilin.manager.dto.ScopeLevel.FEDERATION);
            view().personCombo().setDisable(false);
            return;
        }
        // The row instance itself is loaded, not a copy.
        model().loadObject(fxo);
        // The permission catalog is rebuilt for the loaded row's selected keys.
        model().refreshPermissionLists();
        view().applyScopeVisibility(fxo.scopeLevelProperty().get());
        view().updateClubEmptyHint();
        // The person is locked only when the row has a form id, that is, once the mandate has been
        // saved.
        view().personCombo().setDisable(fxo.formIdProperty().get() != null);
    }

    /**
     * openDraft locks the person for a saved row. Re-enabling it has to come after both openDraft
     * and duplicateSuffix.
     */
    void openDraftDuplicate(final PersonScopeMandateFxo fxo) {
        openDraft(fxo);
        model().duplicateSuffix();
        view().personCombo().setDisable(false);
    }

    boolean isValid() {
        return model().isValid();
    }
}

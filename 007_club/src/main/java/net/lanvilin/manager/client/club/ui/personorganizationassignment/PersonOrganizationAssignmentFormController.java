/*
 * Controller for a form that edits a person's assignment to an organization. setLists fills the
 * six combo boxes, and openDraft loads a working copy of a table row into the model, so edits
 * never reach the row itself. setLists must run first, because the copy's references are resolved
 * against the combos' items. A null row opens an empty draft at club scope, and a duplicate is a
 * normal draft followed by the model's duplicateSuffix.
 */
package net.lanvilin.manager.client.club.ui.personorganizationassignment;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.PersonOrganizationAssignmentFxMapper;
import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class PersonOrganizationAssignmentFormController
        extends AbstractController<PersonOrganizationAssignmentFormModel, PersonOrganizationAssignmentFormView> {

    /**
     * The empty anonymous body lets the mapper type be instantiated with only the methods it
     * defines itself.
     */
    private static final PersonOrganizationAssignmentFxMapper MAPPER = new PersonOrganizationAssignmentFxMapper() {
    };

    public PersonOrganizationAssignmentFormController(final PersonOrganizationAssignmentFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    /**
     * JavaFX setItems uses each list directly, so later changes to these lists show up in the
     * combos.
     */
    void setLists(final ObservableList<PersonFxo> persons, final ObservableList<OrganizationalFunctionDto> functions,
            final ObservableList<FederationDto> federations, final ObservableList<LeagueDto> leagues, final ObservableList<DistrictDto> comites,
            final ObservableList<ClubDto> clubs) {
        view().personCombo().setItems(persons);
        view().organizationalFunctionCombo().setItems(functions);
        view().federationCombo().setItems(federations);
        view().leagueCombo().setItems(leagues);
        view().comiteCombo().setItems(comites);
        view().clubCombo().setItems(clubs);
    }

    void openDraft(final PersonOrganizationAssignmentFxo fxo) {
        if (fxo == null) {
            // A null row means a new entry, and the club-level fields are shown by default.
            model().loadObject(new PersonOrganizationAssignmentFxo());
            view().applyScopeVisibility(ScopeLevel.CLUB);
            return;
        }
        // Copie : la ligne du tableau ne reçoit pas les saisies ; les références reprennent les choix des combos.
        final PersonOrganizationAssignmentFxo draft = new PersonOrganizationAssignmentFxo();
        // The round trip through the DTO rebuilds the references from the combos' own item
        // objects, so the combos can select them.
        MAPPER.fillFxo(draft, MAPPER.toDto(fxo), view().personCombo().getItems(),
                view().organizationalFunctionCombo().getItems(), view().federationCombo().getItems(),
                view().leagueCombo().getItems(), view().comiteCombo().getItems(), view().clubCombo().getItems());
        // Le DTO ne garde que l'id de la fonction : celle de la ligne garde son libellé, même hors des choix.
        draft.organizationalFunctionProperty().set(fxo.organizationalFunctionProperty().get());
        model().loadObject(draft);
        // Visibility follows the source row's scope, not the draft's.
        view().applyScopeVisibility(fxo.scopeLevelProperty().get());
    }

    void openDraftDuplicate(final PersonOrganizationAssignmentFxo fxo) {
        // The draft must be loaded before duplicateSuffix runs, so the model already holds the
        // copy.
        openDraft(fxo);
        model().duplicateSuffix();
    }
}

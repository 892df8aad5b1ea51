/*
 * Drives the family add/update form by binding the address text fields both ways to the loaded
 * FamilyFxo and keeping the persons offered in the member picker. REST requests go out as JRebirth
 * waves, and their results come back through the do…Done handlers for the return wave types
 * registered in initModel. openFor runs first for each draft, since it loads the object and picks
 * the member mode. For a family with an id, each member add, removal or household-manager change
 * is sent at once and followed by a refetch; for a new family the rows are only staged and read
 * back with stagedMemberPersonIds.
 */
package net.lanvilin.manager.client.common.ui.family;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxmapper.FamilyFxMapper;
import net.lanvilin.manager.client.common.fxo.FamilyFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.FamilyRestService;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;
import net.lanvilin.manager.dto.FamilyMemberDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data model backing the family add/update draft form.
 */
public final class FamilyFormModel extends DefaultObjectModel<FamilyFormModel, FamilyFormView, FamilyFxo> {

    private static final Logger LOG = LoggerFactory.getLogger(FamilyFormModel.class);

    private static final FamilyFxMapper FAMILY_MAPPER = new FamilyFxMapper();

    /**
     * Picker entries for the members field, filled from whichever person list request was last
     * answered, and emptied on open, on clear and on a failed list fetch.
     */
    private final ObservableList<FormListAddField.PersonChoice> catalogChoices = FXCollections.observableArrayList();

    /**
     * Success callback of the add or remove request in flight. Only one is held, so a request sent
     * before the previous answer replaces it; it is run at most once and reset to null on success
     * or error.
     */
    private Runnable pendingMemberReload;

    @Override
    protected void initModel() {
        listen(FamilyRestService.GET_FAMILY.returnWaveType());
        listen(PersonRestService.LIST_PERSONS_WITHOUT_FAMILY.returnWaveType());
        listen(PersonRestService.LIST_PERSONS_ADDABLE_TO_FAMILY.returnWaveType());
        listen(FamilyRestService.ADD_FAMILY_MEMBER.returnWaveType());
        listen(FamilyRestService.REMOVE_FAMILY_MEMBER.returnWaveType());
        listen(FamilyRestService.UPDATE_FAMILY_MEMBER_HOUSEHOLD_MANAGER.returnWaveType());
    }

    @Override
    protected void bind() {
        final FamilyFormView view = view();
        final FamilyFxo object = object();
        // Bidirectional binding first copies the FamilyFxo's value into the field, so the field's
        // initial text, such as the country field's "France", is replaced by the object's value.
        view.nameField().textProperty().bindBidirectional(object.nameProperty());
        view.addrStreetField().textProperty().bindBidirectional(object.addrStreetProperty());
        view.addrAppartmentField().textProperty().bindBidirectional(object.addrAppartmentProperty());
        view.postalCodeField().textProperty().bindBidirectional(object.postalCodeProperty());
        view.cityField().textProperty().bindBidirectional(object.cityProperty());
        view.countryField().textProperty().bindBidirectional(object.countryProperty());
        view.membersField().setCatalog(catalogChoices);
        view.membersField().setFamilyMemberTable(true);
    }

    @Override
    protected void unbind() {
        final FamilyFormView view = view();
        final FamilyFxo object = object();
        view.nameField().textProperty().unbindBidirectional(object.nameProperty());
        view.addrStreetField().textProperty().unbindBidirectional(object.addrStreetProperty());
        view.addrAppartmentField().textProperty().unbindBidirectional(object.addrAppartmentProperty());
        view.postalCodeField().textProperty().unbindBidirectional(object.postalCodeProperty());
        view.cityField().textProperty().unbindBidirectional(object.cityProperty());
        view.countryField().textProperty().unbindBidirectional(object.countryProperty());
    }

    public void openFor(final FamilyFxo row) {
        // The row is run through toDto and then toFxo before loading, and null opens a new empty
        // FamilyFxo.
        final FamilyFxo fxo = row != null
                ? FAMILY_MAPPER.toFxo(FAMILY_MAPPER.toDto(row))
                : new FamilyFxo();
        loadObject(fxo);
        // Emptied so choices from the previous draft are not offered while the new list request is
        // pending.
        catalogChoices.clear();
        view().membersField().memberRows().setAll(fxo.members());
        view().membersField().clearPicker();
        // The form id decides the mode: with an id, member changes go to the server at once;
        // without one, they are only staged in the table.
        final Long familyId = fxo.formIdProperty().get();
        if (familyId != null) {
            view().membersField().setImmediateMode(true, this::requestAddMember, this::requestRemoveMember, this::requestHouseholdManagerChange);
            // Refetches the family so doGetFamilyDone replaces the table with the server's member
            // list, and limits the catalog to persons addable to this family id.
            returnData(FamilyRestService.class, FamilyRestService.GET_FAMILY,
                    WBuilder.waveData(FamilyRestService.FAMILY_ID, familyId));
            reloadCatalog(familyId);
        } else {
            view().membersField().setImmediateMode(false, null, null);
            // A new family offers only persons that belong to no family yet.
            returnData(PersonRestService.class, PersonRestService.LIST_PERSONS_WITHOUT_FAMILY);
        }
    }

    /**
     * Reads the ids of the staged member rows and drops rows without a person id; rows with ids 4,
     * null and 9 give a mutable list [4, 9].
     */
    public List<Long> stagedMemberPersonIds() {
        return view().membersField().memberRows().stream()
                .map(member -> member.personIdProperty().get())
                .filter(id -> id != null)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public boolean isValid() {
        return object().isValid();
    }

    public void loadObject(final FamilyFxo fxo) {
        object(fxo != null ? fxo : new FamilyFxo());
    }

    /**
     * Resets the object and empties the catalog, member table and picker, but leaves the member
     * mode set by the last openFor.
     */
    public void clear() {
        object().clear();
        catalogChoices.clear();
        view().membersField().memberRows().clear();
        view().membersField().clearPicker();
    }

    /**
     * Renames through the object's duplicateSuffix, then clears members both on the object and in
     * the table, so a duplicate starts with no members.
     */
    public void duplicateSuffix() {
        object().duplicateSuffix();
        object().members().clear();
        view().membersField().memberRows().clear();
    }

    /**
     * Sends the add for the loaded family and keeps onSuccess until doAddFamilyMemberDone; without
     * a family id it returns at once and onSuccess never runs.
     */
    private void requestAddMember(final long personId, final Runnable onSuccess) {
        final Long familyId = object().formIdProperty().get();
        if (familyId == null) {
            return;
        }
        pendingMemberReload = onSuccess;
        returnData(FamilyRestService.class, FamilyRestService.ADD_FAMILY_MEMBER,
                WBuilder.waveData(FamilyRestService.FAMILY_ID, familyId),
                WBuilder.waveData(FamilyRestService.PERSON_ID, personId));
    }

    /**
     * Same flow as the add request, answered by doRemoveFamilyMemberDone.
     */
    private void requestRemoveMember(final long personId, final Runnable onSuccess) {
        final Long familyId = object().formIdProperty().get();
        if (familyId == null) {
            return;
        }
        pendingMemberReload = onSuccess;
        returnData(FamilyRestService.class, FamilyRestService.REMOVE_FAMILY_MEMBER,
                WBuilder.waveData(FamilyRestService.FAMILY_ID, familyId),
                WBuilder.waveData(FamilyRestService.PERSON_ID, personId));
    }

    /**
     * Unlike add and remove, no callback is kept; the answer handler refetches the family to
     * refresh the table.
     */
    private void requestHouseholdManagerChange(final long personId, final boolean householdManager) {
        final Long familyId = object().formIdProperty().get();
        if (familyId == null) {
            return;
        }
        returnData(FamilyRestService.class, FamilyRestService.UPDATE_FAMILY_MEMBER_HOUSEHOLD_MANAGER,
                WBuilder.waveData(FamilyRestService.FAMILY_ID, familyId),
                WBuilder.waveData(FamilyRestService.PERSON_ID, personId),
                WBuilder.waveData(FamilyRestService.HOUSEHOLD_MANAGER, householdManager));
    }

    private void reloadCatalog(final long familyId) {
        returnData(PersonRestService.class, PersonRestService.LIST_PERSONS_ADDABLE_TO_FAMILY,
                WBuilder.waveData(PersonRestService.ADDABLE_FAMILY_ID, familyId));
    }

    /**
     * Replaces the members on the object and in the table with the fetched list so both agree; a
     * fetch error or a null family leaves them unchanged.
     */
    public void doGetFamilyDone(final FamilyFxo family, final Wave wave) {
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Famille", err -> { })) {
            return;
        }
        if (family == null) {
            return;
        }
        object().members().setAll(family.members());
        view().membersField().memberRows().setAll(family.members());
    }

    public void doListPersonsWithoutFamilyDone(final List<PersonFxo> list, final Wave wave) {
        // The error callback given here empties the catalog, so no stale persons stay pickable.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Personnes sans famille", err -> catalogChoices.clear())) {
            return;
        }
        catalogChoices.setAll(toChoices(list));
    }

    /**
     * Same handling as the without-family list, for the addable list requested by reloadCatalog.
     */
    public void doListPersonsAddableToFamilyDone(final List<PersonFxo> list, final Wave wave) {
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Personnes ajoutables", err -> catalogChoices.clear())) {
            return;
        }
        catalogChoices.setAll(toChoices(list));
    }

    public void doAddFamilyMemberDone(final FamilyMemberDto member, final Wave wave) {
        // On error the stored callback is dropped without running.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Ajout membre", err -> pendingMemberReload = null)) {
            return;
        }
        // The callback runs before the refetch is sent, then is cleared so a later answer cannot
        // run it twice.
        if (pendingMemberReload != null) {
            pendingMemberReload.run();
            pendingMemberReload = null;
        }
        // Refetches the family and the addable persons, so the table and picker follow the
        // server's state after the change.
        final Long familyId = object().formIdProperty().get();
        if (familyId != null) {
            returnData(FamilyRestService.class, FamilyRestService.GET_FAMILY,
                    WBuilder.waveData(FamilyRestService.FAMILY_ID, familyId));
            reloadCatalog(familyId);
        }
    }

    /**
     * Same flow as doAddFamilyMemberDone, for a removal.
     */
    public void doRemoveFamilyMemberDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Retrait membre", err -> pendingMemberReload = null)) {
            return;
        }
        if (pendingMemberReload != null) {
            pendingMemberReload.run();
            pendingMemberReload = null;
        }
        final Long familyId = object().formIdProperty().get();
        if (familyId != null) {
            returnData(FamilyRestService.class, FamilyRestService.GET_FAMILY,
                    WBuilder.waveData(FamilyRestService.FAMILY_ID, familyId));
            reloadCatalog(familyId);
        }
    }

    public void doUpdateFamilyMemberHouseholdManagerDone(final FamilyMemberDto member, final Wave wave) {
        // The family is refetched whether or not the update failed, so the table shows the
        // server's household-manager flags; the catalog is not reloaded because membership did not
        // change.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Responsable du foyer", err -> { })) {
            final Long familyId = object().formIdProperty().get();
            if (familyId != null) {
                returnData(FamilyRestService.class, FamilyRestService.GET_FAMILY,
                        WBuilder.waveData(FamilyRestService.FAMILY_ID, familyId));
            }
            return;
        }
        final Long familyId = object().formIdProperty().get();
        if (familyId != null) {
            returnData(FamilyRestService.class, FamilyRestService.GET_FAMILY,
                    WBuilder.waveData(FamilyRestService.FAMILY_ID, familyId));
        }
    }

    private static List<FormListAddField.PersonChoice> toChoices(final List<PersonFxo> persons) {
        // A null list gives an empty list; Stream.toList returns an unmodifiable list, which
        // setAll only reads.
        if (persons == null) {
            return List.of();
        }
        return persons.stream()
                .map(FamilyFormModel::toChoice)
                .filter(choice -> choice != null)
                .toList();
    }

    private static FormListAddField.PersonChoice toChoice(final PersonFxo person) {
        // Persons without an id give null, which toChoices filters out.
        if (person == null || person.formIdProperty().get() == null) {
            return null;
        }
        final String code = person.codeAdherentProperty().get();
        final String label = FamilyPersonLabels.pickerLabelFromFxo(person);
        return new FormListAddField.PersonChoice(person.formIdProperty().get(), label,
                person.lastNameProperty().get(), person.firstNameProperty().get(), code, null, null);
    }
}

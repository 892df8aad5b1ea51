/*
 * Backs a competition edit form: it joins the view's text fields, date pickers and check box
 * straight to the loaded CompetitionsFxo, and links each lookup combo to a list of choices and a
 * selected-item property. Choices are filled from outside. Selections flow into the object as ids
 * through listeners, and flow back through the sync methods, which look each stored id up in its
 * choice list. loadObject and clear re-run the weight-category copy, the visibility pass and every
 * sync in turn, because those values are not bound to the object. Field visibility is recomputed
 * from the organizer kind, so it must run after the object is in place.
 */
package net.lanvilin.manager.client.common.ui.competition.competition;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PlaceDto;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class CompetitionsFormModel extends DefaultObjectModel<CompetitionsFormModel, CompetitionsFormView, CompetitionsFxo> {

    /**
     * Items for the organizer club combo, handed to the view in bind; the lists are filled by
     * callers through the accessors below.
     */
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /** Places offered in the place combo. */
    private final ObservableList<PlaceDto> placeChoices = FXCollections.observableArrayList();
    private final ObservableList<FederationDto> federationChoices = FXCollections.observableArrayList();
    private final ObservableList<LeagueDto> leagueChoices = FXCollections.observableArrayList();
    private final ObservableList<DistrictDto> districtChoices = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> organizerClubOrgChoices = FXCollections.observableArrayList();
    private final ObservableList<CompetitionDto> qualifiesForChoices = FXCollections.observableArrayList();

    /**
     * Each selected-item property holds a DTO picked from its choice list, while the object holds
     * only the id, so listeners and sync methods move values between the two.
     */
    private final ObjectProperty<ClubDto> selectedOrganizerClub = new SimpleObjectProperty<>();
    private final ObjectProperty<PlaceDto> selectedPlace = new SimpleObjectProperty<>();
    private final ObjectProperty<FederationDto> selectedOrganizerFederation = new SimpleObjectProperty<>();
    private final ObjectProperty<LeagueDto> selectedOrganizerLeague = new SimpleObjectProperty<>();
    private final ObjectProperty<DistrictDto> selectedOrganizerDistrict = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto> selectedOrganizerClubOrg = new SimpleObjectProperty<>();
    private final ObjectProperty<CompetitionDto> selectedQualifiesFor = new SimpleObjectProperty<>();

    /** Selected weight category ids, copied from the object when it is loaded. */
    private final ObservableList<Long> selectedWeightCategoryIds = FXCollections.observableArrayList();

    /**
     * Live list, not a copy: callers may edit it, and loadObject or clear replace its contents
     * wholesale.
     */
    public ObservableList<Long> selectedWeightCategoryIds() {
        return selectedWeightCategoryIds;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public ObservableList<PlaceDto> placeChoices() {
        return placeChoices;
    }

    public ObservableList<FederationDto> federationChoices() {
        return federationChoices;
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return leagueChoices;
    }

    public ObservableList<DistrictDto> districtChoices() {
        return districtChoices;
    }

    public ObservableList<ClubDto> organizerClubOrgChoices() {
        return organizerClubOrgChoices;
    }

    public ObservableList<CompetitionDto> qualifiesForChoices() {
        return qualifiesForChoices;
    }

    @Override
    protected void bind() {
        // bindBidirectional first copies the second property into the first, so each view control
        // starts out showing the object's value, or the selection's value for combos.
        final var v = view();
        final var o = object();
        v.nameField().textProperty().bindBidirectional(o.nameProperty());
        v.disciplineField().textProperty().bindBidirectional(o.disciplineProperty());
        v.activeBox().selectedProperty().bindBidirectional(o.activeProperty());
        v.locationField().textProperty().bindBidirectional(o.locationProperty());
        v.startPicker().valueProperty().bindBidirectional(o.startDateProperty());
        v.endPicker().valueProperty().bindBidirectional(o.endDateProperty());
        v.organizerKindCombo().valueProperty().bindBidirectional(o.organizerKindProperty());
        // Items are set before the combo values are bound, so a bound selection can match an entry
        // already in the list.
        v.organizerClubCombo().setItems(clubChoices);
        v.placeCombo().setItems(placeChoices);
        v.organizerFederationCombo().setItems(federationChoices);
        v.organizerLeagueCombo().setItems(leagueChoices);
        v.organizerDistrictCombo().setItems(districtChoices);
        v.organizerClubOrgCombo().setItems(organizerClubOrgChoices);
        v.qualifiesForCombo().setItems(qualifiesForChoices);

        // Combos link to local selection properties rather than to the object, because the object
        // stores ids and the combos hold DTOs.
        v.organizerClubCombo().valueProperty().bindBidirectional(selectedOrganizerClub);
        v.placeCombo().valueProperty().bindBidirectional(selectedPlace);
        v.organizerFederationCombo().valueProperty().bindBidirectional(selectedOrganizerFederation);
        v.organizerLeagueCombo().valueProperty().bindBidirectional(selectedOrganizerLeague);
        v.organizerDistrictCombo().valueProperty().bindBidirectional(selectedOrganizerDistrict);
        v.organizerClubOrgCombo().valueProperty().bindBidirectional(selectedOrganizerClubOrg);
        v.qualifiesForCombo().valueProperty().bindBidirectional(selectedQualifiesFor);

        // Vers l'objet courant, non ceux liés avant lui ; un null passager (liste de choix remplacée ou pas encore chargée) ne l'efface pas.
        selectedOrganizerClub.addListener((obs, prev, next) -> { if (next != null && next.getId() != null) { object().organizerClubIdProperty().set(next.getId()); } });
        selectedPlace.addListener((obs, prev, next) -> { if (next != null && next.getId() != null) { object().placeIdProperty().set(next.getId()); } });
        selectedOrganizerFederation.addListener((obs, prev, next) -> { if (next != null && next.getId() != null) { object().organizerFederationIdProperty().set(next.getId()); } });
        selectedOrganizerLeague.addListener((obs, prev, next) -> { if (next != null && next.getId() != null) { object().organizerLeagueIdProperty().set(next.getId()); } });
        selectedOrganizerDistrict.addListener((obs, prev, next) -> { if (next != null && next.getId() != null) { object().organizerDistrictIdProperty().set(next.getId()); } });
        selectedOrganizerClubOrg.addListener((obs, prev, next) -> { if (next != null && next.getId() != null) { object().organizerClubIdProperty().set(next.getId()); } });
        selectedQualifiesFor.addListener((obs, prev, next) -> { if (next != null && next.getId() != null) { object().qualifiesForCompetitionIdProperty().set(next.getId()); } });

        // Runs once the bindings exist, so the first layout reflects the organizer kind already in
        // the object.
        applyClubLocalVisibility();
    }

    @Override
    protected void unbind() {
        final var v = view();
        final var o = object();
        v.nameField().textProperty().unbindBidirectional(o.nameProperty());
        v.disciplineField().textProperty().unbindBidirectional(o.disciplineProperty());
        v.activeBox().selectedProperty().unbindBidirectional(o.activeProperty());
        v.locationField().textProperty().unbindBidirectional(o.locationProperty());
        v.startPicker().valueProperty().unbindBidirectional(o.startDateProperty());
        v.endPicker().valueProperty().unbindBidirectional(o.endDateProperty());
        v.organizerKindCombo().valueProperty().unbindBidirectional(o.organizerKindProperty());
        v.organizerClubCombo().valueProperty().unbindBidirectional(selectedOrganizerClub);
        v.placeCombo().valueProperty().unbindBidirectional(selectedPlace);
        v.organizerFederationCombo().valueProperty().unbindBidirectional(selectedOrganizerFederation);
        v.organizerLeagueCombo().valueProperty().unbindBidirectional(selectedOrganizerLeague);
        v.organizerDistrictCombo().valueProperty().unbindBidirectional(selectedOrganizerDistrict);
        v.organizerClubOrgCombo().valueProperty().unbindBidirectional(selectedOrganizerClubOrg);
        v.qualifiesForCombo().valueProperty().unbindBidirectional(selectedQualifiesFor);
    }

    /**
     * Sets a fixed layout: it hides the organizer club and free-text location, shows the place
     * combo, and shows every organizer-organization and qualifies-for control. setManaged(false)
     * also takes a hidden node out of layout, so no empty gap remains.
     */
    public void applyClubLocalVisibility() {
        final var v = view();
        final var o = object();

        v.organizerClubLabel().setVisible(false);
        v.organizerClubLabel().setManaged(false);
        v.organizerClubCombo().setVisible(false);
        v.organizerClubCombo().setManaged(false);
        v.placeLabel().setVisible(true);
        v.placeLabel().setManaged(true);
        v.placeCombo().setVisible(true);
        v.placeCombo().setManaged(true);
        v.locationTextLabel().setVisible(false);
        v.locationTextLabel().setManaged(false);
        v.locationField().setVisible(false);
        v.locationField().setManaged(false);

        // All organizer-level nodes are made visible here first, so the view call below always
        // starts from the same fully shown set, whatever the previous kind hid.
        for (final Node node : new Node[]{
                v.organizerKindLabel(), v.organizerKindCombo(),
                v.organizerFederationLabel(), v.organizerFederationCombo(),
                v.organizerLeagueLabel(), v.organizerLeagueCombo(),
                v.organizerDistrictLabel(), v.organizerDistrictCombo(),
                v.organizerClubOrgLabel(), v.organizerClubOrgCombo(),
                v.qualifiesForLabel(), v.qualifiesForCombo()
        }) {
            node.setVisible(true);
            node.setManaged(true);
        }

        // The organizer kind is turned into a scope level by GradeObtenuWorkAreaSupport, and the
        // view adjusts the organizer controls from that level.
        v.applyOrganizerOrgVisibility(GradeObtenuWorkAreaSupport.scopeLevelForCommission(o.organizerKindProperty().get()));
    }

    /**
     * Loads the stored club id into the organization-level club selection; if the id is not among
     * the current choices, the selection becomes null and the listener leaves the object's id
     * alone.
     */
    public void syncOrganizerClubSelection() {
        final Long clubId = object().organizerClubIdProperty().get();
        selectedOrganizerClubOrg.set(findOrganizerClubOrg(clubId));
    }

    public void syncPlaceSelection() {
        final Long placeId = object().placeIdProperty().get();
        selectedPlace.set(findPlace(placeId));
    }

    /**
     * Needs the choice lists filled first: an id missing from its list yields a null selection,
     * which clears the combo but keeps the object's id. Qualifies-for is synced last, through the
     * same lookup.
     */
    public void syncOrganizerOrgSelections() {
        final var o = object();
        selectedOrganizerFederation.set(findFederation(o.organizerFederationIdProperty().get()));
        selectedOrganizerLeague.set(findLeague(o.organizerLeagueIdProperty().get()));
        selectedOrganizerDistrict.set(findDistrict(o.organizerDistrictIdProperty().get()));
        selectedOrganizerClubOrg.set(findOrganizerClubOrg(o.organizerClubIdProperty().get()));
        syncQualifiesForSelection();
    }

    public void syncQualifiesForSelection() {
        selectedQualifiesFor.set(findQualifiesFor(object().qualifiesForCompetitionIdProperty().get()));
    }

    /**
     * Rebuilds the qualifies-for list from the catalog, then reselects the stored id. It drops the
     * form's own competition and any entry whose start date is not strictly after this one's. For
     * example, with a start of day 10, entries starting on day 12 stay, while those on day 10 or
     * day 8 go. A missing start on either side keeps the entry.
     */
    public void refreshQualifiesForChoices(final List<CompetitionDto> catalog) {
        final LocalDate start = object().startDateProperty().get();
        final Long selfId = object().formCompetitionIdProperty().get();
        qualifiesForChoices.setAll(catalog.stream()
                .filter(c -> selfId == null || !selfId.equals(c.getId()))
                .filter(c -> start == null || c.getStartDate() == null || c.getStartDate().isAfter(start))
                .toList());
        // If the stored target has just been filtered out, this sets the selection to null; the
        // object's id is kept because the listener skips null.
        syncQualifiesForSelection();
    }

    private ClubDto findClub(final Long clubId) {
        if (clubId == null || clubId <= 0) {
            return null;
        }
        return clubChoices.stream().filter(c -> clubId.equals(c.getId())).findFirst().orElse(null);
    }

    /**
     * Every find method follows one rule: a null, zero or negative id gives null without a search;
     * otherwise it returns the first choice with an equal id, or null if there is none.
     */
    private ClubDto findOrganizerClubOrg(final Long clubId) {
        if (clubId == null || clubId <= 0) {
            return null;
        }
        return organizerClubOrgChoices.stream().filter(c -> clubId.equals(c.getId())).findFirst().orElse(null);
    }

    private PlaceDto findPlace(final Long placeId) {
        if (placeId == null || placeId <= 0) {
            return null;
        }
        return placeChoices.stream().filter(p -> placeId.equals(p.getId())).findFirst().orElse(null);
    }

    private FederationDto findFederation(final Long id) {
        if (id == null || id <= 0) {
            return null;
        }
        return federationChoices.stream().filter(f -> id.equals(f.getId())).findFirst().orElse(null);
    }

    private LeagueDto findLeague(final Long id) {
        if (id == null || id <= 0) {
            return null;
        }
        return leagueChoices.stream().filter(l -> id.equals(l.getId())).findFirst().orElse(null);
    }

    private DistrictDto findDistrict(final Long id) {
        if (id == null || id <= 0) {
            return null;
        }
        return districtChoices.stream().filter(d -> id.equals(d.getId())).findFirst().orElse(null);
    }

    private CompetitionDto findQualifiesFor(final Long id) {
        if (id == null || id <= 0) {
            return null;
        }
        return qualifiesForChoices.stream().filter(c -> id.equals(c.getId())).findFirst().orElse(null);
    }

    /**
     * A null argument loads a fresh CompetitionsFxo, so the form always has an object. The object
     * must be set first, because every later step reads object().
     */
    public void loadObject(final CompetitionsFxo fxo) {
        object(fxo != null ? fxo : new CompetitionsFxo());
        // The sync calls come after the visibility pass and expect the choice lists to be filled
        // already, or they select nothing.
        syncSelectedWeightCategoryIdsFromObject();
        applyClubLocalVisibility();
        syncOrganizerClubSelection();
        syncPlaceSelection();
        syncOrganizerOrgSelections();
    }

    /**
     * The object's list is copied into the local one; a null list gives an empty selection rather
     * than a failure.
     */
    private void syncSelectedWeightCategoryIdsFromObject() {
        final List<Long> ids = object().selectedWeightCategoryIdsProperty().get();
        selectedWeightCategoryIds.setAll(ids != null ? ids : List.of());
    }

    /**
     * Resets the current object in place instead of replacing it. It then re-derives the weight
     * ids, visibility and combo selections, which loadDefaults does not reach through any binding.
     */
    public void clear() {
        object().loadDefaults();
        syncSelectedWeightCategoryIdsFromObject();
        applyClubLocalVisibility();
        syncOrganizerClubSelection();
        syncPlaceSelection();
        syncOrganizerOrgSelections();
    }

    public void duplicateSuffix() {
        object().duplicateName();
    }

    /**
     * Only the name decides validity; dates, place and organizer fields are not checked here.
     */
    public boolean isValid() {
        return object().isNameValid();
    }
}

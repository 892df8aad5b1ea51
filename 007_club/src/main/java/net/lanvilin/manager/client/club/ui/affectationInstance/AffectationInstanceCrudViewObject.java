/*
 * Holds the observable state shared by the instance-assignment screen: the table rows, the person
 * and club lists that feed the form combos, and a status message that starts empty. Every member
 * is final and created once, so any table, combo or binding holding one of them sees each later
 * change to its content.
 */
package net.lanvilin.manager.client.club.ui.affectationInstance;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * VIEW-OBJECT de la CRUD des affectations d'instance.
 *
 * <p>Contient : données observables ({@link #rows()}, {@link #personChoices()}, {@link #clubChoices()}),
 * messages utilisateur ({@link #statusMessageProperty()}).
 */
public final class AffectationInstanceCrudViewObject extends ModelConfig<AffectationInstanceCrudModel, AffectationInstanceCrudViewObject> {

    /**
     * The same instance backs the table, so rows must be changed in place.
     */
    private final ObservableList<AffectationInstanceFxo> rows = FXCollections.observableArrayList();
    /**
     * Ends up as the item list of the form's person combo, where drafts built from rows look up
     * their person.
     */
    private final ObservableList<PersonDto> personChoices = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public AffectationInstanceCrudViewObject() {
        super(AffectationInstanceCrudModel.class);
    }

    public ObservableList<AffectationInstanceFxo> rows() {
        return rows;
    }

    public ObservableList<PersonDto> personChoices() {
        return personChoices;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

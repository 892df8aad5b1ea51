/*
 * Holds observable state for the diploma list: the rows, the person choices and a status message,
 * with DiplomeObtenuCrudModel named as the model class in the constructor.
 */
package net.lanvilin.manager.client.club.ui.diplomeObtenu;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class DiplomeObtenuCrudViewObject extends ModelConfig<DiplomeObtenuCrudModel, DiplomeObtenuCrudViewObject> {

    /**
     * Final and created once, so a table or combo given this list keeps seeing its updates.
     */
    private final ObservableList<DiplomeObtenuFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<PersonDto> personChoices = FXCollections.observableArrayList();

    /**
     * Starts as an empty string rather than null.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public DiplomeObtenuCrudViewObject() {
        super(DiplomeObtenuCrudModel.class);
    }

    public ObservableList<DiplomeObtenuFxo> rows() {
        return rows;
    }

    public ObservableList<PersonDto> personChoices() {
        return personChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

/*
 * Holds the three observable values shared by the credential screen: the table rows, the loaded
 * persons used for linking and form choices, and the status text. The fields are final, so the
 * table, the form choices and the label binding keep pointing at the same instances. The model
 * changes only their contents.
 */
package net.lanvilin.manager.client.common.ui.personcredential;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * JRebirth view model: table rows + person choices + status line.
 */
public final class PersonCredentialCrudViewObject
        extends ModelConfig<PersonCredentialCrudModel, PersonCredentialCrudViewObject> {

    private final ObservableList<PersonCredentialFxo> rows = FXCollections.observableArrayList();
    private final ObservableList<PersonFxo> personChoices = FXCollections.observableArrayList();
    /**
     * Starts empty until the first refresh sets a loading message.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public PersonCredentialCrudViewObject() {
        super(PersonCredentialCrudModel.class);
    }

    public ObservableList<PersonCredentialFxo> rows() {
        return rows;
    }

    public ObservableList<PersonFxo> personChoices() {
        return personChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

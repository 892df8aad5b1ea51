/*
 * Holds the status text of the person edit dialog, which the dialog model sets while loading and
 * saving and a label binds to.
 */
package net.lanvilin.manager.client.common.ui.person;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Observables du dialog modale personne.
 */
public final class PersonFormDialogViewObject {

    /**
     * Starts null until the dialog model first sets a message.
     */
    private final StringProperty statusMessage = new SimpleStringProperty();

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

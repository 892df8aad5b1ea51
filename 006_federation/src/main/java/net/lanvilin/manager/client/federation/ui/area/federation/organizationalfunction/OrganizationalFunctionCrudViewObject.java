/*
 * Holds the state shared by the model and the view: the observable rows that the table is built
 * on, and the status text bound to the view's label.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Liste affichée + statut. */
public final class OrganizationalFunctionCrudViewObject
        extends ModelConfig<OrganizationalFunctionCrudModel, OrganizationalFunctionCrudViewObject> {

    /**
     * The table is constructed on this same list, so setAll on it updates the display.
     */
    private final ObservableList<OrganizationalFunctionFxo> rows = FXCollections.observableArrayList();

    private final StringProperty statusMessage = new SimpleStringProperty("");

    public OrganizationalFunctionCrudViewObject() {
        super(OrganizationalFunctionCrudModel.class);
    }

    public ObservableList<OrganizationalFunctionFxo> rows() {
        return rows;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

}

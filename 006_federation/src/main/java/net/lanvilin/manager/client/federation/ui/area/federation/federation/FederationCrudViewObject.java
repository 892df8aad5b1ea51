package net.lanvilin.manager.client.federation.ui.area.federation.federation;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.federation.fxo.FederationFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Holds the federation table data between MVC layers.
 */
public final class FederationCrudViewObject extends ModelConfig<FederationCrudModel, FederationCrudViewObject> {

    /**
     * Federations displayed in the table.
     */
    private final ObservableList<FederationFxo> rows = FXCollections.observableArrayList();

    /**
     * Status message shown in the view.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Creates the holder and links it to {@link FederationCrudModel}.
     */
    public FederationCrudViewObject() {
        super(FederationCrudModel.class);
    }

    /**
     * @return {@link FederationFxo} rows for the table
     */
    public ObservableList<FederationFxo> rows() {
        // Final, so always the same instance; the table is built on it, so change its content
        // rather than replacing it.
        return rows;
    }

    /**
     * @return status message property
     */
    public StringProperty statusMessageProperty() {
        // Starts empty; the status label is bound one-way to it through the model.
        return statusMessage;
    }
}

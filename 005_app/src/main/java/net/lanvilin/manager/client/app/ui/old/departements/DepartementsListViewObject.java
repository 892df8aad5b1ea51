package net.lanvilin.manager.client.app.ui.old.departements;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.district.fxo.DistrictFxo;

/**
 * Données vivantes de la grille des comités : observable list des {@link DistrictFxo} + statut de chargement.
 */
public final class DepartementsListViewObject {

    /**
     * A final list that is only ever refilled in place, so the table bound to it stays valid.
     */
    private final ObservableList<DistrictFxo> rows = FXCollections.observableArrayList();

    /**
     * Stays empty until the first load sets a status.
     */
    private final StringProperty status = new SimpleStringProperty("");

    public ObservableList<DistrictFxo> rows() {
        return rows;
    }

    public StringProperty statusProperty() {
        return status;
    }
}

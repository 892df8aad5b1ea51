/*
 * Holds the state that the model and the view share: the observable list the table shows and the
 * status text bound to the label. Both fields are final, so the bindings made once stay valid. The
 * status starts as an empty string.
 */
package net.lanvilin.manager.client.league.ui.area.league;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.league.fxo.LeagueFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Data loaded from REST for the admin table.
 */
public final class LeagueCrudViewObject extends ModelConfig<LeagueCrudModel, LeagueCrudViewObject> {

    private final ObservableList<LeagueFxo> rows = FXCollections.observableArrayList();
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public LeagueCrudViewObject() {
        super(LeagueCrudModel.class);
    }

    public ObservableList<LeagueFxo> rows() {
        return rows;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

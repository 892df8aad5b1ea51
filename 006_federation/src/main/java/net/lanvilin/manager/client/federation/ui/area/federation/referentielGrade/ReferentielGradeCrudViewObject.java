/*
 * Holds the screen state shared by model and view: the observable row list that the model replaces
 * and the table sorts through a wrapper, and the status message that the view's status label is
 * bound to.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class ReferentielGradeCrudViewObject extends ModelConfig<ReferentielGradeCrudModel, ReferentielGradeCrudViewObject> {

    private final ObservableList<ReferentielGradeFxo> rows = FXCollections.observableArrayList();

    /**
     * Starts as an empty string, so the label stays blank until the first load sets it.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Creates the view object for {@link ReferentielGradeCrudModel}.
     */
    public ReferentielGradeCrudViewObject() {
        super(ReferentielGradeCrudModel.class);
    }

    public ObservableList<ReferentielGradeFxo> rows() {
        return rows;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

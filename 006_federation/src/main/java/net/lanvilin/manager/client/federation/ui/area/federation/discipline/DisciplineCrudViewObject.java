/*
 * Holds the observable state of the discipline CRUD panel: the row list that the table shows and
 * the status text that is bound to the status label. The model reaches both through object().
 */
package net.lanvilin.manager.client.federation.ui.area.federation.discipline;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.DisciplineFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Observable CRUD state for the discipline CRUD panel. */
public final class DisciplineCrudViewObject
        extends ModelConfig<DisciplineCrudModel, DisciplineCrudViewObject> {

    private final ObservableList<DisciplineFxo> rows = FXCollections.observableArrayList();

    /**
     * Starts empty, so the status label shows nothing before the first request.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public DisciplineCrudViewObject() {
        super(DisciplineCrudModel.class);
    }

    public ObservableList<DisciplineFxo> rows() {
        return rows;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

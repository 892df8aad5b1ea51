/*
 * Holds the table's observable rows and a status message, both empty at first, the status as an
 * empty string. The constructor links this config to ActivityGroupCrudModel. Each call returns the
 * same instances, so anything bound to them stays attached.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activitygroup;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class ActivityGroupCrudViewObject extends ModelConfig<ActivityGroupCrudModel, ActivityGroupCrudViewObject> {

    private final ObservableList<ActivityGroupFxo> rows = FXCollections.observableArrayList();
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public ActivityGroupCrudViewObject() {
        super(ActivityGroupCrudModel.class);
    }

    public ObservableList<ActivityGroupFxo> rows() {
        return rows;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

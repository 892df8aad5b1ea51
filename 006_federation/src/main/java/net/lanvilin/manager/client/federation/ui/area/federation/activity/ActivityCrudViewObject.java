/*
 * Holds the activity CRUD state that the model exposes: the table rows, the group choices and the
 * status text, which starts empty. Each list is created once in a final field and updated in place
 * with setAll, so anything holding these instances sees every change.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activity;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.ActivityFxo;
import net.lanvilin.manager.dto.ActivityGroupDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class ActivityCrudViewObject extends ModelConfig<ActivityCrudModel, ActivityCrudViewObject> {

    private final ObservableList<ActivityFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<ActivityGroupDto> activityGroupChoices = FXCollections.observableArrayList();

    private final StringProperty statusMessage = new SimpleStringProperty("");

    public ActivityCrudViewObject() {
        super(ActivityCrudModel.class);
    }

    public ObservableList<ActivityFxo> rows() {
        return rows;
    }

    public ObservableList<ActivityGroupDto> activityGroupChoices() {
        return activityGroupChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

/*
 * Holds the list screen's shared state: the committee rows, the league choices and the status
 * text, all reached through DistrictCrudModel.
 */
package net.lanvilin.manager.client.district.ui.area.district;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class DistrictCrudViewObject extends ModelConfig<DistrictCrudModel, DistrictCrudViewObject> {

    /**
     * All three are final and created once. The table, the form combo and the status label hold
     * these exact instances, so content is replaced in place with setAll or set and the lists are
     * never swapped.
     */
    private final ObservableList<DistrictFxo> rows = FXCollections.observableArrayList();
    private final ObservableList<LeagueDto> leagueChoices = FXCollections.observableArrayList();
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public DistrictCrudViewObject() {
        super(DistrictCrudModel.class);
    }

    public ObservableList<DistrictFxo> rows() {
        return rows;
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return leagueChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

}

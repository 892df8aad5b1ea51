/*
 * Holds the state the stage CRUD model is configured with: an observable row list, a season-year
 * filter and a status message. The filter starts at the year SportSeasonYears computes for the
 * current date, so the list opens on that season. The status message starts empty rather than
 * null.
 */
package net.lanvilin.manager.client.club.ui.trainingstage;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class TrainingStageCrudViewObject extends ModelConfig<TrainingStageCrudModel, TrainingStageCrudViewObject> {

    private final ObservableList<TrainingStageFxo> rows = FXCollections.observableArrayList();

    /**
     * Computed once at construction from LocalDate.now(), so a long-lived instance keeps the
     * season of the day it was created.
     */
    private final ObjectProperty<Integer> seasonYearFilter = new SimpleObjectProperty<>(
            SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now()));

    private final StringProperty statusMessage = new SimpleStringProperty("");

    public TrainingStageCrudViewObject() {
        super(TrainingStageCrudModel.class);
    }

    public ObservableList<TrainingStageFxo> rows() {
        return this.rows;
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return this.seasonYearFilter;
    }

    public StringProperty statusMessageProperty() {
        return this.statusMessage;
    }
}

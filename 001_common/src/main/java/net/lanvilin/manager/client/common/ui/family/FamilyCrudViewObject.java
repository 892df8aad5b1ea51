/*
 * Holds the observable state of the family directory screen: the family rows, the season years
 * offered for filtering, the selected season filter and a status message text. Each is a final
 * field exposed through an accessor, so every caller that asks gets the same instance. The filter
 * starts at a default season computed once from today's date.
 */
package net.lanvilin.manager.client.common.ui.family;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.FamilyFxo;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * View object for the family CRUD directory.
 */
public final class FamilyCrudViewObject extends ModelConfig<FamilyCrudModel, FamilyCrudViewObject> {

    private final ObservableList<FamilyFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<Integer> seasonYearChoices = FXCollections.observableArrayList();

    /**
     * Starts at DEFAULT_SEASON; that static field is initialized when the class loads, before any
     * instance exists, so this later-declared reference already sees the computed year.
     */
    private final ObjectProperty<Integer> seasonYearFilter = new SimpleObjectProperty<>(DEFAULT_SEASON);

    private final StringProperty statusMessage = new SimpleStringProperty("");

    public FamilyCrudViewObject() {
        super(FamilyCrudModel.class);
    }

    public ObservableList<FamilyFxo> rows() {
        return rows;
    }

    public ObservableList<Integer> seasonYearChoices() {
        return seasonYearChoices;
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return seasonYearFilter;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    private static final int DEFAULT_SEASON = SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());

    static int defaultSeasonYear() {
        return DEFAULT_SEASON;
    }
}

/*
 * Holds the observable state a training group CRUD list binds to: the row list, a season-year
 * filter and a status text. Each getter returns the same final instance every time, so binders and
 * the model share one set of objects.
 */
package net.lanvilin.manager.client.club.ui.traininggroup;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * View-object backing the training group CRUD list.
 *
 * <p>
 * Holds the state the list binds to: {@link #rows()}, {@link #seasonYearFilterProperty()}
 * and {@link #statusMessageProperty()}.
 */
public final class TrainingGroupCrudViewObject
        extends ModelConfig<TrainingGroupCrudModel, TrainingGroupCrudViewObject> {

    private final ObservableList<TrainingGroupFxo> rows = FXCollections.observableArrayList();

    /**
     * Seeded once, at construction, from today's date through SportSeasonYears; the value does not
     * follow the clock afterwards.
     */
    private final ObjectProperty<Integer> seasonYearFilter =
            new SimpleObjectProperty<>(SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now()));

    /**
     * Starts as an empty string rather than null.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public TrainingGroupCrudViewObject() {
        // Hands the model class to ModelConfig so this view-object is tied to
        // TrainingGroupCrudModel.
        super(TrainingGroupCrudModel.class);
    }

    public ObservableList<TrainingGroupFxo> rows() {
        return rows;
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return seasonYearFilter;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

/*
 * Holds the observable state that the CRUD model exposes and the view binds to: the table rows,
 * the age category choices and the status message. The lists are created once and kept for the
 * life of the object, so bindings made on them stay valid. The model only replaces their contents.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.weightcategory;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;
import net.lanvilin.manager.dto.CategoryDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Observable state of the weight category CRUD model: table rows, category choices and status message.
 */
public final class WeightCategoryCrudViewObject extends ModelConfig<WeightCategoryCrudModel, WeightCategoryCrudViewObject> {

    /**
     * Final and never reassigned; the table is built around this list, so updates must go through
     * setAll and not a new list.
     */
    private final ObservableList<WeightCategoryFxo> rows = FXCollections.observableArrayList();
    private final ObservableList<CategoryDto> categoryChoices = FXCollections.observableArrayList();
    /**
     * Starts empty, so the bound label is blank until the first status is set.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Default Constructor.
     */
    public WeightCategoryCrudViewObject() {
        super(WeightCategoryCrudModel.class);
    }

    public ObservableList<WeightCategoryFxo> rows() {
        return rows;
    }
    
    public ObservableList<CategoryDto> categoryChoices() {
        return categoryChoices;
    }
    
    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

/*
 * Holds the state the category CRUD model and view share: the observable list of rows shown in the
 * table and the status message, which starts empty.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.category;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.competition.fxo.CategoryFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * ViewObject du CRUD Catégories.
 */
public final class CategoryCrudViewObject extends ModelConfig<CategoryCrudModel, CategoryCrudViewObject> {

    /**
     * Final and never replaced, so bindings to this list and property stay valid; change their
     * contents instead of reassigning them.
     */
    private final ObservableList<CategoryFxo> rows = FXCollections.observableArrayList();
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public CategoryCrudViewObject() {
        super(CategoryCrudModel.class);
    }

    public ObservableList<CategoryFxo> rows() {
        return rows;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

/*
 * Holds the observable state of the item-kind CRUD model: the table rows, the club and item-kind
 * choice lists, and a status message. All of these are final fields created empty at construction,
 * so they are never replaced. The accessors return these live objects, so changes made through
 * them reach anything bound to them.
 */
package net.lanvilin.manager.client.club.ui.itemkind;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Tampon pour {@link ItemKindCrudModel}. */
public final class ItemKindCrudViewObject extends ModelConfig<ItemKindCrudModel, ItemKindCrudViewObject> {

    private final ObservableList<ItemKindFxo> rows = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    private final ObservableList<ItemKindDto> itemKindChoices = FXCollections.observableArrayList();
    /**
     * Starts as an empty string rather than null.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public ItemKindCrudViewObject() {
        super(ItemKindCrudModel.class);
    }

    public ObservableList<ItemKindFxo> rows() {
        return rows;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public ObservableList<ItemKindDto> itemKindChoices() {
        return itemKindChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

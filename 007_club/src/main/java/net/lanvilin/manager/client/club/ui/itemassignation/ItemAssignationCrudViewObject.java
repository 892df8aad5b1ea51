/*
 * Holds the state for the item-assignation CRUD model as a ModelConfig bound to
 * ItemAssignationCrudModel: the table rows, the club, person and item-kind choice lists, a status
 * message, and five filter values. Each list and property is final and created with the object,
 * and every accessor returns that same instance, so callers bind to it or change its contents in
 * place rather than replacing it.
 */
package net.lanvilin.manager.client.club.ui.itemassignation;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class ItemAssignationCrudViewObject extends ModelConfig<ItemAssignationCrudModel, ItemAssignationCrudViewObject> {

    /**
     * An observable list, so any UI bound to it follows additions and removals without being
     * refreshed by hand.
     */
    private final ObservableList<ItemAssignationFxo> rows = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    private final ObservableList<PersonDto> personChoices = FXCollections.observableArrayList();
    private final ObservableList<ItemKindDto> itemKindChoices = FXCollections.observableArrayList();
    /**
     * Starts as an empty string, not null.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Both text filters start as empty strings, while the date and giveback filters start as null.
     */
    private final StringProperty personTextFilter = new SimpleStringProperty("");
    private final StringProperty kindTextFilter = new SimpleStringProperty("");
    /**
     * Bounds of a start-date range; each stays null until a value is set.
     */
    private final ObjectProperty<LocalDate> startFromFilter = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> startToFilter = new SimpleObjectProperty<>();
    /** {@code null} = tous, {@code true} = restitués, {@code false} = non restitués */
    private final ObjectProperty<Boolean> givebackFilter = new SimpleObjectProperty<>();

    public ItemAssignationCrudViewObject() {
        // Passes the model class to ModelConfig, which ties this object to
        // ItemAssignationCrudModel.
        super(ItemAssignationCrudModel.class);
    }

    public ObservableList<ItemAssignationFxo> rows() {
        return rows;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public ObservableList<PersonDto> personChoices() {
        return personChoices;
    }

    public ObservableList<ItemKindDto> itemKindChoices() {
        return itemKindChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    public StringProperty personTextFilterProperty() {
        return personTextFilter;
    }

    public StringProperty kindTextFilterProperty() {
        return kindTextFilter;
    }

    public ObjectProperty<LocalDate> startFromFilterProperty() {
        return startFromFilter;
    }

    public ObjectProperty<LocalDate> startToFilterProperty() {
        return startToFilter;
    }

    public ObjectProperty<Boolean> givebackFilterProperty() {
        return givebackFilter;
    }
}

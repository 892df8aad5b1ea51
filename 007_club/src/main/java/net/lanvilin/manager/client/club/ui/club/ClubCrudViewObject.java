/*
 * Holds the observable state for the club screen: the club rows, the comité choices, the available
 * disciplines and styles, and a status message that starts empty. Each collection is final and
 * created once, so every accessor returns the same instance and bindings made to it stay valid.
 * Updates therefore change a list's contents instead of replacing it.
 */
package net.lanvilin.manager.client.club.ui.club;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.dto.DisciplineDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.StyleDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * JRebirth Model Config.
 *
 */
public final class ClubCrudViewObject extends ModelConfig<ClubCrudModel, ClubCrudViewObject> {

    /**
     * The accessor returns this live list, so changes made through it reach every listener and
     * binding.
     */
    private final ObservableList<ClubFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<DistrictDto> comiteChoices = FXCollections.observableArrayList();

    /** Available disciplines */
    private final ObservableList<DisciplineDto> disciplines = FXCollections.observableArrayList();

    /** Available styles */
    private final ObservableList<StyleDto> allStyles = FXCollections.observableArrayList();

    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Default constructor.
     */
    public ClubCrudViewObject() {
        super(ClubCrudModel.class);
    }

	public ObservableList<ClubFxo> rows() {
	    return this.rows;
	}

	public ObservableList<DistrictDto> comiteChoices() {
	    return this.comiteChoices;
	}

	public ObservableList<DisciplineDto> disciplines() {
	    return this.disciplines;
	}

	public ObservableList<StyleDto> allStyles() {
	    return this.allStyles;
	}

	public StringProperty statusMessageProperty() {
	    return this.statusMessage;
	}

}

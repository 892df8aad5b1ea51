/*
 * Holds the observable state of the course sheet: table rows, club and style choice lists, status
 * message and list text filter. Each list and property is created once and returned by its
 * accessor, so every binding and listener works on the same instances.
 */
package net.lanvilin.manager.client.club.ui.course;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * État UI (listes, message, filtre) pour la feuille Cours.
 */
public final class CourseCrudViewObject extends ModelConfig<CourseCrudModel, CourseCrudViewObject> {

    /**
     * Final and never replaced, so a table built on this list keeps following it.
     */
    private final ObservableList<CourseFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    private final ObservableList<StyleFxo> styleChoices = FXCollections.observableArrayList();

    /**
     * Status message and filter both start as empty strings rather than null.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    private final StringProperty listTextFilter = new SimpleStringProperty("");

    public CourseCrudViewObject() {
        super(CourseCrudModel.class);
    }

    public ObservableList<CourseFxo> rows() {
        return rows;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public ObservableList<StyleFxo> styleChoices() {
        return styleChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    public StringProperty listTextFilterProperty() {
        return listTextFilter;
    }
}

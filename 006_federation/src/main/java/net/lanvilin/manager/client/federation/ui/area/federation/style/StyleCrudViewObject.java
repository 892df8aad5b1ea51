/*
 * Holds the observable state shared between StyleCrudModel and its screen: the table rows, the
 * discipline choices and a status message that starts as an empty string. All three are final and
 * created once, so any code that keeps a reference to them keeps seeing later changes. The
 * constructor ties this configuration to StyleCrudModel.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.style;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.DisciplineDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * ViewObject Style — contrat de données JAT↔JAF.
 */
public final class StyleCrudViewObject extends ModelConfig<StyleCrudModel, StyleCrudViewObject> {

    private final ObservableList<StyleFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<DisciplineDto> disciplineChoices = FXCollections.observableArrayList();

    private final StringProperty statusMessage = new SimpleStringProperty("");

    public StyleCrudViewObject() {
        super(StyleCrudModel.class);
    }

    public ObservableList<StyleFxo> rows() {
        return rows;
    }

    public ObservableList<DisciplineDto> disciplineChoices() {
        return disciplineChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

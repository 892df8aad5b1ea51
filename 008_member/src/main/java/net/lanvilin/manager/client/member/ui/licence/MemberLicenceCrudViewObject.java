/*
 * Holds the observable state of the licence CRUD screen: the rows, the lists that feed choice
 * widgets and the filter and status properties. Each accessor returns the same live instance every
 * time. Listeners and bindings attached to these objects therefore keep working when the contents
 * change. The season filter starts at the default season year, computed when the object is
 * created; the text filter and status message start as empty strings.
 */
package net.lanvilin.manager.client.member.ui.licence;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DisciplineDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * The class passed to the superclass constructor ties this configuration to
 * MemberLicenceCrudModel.
 */
public final class MemberLicenceCrudViewObject extends ModelConfig<MemberLicenceCrudModel, MemberLicenceCrudViewObject> {

    private final ObservableList<LicenceDto> rows = FXCollections.observableArrayList();
    private final ObservableList<Integer> seasonYearChoices = FXCollections.observableArrayList();
    private final ObservableList<PersonDto> personChoices = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    private final ObservableList<StyleFxo> styleChoices = FXCollections.observableArrayList();
    private final ObservableList<DisciplineDto> disciplineChoices = FXCollections.observableArrayList();
    /**
     * The default year is worked out once, from the current date, when this object is built; a
     * null value later means no season filter.
     */
    private final ObjectProperty<Integer> seasonYearFilter = new SimpleObjectProperty<>(MemberLicenceLabels.defaultSeasonYear());
    /**
     * Starts empty rather than null; the view binds a text field to this property in both
     * directions.
     */
    private final StringProperty listTextFilter = new SimpleStringProperty("");
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public MemberLicenceCrudViewObject() {
        super(MemberLicenceCrudModel.class);
    }

    public ObservableList<LicenceDto> rows() {
        return rows;
    }

    public ObservableList<Integer> seasonYearChoices() {
        return seasonYearChoices;
    }

    public ObservableList<PersonDto> personChoices() {
        return personChoices;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public ObservableList<StyleFxo> styleChoices() {
        return styleChoices;
    }

    public ObservableList<DisciplineDto> disciplineChoices() {
        return disciplineChoices;
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return seasonYearFilter;
    }

    public StringProperty listTextFilterProperty() {
        return listTextFilter;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

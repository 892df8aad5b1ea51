/*
 * Holds the observable state of the habilitation screen: table rows, choice lists of club persons,
 * coaches and disciplines, and a status message that starts empty. Each list and the property are
 * final and created once, and every accessor returns that same instance, so a control bound to one
 * stays in step with later changes to its contents.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Données observables de l'écran des habilitations coach.
 */
public final class ClubCoachHabilitationCrudViewObject
        extends ModelConfig<ClubCoachHabilitationCrudModel, ClubCoachHabilitationCrudViewObject> {

    private final ObservableList<ClubCoachHabilitationDto> rows = FXCollections.observableArrayList();
    private final ObservableList<PersonFxo> clubPersonChoices = FXCollections.observableArrayList();
    private final ObservableList<PersonFxo> coachChoices = FXCollections.observableArrayList();
    private final ObservableList<String> disciplineChoices = FXCollections.observableArrayList();
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public ClubCoachHabilitationCrudViewObject() {
        // Passes the crud model class to ModelConfig, which ties this object to
        // ClubCoachHabilitationCrudModel.
        super(ClubCoachHabilitationCrudModel.class);
    }

    public ObservableList<ClubCoachHabilitationDto> rows() {
        return rows;
    }

    public ObservableList<PersonFxo> clubPersonChoices() {
        return clubPersonChoices;
    }

    public ObservableList<PersonFxo> coachChoices() {
        return coachChoices;
    }

    public ObservableList<String> disciplineChoices() {
        return disciplineChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

/*
 * Holds the three pieces of state the participation model exposes: the table rows, the competition
 * choices shared with the form combo, and the status text bound to the label. Each is created once
 * and is final, so the table, the combo and the label binding keep pointing at the same objects
 * for the life of the screen.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Data {@code ModelConfig} holding the table rows, competition choices and status message.
 */
public final class CompetitionParticipationCrudViewObject
        extends ModelConfig<CompetitionParticipationCrudModel, CompetitionParticipationCrudViewObject> {

    private final ObservableList<CompetitionParticipationFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<CompetitionDto> competitionChoices = FXCollections.observableArrayList();

    /**
     * Starts as an empty string rather than null, so the bound label already has text before any
     * request is made.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public CompetitionParticipationCrudViewObject() {
        super(CompetitionParticipationCrudModel.class);
    }

    public ObservableList<CompetitionParticipationFxo> rows() {
        return rows;
    }

    public ObservableList<CompetitionDto> competitionChoices() {
        return competitionChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

}

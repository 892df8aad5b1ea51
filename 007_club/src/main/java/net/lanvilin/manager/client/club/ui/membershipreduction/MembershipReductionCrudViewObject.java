/*
 * Holds the state shared by the reduction screen: the table rows, the clubs offered for choice,
 * and a status message that starts empty. All three are final and created once, so tables, combos
 * or bindings attached to them stay valid; the super call ties this config to
 * MembershipReductionCrudModel.
 */
package net.lanvilin.manager.client.club.ui.membershipreduction;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Shared state for membership reductions.
 */
public final class MembershipReductionCrudViewObject extends ModelConfig<MembershipReductionCrudModel, MembershipReductionCrudViewObject> {

    private final ObservableList<MembershipReductionFxo> rows = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public MembershipReductionCrudViewObject() {
        super(MembershipReductionCrudModel.class);
    }

    public ObservableList<MembershipReductionFxo> rows() {
        return rows;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

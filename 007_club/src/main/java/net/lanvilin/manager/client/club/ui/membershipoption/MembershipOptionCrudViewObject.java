/*
 * Holds the shared state of the membership option list screen: an observable list of option rows,
 * an observable list of clubs offered for selection, and a status message. The ModelConfig base is
 * given the MembershipOptionCrudModel class.
 */
package net.lanvilin.manager.client.club.ui.membershipoption;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class MembershipOptionCrudViewObject extends ModelConfig<MembershipOptionCrudModel, MembershipOptionCrudViewObject> {

    private final ObservableList<MembershipOptionFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /**
     * Starts as an empty string rather than null, so anything bound to it shows nothing until a
     * message is set.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public MembershipOptionCrudViewObject() {
        super(MembershipOptionCrudModel.class);
    }

    public ObservableList<MembershipOptionFxo> rows() {
        return rows;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

/*
 * Holds the observable state behind the category catalogue screen: table rows, the clubs offered
 * for selection and a status message. All three are created once with the instance and returned by
 * reference, so whatever binds to them shares the same lists and property; the constructor ties
 * this configuration to MembershipCategoryCrudModel.
 */
package net.lanvilin.manager.client.club.ui.membershipcategory;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Catalogue catégories d’adhésion (liste editable).
 */
public final class MembershipCategoryCrudViewObject extends ModelConfig<MembershipCategoryCrudModel, MembershipCategoryCrudViewObject> {

    /**
     * Starts empty; callers fill or replace its contents rather than the list itself.
     */
    private final ObservableList<MembershipCategoryFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /**
     * Starts as an empty string rather than null.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Instanciation du ViewObject.
     */
    public MembershipCategoryCrudViewObject() {
        super(MembershipCategoryCrudModel.class);
    }

    /**
     * @return lignes
     */
    public ObservableList<MembershipCategoryFxo> rows() {
        return rows;
    }

    /**
     * @return choix de club
     */
    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    /**
     * @return message de statut
     */
    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

}

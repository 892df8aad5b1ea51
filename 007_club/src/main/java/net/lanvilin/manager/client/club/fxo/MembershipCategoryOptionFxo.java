package net.lanvilin.manager.client.club.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Option rattachee a une categorie d'adhesion : identifiant de la ligne,
 * option referencee et son rang {@code sortOrder} dans la categorie.
 */
public final class MembershipCategoryOptionFxo {

    // id de la ligne (null = a creer)
    private final ObjectProperty<Long> id                 = new SimpleObjectProperty<>();
    // option referencee
    private final ObjectProperty<Long> membershipOptionId = new SimpleObjectProperty<>();
    // rang dans la categorie, 0 par defaut
    private final ObjectProperty<Integer> sortOrder       = new SimpleObjectProperty<>(0);

    /**
     * id and membershipOptionId are null on a new instance. duplicateSuffix() in
     * MembershipCategoryFxo sets id back to null.
     */
    public ObjectProperty<Long> idProperty() {
        return id;
    }

    public ObjectProperty<Long> membershipOptionIdProperty() {
        return membershipOptionId;
    }

    /**
     * Every option starts at rank 0, so options share the same rank until one is set. The order
     * among equal ranks is not decided here.
     */
    public ObjectProperty<Integer> sortOrderProperty() {
        return sortOrder;
    }
}

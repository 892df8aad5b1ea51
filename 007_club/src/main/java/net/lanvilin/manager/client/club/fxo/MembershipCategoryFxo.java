/*
 * Holds the editable state of one membership-category form: the club, the season, text fields, an
 * image and a badge icon with their MIME types, a display order, two website-visibility flags, and
 * a live list of option rows. clear() resets the scalar properties and empties the option list.
 * duplicateSuffix() renames the category and strips the identifiers from the category and from
 * each option row. isValid() requires a name and a club id. The form model class is given to the
 * ModelConfig superclass.
 */
package net.lanvilin.manager.client.club.fxo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.ui.membershipcategory.MembershipCategoryFormModel;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * ModelConfig for MembershipCategoryFormModel.
 */
public final class MembershipCategoryFxo extends ModelConfig<MembershipCategoryFormModel, MembershipCategoryFxo> {

    private final ObjectProperty<Long>             formId               = new SimpleObjectProperty<>();
    private final ObjectProperty<Long>             clubId               = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto>          club                 = new SimpleObjectProperty<>();
    /**
     * The season and displayOrder are Integer objects that stay null until set, and clear() sets
     * them back to null.
     */
    private final ObjectProperty<Integer>          seasonYear           = new SimpleObjectProperty<>();
    private final StringProperty                   name                 = new SimpleStringProperty("");
    private final StringProperty                   subtitle             = new SimpleStringProperty("");
    private final StringProperty                   description          = new SimpleStringProperty("");
    // image + type MIME
    private final ObjectProperty<byte[]>           image                = new SimpleObjectProperty<>();
    /**
     * clear() resets the image bytes to null and this MIME type to "" together. The badge icon
     * pair is handled the same way.
     */
    private final StringProperty                   imageMimeType        = new SimpleStringProperty("");
    // icone de badge + type MIME
    private final ObjectProperty<byte[]>           badgeIcon            = new SimpleObjectProperty<>();
    private final StringProperty                   badgeIconMimeType    = new SimpleStringProperty("");
    private final ObjectProperty<Integer>          displayOrder         = new SimpleObjectProperty<>();
    // visibilite sur le site web : nouveaux membres / membres existants
    private final BooleanProperty                  offerOnWebsiteNewMembers      = new SimpleBooleanProperty(true);
    /**
     * Both website flags start true, and clear() restores true. A reset category is therefore
     * offered to new and existing members until a flag is turned off.
     */
    private final BooleanProperty                  offerOnWebsiteExistingMembers = new SimpleBooleanProperty(true);
    /** Options de la categorie. */
    private final ObservableList<MembershipCategoryOptionFxo> options = FXCollections.observableArrayList();

    public MembershipCategoryFxo() {
        super(MembershipCategoryFormModel.class);
    }

    /** Reinitialise l'ensemble des properties du FXO. */
    public void clear() {
        formId.set(null);
        clubId.set(null);
        club.set(null);
        seasonYear.set(null);
        name.set("");
        subtitle.set("");
        description.set("");
        image.set(null);
        imageMimeType.set("");
        badgeIcon.set(null);
        badgeIconMimeType.set("");
        displayOrder.set(null);
        offerOnWebsiteNewMembers.set(true);
        offerOnWebsiteExistingMembers.set(true);
        // The list is emptied in place rather than replaced, so any holder of the list returned by
        // options() sees the rows disappear.
        options.clear();
    }

    /** Variante de duplication : reinitialise formId, suffixe le nom. */
    public void duplicateSuffix() {
        // The copy keeps the club, season, media, flags and option rows. Only the identifiers and
        // the name change.
        formId.set(null);
        String n = name.get();
        // For example, "Adulte" becomes "Adulte (copie)", and a null or blank name becomes "".
        // Each option row then loses its own id but keeps its membershipOptionId and sortOrder, in
        // the same list order.
        name.set((n != null && !n.isBlank()) ? n + " (copie)" : "");
        // une copie : vide les id des options
        options.forEach(o -> o.idProperty().set(null));
    }

    /** Validation locale minimale : nom non vide et clubId renseigne. */
    public boolean isValid() {
        // Only clubId counts here. A club DTO with an id but a null clubId fails, unlike the item
        // forms, which accept either.
        return name.get() != null && !name.get().trim().isEmpty() && clubId.get() != null;
    }

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public ObjectProperty<Long> clubIdProperty() {
        return clubId;
    }

    public ObjectProperty<ClubDto> clubProperty() {
        return club;
    }

    public ObjectProperty<Integer> seasonYearProperty() {
        return seasonYear;
    }

    public StringProperty nameProperty() {
        return name;
    }

    public String getName() {
        return name.get();
    }

    public StringProperty subtitleProperty() {
        return subtitle;
    }

    public StringProperty descriptionProperty() {
        return description;
    }

    public ObjectProperty<byte[]> imageProperty() {
        return image;
    }

    public StringProperty imageMimeTypeProperty() {
        return imageMimeType;
    }

    public ObjectProperty<byte[]> badgeIconProperty() {
        return badgeIcon;
    }

    public StringProperty badgeIconMimeTypeProperty() {
        return badgeIconMimeType;
    }

    public ObjectProperty<Integer> displayOrderProperty() {
        return displayOrder;
    }

    public BooleanProperty offerOnWebsiteNewMembersProperty() {
        return offerOnWebsiteNewMembers;
    }

    public BooleanProperty offerOnWebsiteExistingMembersProperty() {
        return offerOnWebsiteExistingMembers;
    }

    /**
     * This returns the live list itself rather than a copy, so adding or removing through it
     * changes this object's options directly.
     */
    public ObservableList<MembershipCategoryOptionFxo> options() {
        return options;
    }

}

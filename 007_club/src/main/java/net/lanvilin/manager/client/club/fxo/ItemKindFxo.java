/*
 * Holds the editable state of one item-kind form as JavaFX properties: the club reference, name,
 * description, a photo with its MIME type, and a parent kind. clear() resets all of them,
 * duplicateSuffix() turns the values into a named copy, and isValid() requires a name and a club.
 * The form model class is passed to the ModelConfig superclass.
 */
package net.lanvilin.manager.client.club.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.itemkind.ItemKindFormModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * ModelConfig for ItemKindFormModel.
 */
public final class ItemKindFxo extends ModelConfig<ItemKindFormModel, ItemKindFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    /**
     * The club can be given as a bare id or as a DTO in club, and isValid() accepts either one.
     */
    private final ObjectProperty<Long> clubId = new SimpleObjectProperty<>();

    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();

    private final StringProperty name = new SimpleStringProperty("");

    private final StringProperty description = new SimpleStringProperty("");

    /**
     * The photo is stored as raw bytes, with its type kept separately in photoMimeType. clear()
     * resets both of them together.
     */
    private final ObjectProperty<byte[]> photoData = new SimpleObjectProperty<>();

    // MIME type associe a photoData
    private final StringProperty photoMimeType = new SimpleStringProperty("");

    /**
     * This field references another item kind. clear() sets it to null, and duplicateSuffix()
     * keeps it.
     */
    private final ObjectProperty<ItemKindDto> parent = new SimpleObjectProperty<>();

    public ItemKindFxo() {
        super(ItemKindFormModel.class);
    }

    /** Reinitialise l'ensemble des properties du FXO. */
    public void clear() {
        formId.set(null);
        clubId.set(null);
        club.set(null);
        name.set("");
        description.set("");
        photoData.set(null);
        photoMimeType.set("");
        parent.set(null);
    }

    /**
     * Variante de duplication : preserve le payload metier mais reinitialise
     * formId + suffixe le nom par " (copie)".
     */
    public void duplicateSuffix() {
        formId.set(null);
        String n = name.get();
        // For example, "Sabre" becomes "Sabre (copie)". A null or blank name becomes "", so the
        // copy stays invalid until a name is entered.
        name.set((n != null && !n.isBlank()) ? n + " (copie)" : "");
    }

    /** Validation locale minimale : nom non vide et club renseigne. */
    public boolean isValid() {
        boolean hasClub = clubId.get() != null || (club.get() != null && club.get().getId() != null);
        // The name is trimmed before the emptiness test, so a name of "   " fails the check.
        return name.get() != null && !name.get().trim().isEmpty() && hasClub;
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

    public StringProperty nameProperty() {
        return name;
    }

    public String getName() {
        return name.get();
    }

    public StringProperty descriptionProperty() {
        return description;
    }

    public ObjectProperty<byte[]> photoDataProperty() {
        return photoData;
    }

    public StringProperty photoMimeTypeProperty() {
        return photoMimeType;
    }

    public ObjectProperty<ItemKindDto> parentProperty() {
        return parent;
    }
}

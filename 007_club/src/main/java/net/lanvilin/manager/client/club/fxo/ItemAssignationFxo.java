/*
 * Holds the editable state of one item-assignment form: the club, the item kind, the person, a
 * comment, a start and end date and a return flag, all as JavaFX properties that a view can bind
 * through the accessors. clear() resets every property, duplicateSuffix() prepares a copy by
 * dropping the identifier, and isValid() checks that the three references are present. The form
 * model class is given to the ModelConfig superclass.
 */
package net.lanvilin.manager.client.club.fxo;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.itemassignation.ItemAssignationFormModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * ModelConfig for ItemAssignationFormModel.
 */
public final class ItemAssignationFxo extends ModelConfig<ItemAssignationFormModel, ItemAssignationFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    /**
     * The club can arrive either as a bare id here or as a DTO in club. Both are cleared together,
     * and isValid() accepts either one.
     */
    private final ObjectProperty<Long> clubId = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();
    private final ObjectProperty<ItemKindDto> itemKind = new SimpleObjectProperty<>();
    private final ObjectProperty<PersonDto> person = new SimpleObjectProperty<>();
    private final StringProperty comment = new SimpleStringProperty("");
    private final ObjectProperty<LocalDate> startDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> endDate = new SimpleObjectProperty<>();
    /**
     * The flag starts false, and clear() sets it back to false.
     */
    private final BooleanProperty giveback = new SimpleBooleanProperty(false);

    public ItemAssignationFxo() {
        super(ItemAssignationFormModel.class);
    }

    /** Reinitialise l'ensemble des properties du FXO. */
    public void clear() {
        formId.set(null);
        clubId.set(null);
        club.set(null);
        itemKind.set(null);
        person.set(null);
        comment.set("");
        startDate.set(null);
        endDate.set(null);
        giveback.set(false);
    }

    /**
     * Variante de duplication : reinitialise formId, les valeurs saisies
     * sont conservees.
     */
    public void duplicateSuffix() {
        // Only the identifier is reset. The person, item kind, dates, comment and return flag all
        // carry over into the copy.
        formId.set(null);
    }

    /** Validation locale minimale : club, personne et type d'objet requis. */
    public boolean isValid() {
        // For example, a null clubId with a club DTO of id 5 counts as having a club, and clubId 5
        // alone is enough even with no DTO. The person and item kind must each be set and carry an
        // id. The dates are not compared with each other.
        boolean hasClub = clubId.get() != null || (club.get() != null && club.get().getId() != null);
        return hasClub && person.get() != null && person.get().getId() != null
                && itemKind.get() != null && itemKind.get().getId() != null;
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

    public ObjectProperty<ItemKindDto> itemKindProperty() {
        return itemKind;
    }

    public ObjectProperty<PersonDto> personProperty() {
        return person;
    }

    public StringProperty commentProperty() {
        return comment;
    }

    public ObjectProperty<LocalDate> startDateProperty() {
        return startDate;
    }

    public ObjectProperty<LocalDate> endDateProperty() {
        return endDate;
    }

    /** Indicateur de retour de l'objet. */
    public BooleanProperty givebackProperty() {
        return giveback;
    }
}

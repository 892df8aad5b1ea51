/*
 * Holds the editable fields of one membership option as JavaFX properties for a form. clear()
 * resets them to defaults, duplicateSuffix() turns the loaded option into a copy ready for insert,
 * and isValid() checks that a name and a club are present. The club can be known either by its id
 * or through a ClubDto, and validation accepts either one.
 */
package net.lanvilin.manager.client.club.fxo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.membershipoption.MembershipOptionFormModel;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Membership option edit form model.
 */
public final class MembershipOptionFxo
        extends ModelConfig<MembershipOptionFormModel, MembershipOptionFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    private final ObjectProperty<Long> clubId = new SimpleObjectProperty<>();

    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();

    private final StringProperty name = new SimpleStringProperty("");

    /**
     * Defaults are "FIXED_PRICE", "ACTIVE", not mandatory, active by default, sort order 0, and no
     * time slots.
     */
    private final StringProperty optionType = new SimpleStringProperty("FIXED_PRICE");

    private final ObjectProperty<BigDecimal> price = new SimpleObjectProperty<>();

    private final StringProperty status = new SimpleStringProperty("ACTIVE");

    private final BooleanProperty mandatory = new SimpleBooleanProperty(false);

    private final BooleanProperty defaultActive = new SimpleBooleanProperty(true);

    private final StringProperty selectionGroup = new SimpleStringProperty("");

    private final ObjectProperty<Integer> sortOrder = new SimpleObjectProperty<>(0);

    /**
     * Starts with its own empty list rather than null, so readers can iterate it without a null
     * check.
     */
    private final ObjectProperty<List<Long>> timeSlotIds = new SimpleObjectProperty<>(new ArrayList<>());

    /**
     * Constructor.
     */
    public MembershipOptionFxo() {
        // Registers MembershipOptionFormModel as the model class for the ModelConfig base.
        super(MembershipOptionFormModel.class);
    }

    /**
     * Reset all properties.
     */
    public void clear() {
        // Reset values mirror the field initializers, so a cleared form looks the same as a
        // freshly built one.
        formId.set(null);
        clubId.set(null);
        club.set(null);
        name.set("");
        optionType.set("FIXED_PRICE");
        price.set(null);
        status.set("ACTIVE");
        mandatory.set(false);
        defaultActive.set(true);
        selectionGroup.set("");
        sortOrder.set(0);
        // A new list is set rather than the old one cleared, so holders of the previous list keep
        // its contents, and the property notifies its listeners of the new instance.
        timeSlotIds.set(new ArrayList<>());
    }

    /** Prepare a copy for a new insert: clears the id and suffixes the name. */
    public void duplicateSuffix() {
        // Only the id and the name change; every other field keeps its value, so the copy carries
        // the same club, price, status and slots. A name of "Licence" becomes "Licence (copie)",
        // and a null or blank name becomes "".
        formId.set(null);
        String n = name.get();
        name.set(n != null && !n.isBlank() ? n + " (copie)" : "");
    }

    /**
     * @return true when required fields are filled
     */
    public boolean isValid() {
        // Either a non-null clubId or a ClubDto with a non-null id is enough. A name made only of
        // spaces fails the trim check, so it counts as missing; price, type and other fields are
        // not checked.
        boolean hasClub = clubId.get() != null
                || (club.get() != null && club.get().getId() != null);
        return name.get() != null
                && !name.get().trim().isEmpty()
                && hasClub;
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

    public StringProperty optionTypeProperty() {
        return optionType;
    }

    public ObjectProperty<BigDecimal> priceProperty() {
        return price;
    }

    public StringProperty statusProperty() {
        return status;
    }

    public BooleanProperty mandatoryProperty() {
        return mandatory;
    }

    public BooleanProperty defaultActiveProperty() {
        return defaultActive;
    }

    public StringProperty selectionGroupProperty() {
        return selectionGroup;
    }

    public ObjectProperty<Integer> sortOrderProperty() {
        return sortOrder;
    }

    public ObjectProperty<List<Long>> timeSlotIdsProperty() {
        return timeSlotIds;
    }
}

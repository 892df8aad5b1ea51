/*
 * Holds a family's id, name, postal address and member rows for a form, keeping the members in an
 * observable list that views can display. clear returns the form to its empty state with country
 * set to "France". duplicateSuffix keeps everything except the id. isValid requires street, postal
 * code and city.
 */
package net.lanvilin.manager.client.common.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.ui.family.FamilyFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class FamilyFxo extends ModelConfig<FamilyFormModel, FamilyFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty addrStreet = new SimpleStringProperty("");
    private final StringProperty addrAppartment = new SimpleStringProperty("");
    private final StringProperty postalCode = new SimpleStringProperty("");
    private final StringProperty city = new SimpleStringProperty("");
    private final StringProperty country = new SimpleStringProperty("France");
    /**
     * Final and emptied in place by clear instead of being replaced, so controls bound to
     * members() stay attached across resets.
     */
    private final ObservableList<FamilyMemberFxo> members = FXCollections.observableArrayList();
    /**
     * Not computed from members in this class; it changes only when set through
     * activeMemberCountProperty, or when clear resets it to 0.
     */
    private final ObjectProperty<Integer> activeMemberCount = new SimpleObjectProperty<>(0);

    public FamilyFxo() {
        super(FamilyFormModel.class);
    }

    public void clear() {
        this.formId.set(null);
        this.name.set("");
        this.addrStreet.set("");
        this.addrAppartment.set("");
        this.postalCode.set("");
        this.city.set("");
        this.country.set("France");
        this.members.clear();
        this.activeMemberCount.set(0);
    }

    /**
     * Only the id is cleared; name, address and the member list are kept as they are.
     */
    public void duplicateSuffix() {
        this.formId.set(null);
    }

    /**
     * Name, apartment and country are not checked; a null or blank street, postal code or city
     * fails.
     */
    public boolean isValid() {
        return !isBlank(this.addrStreet.get())
                && !isBlank(this.postalCode.get())
                && !isBlank(this.city.get());
    }

    private static boolean isBlank(final String value) {
        return value == null || value.isBlank();
    }

    public ObjectProperty<Long> formIdProperty() {
        return this.formId;
    }

    public StringProperty nameProperty() {
        return this.name;
    }

    public StringProperty addrStreetProperty() {
        return this.addrStreet;
    }

    public StringProperty addrAppartmentProperty() {
        return this.addrAppartment;
    }

    public StringProperty postalCodeProperty() {
        return this.postalCode;
    }

    public StringProperty cityProperty() {
        return this.city;
    }

    public StringProperty countryProperty() {
        return this.country;
    }

    public ObservableList<FamilyMemberFxo> members() {
        return this.members;
    }

    public ObjectProperty<Integer> activeMemberCountProperty() {
        return this.activeMemberCount;
    }
}

/*
 * Holds the enrollment list screen's state: the observable row list, a status message and eight
 * string-valued filter properties. Every filter starts as an empty string except the
 * cancelled-enrollment filter, which starts as "hide". Each member is created once and exposed by
 * reference, so callers bind to or edit the same instances.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Presentation object for the membership enrollment CRUD module.
 */
public final class MembershipEnrollmentCrudViewObject
        extends ModelConfig<MembershipEnrollmentCrudModel, MembershipEnrollmentCrudViewObject> {

    /**
     * Observable, so a table bound to this list updates when rows are added or replaced.
     */
    private final ObservableList<MembershipEnrollmentFxo> rows = FXCollections.observableArrayList();

    private final StringProperty statusMessage = new SimpleStringProperty("");

    private final StringProperty workflowStepFilter = new SimpleStringProperty("");

    private final StringProperty listTextFilter = new SimpleStringProperty("");

    private final StringProperty validatedFilter = new SimpleStringProperty("");

    private final StringProperty federationLicenceModeFilter = new SimpleStringProperty("");

    private final StringProperty paidFilter = new SimpleStringProperty("");

    private final StringProperty usesReductionCodeFilter = new SimpleStringProperty("");

    /**
     * Unlike the other filters, this one starts non-empty, with "hide".
     */
    private final StringProperty cancelledAdhesionFilter = new SimpleStringProperty("hide");

    /**
     * Passes the model class to ModelConfig, matching its first type parameter.
     */
    public MembershipEnrollmentCrudViewObject() {
        super(MembershipEnrollmentCrudModel.class);
    }

    public ObservableList<MembershipEnrollmentFxo> rows() {
        return rows;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    public StringProperty workflowStepFilterProperty() {
        return workflowStepFilter;
    }

    public StringProperty listTextFilterProperty() {
        return listTextFilter;
    }

    public StringProperty validatedFilterProperty() {
        return validatedFilter;
    }

    public StringProperty federationLicenceModeFilterProperty() {
        return federationLicenceModeFilter;
    }

    public StringProperty paidFilterProperty() {
        return paidFilter;
    }

    public StringProperty usesReductionCodeFilterProperty() {
        return usesReductionCodeFilter;
    }

    public StringProperty cancelledAdhesionFilterProperty() {
        return cancelledAdhesionFilter;
    }
}

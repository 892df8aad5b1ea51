/*
 * Holds the observable state of one membership enrollment form as JavaFX properties and lists, so
 * views can bind to it and edit it in place. Identifiers, person and photo data, category, payment
 * totals and statuses, consent and billing fields sit beside preformatted label strings. The
 * accessors return the live property or list held in each field. clear() puts every field back to
 * its initial value so one instance can be reused from one enrollment to the next. The lists stay
 * the same objects for the life of the instance, which keeps anything bound to them attached.
 */
package net.lanvilin.manager.client.club.fxo;

import java.math.BigDecimal;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentDocumentItem;
import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentFormModel;
import net.lanvilin.manager.dto.MembershipEnrollmentCategoryChoiceDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Membership enrollment edit form.
 */
public final class MembershipEnrollmentFxo
        extends ModelConfig<MembershipEnrollmentFormModel, MembershipEnrollmentFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    private final ObjectProperty<Long> clubId = new SimpleObjectProperty<>();

    private final ObjectProperty<Long> personId = new SimpleObjectProperty<>();

    private final ObjectProperty<Long> membershipCategoryId = new SimpleObjectProperty<>();

    /**
     * An array in an ObjectProperty is compared by reference, so listeners are only notified when
     * a different array is set; changing bytes inside the current array is not observed.
     */
    private final ObjectProperty<byte[]> photoData = new SimpleObjectProperty<>();

    private final StringProperty photoMimeType = new SimpleStringProperty("");

    private final BooleanProperty personHasPhoto = new SimpleBooleanProperty(false);

    private final BooleanProperty minor = new SimpleBooleanProperty(false);

    private final StringProperty confirmationReference = new SimpleStringProperty("");

    private final StringProperty personDisplayName = new SimpleStringProperty("");

    private final StringProperty categoryName = new SimpleStringProperty("");

    private final StringProperty paidAmountLabel = new SimpleStringProperty("");

    private final BooleanProperty validated = new SimpleBooleanProperty(false);

    private final BooleanProperty cancelled = new SimpleBooleanProperty(false);

    private final BooleanProperty paymentSettled = new SimpleBooleanProperty(false);

    private final BooleanProperty usesReductionCode = new SimpleBooleanProperty(false);

    /**
     * Starts at "NONE" rather than an empty string, and clear() restores "NONE", so code comparing
     * this mode always sees that value on a fresh form.
     */
    private final StringProperty federationLicenceMode = new SimpleStringProperty("NONE");

    /**
     * Starts at "NOT_PAID", and both label properties below start at "—", so a view bound to them
     * shows that placeholder until real values are written.
     */
    private final StringProperty paymentStatus = new SimpleStringProperty("NOT_PAID");

    private final StringProperty paymentStatusLabel = new SimpleStringProperty("—");

    private final StringProperty balanceSummaryLabel = new SimpleStringProperty("—");

    /**
     * Amount properties start and reset to null, which is distinct from zero; anything bound to
     * them has to handle a null BigDecimal.
     */
    private final ObjectProperty<BigDecimal> amountDue = new SimpleObjectProperty<>();

    private final ObjectProperty<BigDecimal> amountPaid = new SimpleObjectProperty<>();

    private final ObjectProperty<BigDecimal> balance = new SimpleObjectProperty<>();

    private final StringProperty status = new SimpleStringProperty("");

    private final StringProperty technicalStatusCode = new SimpleStringProperty("");

    private final StringProperty enrolledAtLabel = new SimpleStringProperty("");

    private final StringProperty existingMemberLabel = new SimpleStringProperty("");

    private final StringProperty tshirtSize = new SimpleStringProperty("");

    private final StringProperty discountCode = new SimpleStringProperty("");

    private final StringProperty medicalCertificateMode = new SimpleStringProperty("");

    private final StringProperty medicalCertificateComment = new SimpleStringProperty("");

    private final StringProperty parentalAuthorization = new SimpleStringProperty("");

    private final StringProperty imageRights = new SimpleStringProperty("");

    /**
     * Holds the categories offered for selection; it is only emptied here by clear(), never
     * replaced.
     */
    private final ObservableList<MembershipEnrollmentCategoryChoiceDto> categoryChoices =
            FXCollections.observableArrayList();

    private final StringProperty acceptedInternalRulesAtLabel = new SimpleStringProperty("");

    private final StringProperty acceptedTermsAtLabel = new SimpleStringProperty("");

    private final StringProperty paymentMethod = new SimpleStringProperty("");

    private final StringProperty chequeInstallmentCountLabel = new SimpleStringProperty("");

    private final StringProperty suggestedContributionLabel = new SimpleStringProperty("");

    private final StringProperty billingName = new SimpleStringProperty("");

    private final StringProperty billingEmail = new SimpleStringProperty("");

    private final StringProperty billingAddress = new SimpleStringProperty("");

    /**
     * Option and referent entries are kept as ready-made display strings rather than structured
     * objects.
     */
    private final ObservableList<String> optionLines = FXCollections.observableArrayList();

    private final ObservableList<String> referentLines = FXCollections.observableArrayList();

    private final ObservableList<MembershipEnrollmentDocumentItem> documents =
            FXCollections.observableArrayList();

    /**
     * Each element is a full payment row that can render its own list text through summaryLabel().
     */
    private final ObservableList<MembershipEnrollmentPaymentFxo> payments = FXCollections.observableArrayList();

    /**
     * Integer wrappers so that an unknown count stays null instead of reading as 0; clear()
     * returns both to null.
     */
    private final ObjectProperty<Integer> familyReductionAdhesionCount = new SimpleObjectProperty<>();

    private final ObjectProperty<Integer> familyHouseholdSize = new SimpleObjectProperty<>();

    /**
     * Constructor.
     */
    public MembershipEnrollmentFxo() {
        // Hands the form model class to the ModelConfig base, tying this object to
        // MembershipEnrollmentFormModel; the class passed must match the first type parameter.
        super(MembershipEnrollmentFormModel.class);
    }

    /**
     * Reset all properties.
     */
    public void clear() {
        // Each reset value mirrors the field's initializer. A field added to the class needs a
        // matching line here, or its value from the previous enrollment stays on screen.
        formId.set(null);
        clubId.set(null);
        personId.set(null);
        membershipCategoryId.set(null);
        photoData.set(null);
        photoMimeType.set("");
        personHasPhoto.set(false);
        minor.set(false);
        confirmationReference.set("");
        personDisplayName.set("");
        categoryName.set("");
        paidAmountLabel.set("");
        validated.set(false);
        cancelled.set(false);
        paymentSettled.set(false);
        usesReductionCode.set(false);
        federationLicenceMode.set("NONE");
        paymentStatus.set("NOT_PAID");
        paymentStatusLabel.set("—");
        balanceSummaryLabel.set("—");
        amountDue.set(null);
        amountPaid.set(null);
        balance.set(null);
        status.set("");
        technicalStatusCode.set("");
        enrolledAtLabel.set("");
        existingMemberLabel.set("");
        tshirtSize.set("");
        discountCode.set("");
        medicalCertificateMode.set("");
        medicalCertificateComment.set("");
        parentalAuthorization.set("");
        imageRights.set("");
        // Lists are emptied in place rather than replaced, so bound views get a removal change and
        // keep observing the same list.
        categoryChoices.clear();
        acceptedInternalRulesAtLabel.set("");
        acceptedTermsAtLabel.set("");
        paymentMethod.set("");
        chequeInstallmentCountLabel.set("");
        suggestedContributionLabel.set("");
        billingName.set("");
        billingEmail.set("");
        billingAddress.set("");
        optionLines.clear();
        referentLines.clear();
        documents.clear();
        payments.clear();
        familyReductionAdhesionCount.set(null);
        familyHouseholdSize.set(null);
    }

    /**
     * Accessors return the field itself, so a value set through them notifies every existing
     * binding and listener.
     */
    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public ObjectProperty<Long> clubIdProperty() {
        return clubId;
    }

    public ObjectProperty<Long> personIdProperty() {
        return personId;
    }

    public ObjectProperty<Long> membershipCategoryIdProperty() {
        return membershipCategoryId;
    }

    public ObjectProperty<byte[]> photoDataProperty() {
        return photoData;
    }

    public StringProperty photoMimeTypeProperty() {
        return photoMimeType;
    }

    public BooleanProperty personHasPhotoProperty() {
        return personHasPhoto;
    }

    public BooleanProperty minorProperty() {
        return minor;
    }

    public StringProperty imageRightsProperty() {
        return imageRights;
    }

    public ObservableList<MembershipEnrollmentCategoryChoiceDto> categoryChoices() {
        return categoryChoices;
    }

    public StringProperty confirmationReferenceProperty() {
        return confirmationReference;
    }

    public StringProperty personDisplayNameProperty() {
        return personDisplayName;
    }

    public StringProperty categoryNameProperty() {
        return categoryName;
    }

    public StringProperty paidAmountLabelProperty() {
        return paidAmountLabel;
    }

    public BooleanProperty validatedProperty() {
        return validated;
    }

    public BooleanProperty cancelledProperty() {
        return cancelled;
    }

    public BooleanProperty paymentSettledProperty() {
        return paymentSettled;
    }

    public BooleanProperty usesReductionCodeProperty() {
        return usesReductionCode;
    }

    public StringProperty federationLicenceModeProperty() {
        return federationLicenceMode;
    }

    public StringProperty paymentStatusProperty() {
        return paymentStatus;
    }

    public StringProperty paymentStatusLabelProperty() {
        return paymentStatusLabel;
    }

    public StringProperty balanceSummaryLabelProperty() {
        return balanceSummaryLabel;
    }

    public ObjectProperty<BigDecimal> amountDueProperty() {
        return amountDue;
    }

    public ObjectProperty<BigDecimal> amountPaidProperty() {
        return amountPaid;
    }

    public ObjectProperty<BigDecimal> balanceProperty() {
        return balance;
    }

    public StringProperty statusProperty() {
        return status;
    }

    public StringProperty technicalStatusCodeProperty() {
        return technicalStatusCode;
    }

    public StringProperty enrolledAtLabelProperty() {
        return enrolledAtLabel;
    }

    public StringProperty existingMemberLabelProperty() {
        return existingMemberLabel;
    }

    public StringProperty tshirtSizeProperty() {
        return tshirtSize;
    }

    public StringProperty discountCodeProperty() {
        return discountCode;
    }

    public StringProperty medicalCertificateModeProperty() {
        return medicalCertificateMode;
    }

    /**
     * Exposes the medicalCertificateComment field, which clear() resets to an empty string.
     */
    public StringProperty medicalCertificateModeCommentProperty() {
        return medicalCertificateComment;
    }

    public StringProperty parentalAuthorizationProperty() {
        return parentalAuthorization;
    }

    public StringProperty acceptedInternalRulesAtLabelProperty() {
        return acceptedInternalRulesAtLabel;
    }

    public StringProperty acceptedTermsAtLabelProperty() {
        return acceptedTermsAtLabel;
    }

    public StringProperty paymentMethodProperty() {
        return paymentMethod;
    }

    public StringProperty chequeInstallmentCountLabelProperty() {
        return chequeInstallmentCountLabel;
    }

    public StringProperty suggestedContributionLabelProperty() {
        return suggestedContributionLabel;
    }

    public StringProperty billingNameProperty() {
        return billingName;
    }

    public StringProperty billingEmailProperty() {
        return billingEmail;
    }

    public StringProperty billingAddressProperty() {
        return billingAddress;
    }

    public ObservableList<String> optionLines() {
        return optionLines;
    }

    public ObservableList<String> referentLines() {
        return referentLines;
    }

    public ObservableList<MembershipEnrollmentDocumentItem> documents() {
        return documents;
    }

    /**
     * Rows are added to and removed from this live list directly; clear() empties it along with
     * the other lists.
     */
    public ObservableList<MembershipEnrollmentPaymentFxo> payments() {
        return payments;
    }

    public ObjectProperty<Integer> familyReductionAdhesionCountProperty() {
        return familyReductionAdhesionCount;
    }

    public ObjectProperty<Integer> familyHouseholdSizeProperty() {
        return familyHouseholdSize;
    }
}

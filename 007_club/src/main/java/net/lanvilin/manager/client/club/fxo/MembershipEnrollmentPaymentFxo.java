/*
 * Holds one payment entry of an enrollment as bindable JavaFX properties and turns it into a
 * one-line text for the payment list. summaryLabel() reads the current property values and asks
 * MembershipEnrollmentLabels which details apply to the payment method. It then picks one of three
 * layouts: a validated payment, a pending refund, or any other pending payment. Nothing is cached,
 * so the text reflects the properties at the moment of the call.
 */
package net.lanvilin.manager.client.club.fxo;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentFormModel;
import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentLabels;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * One payment row on a membership enrollment form.
 */
public final class MembershipEnrollmentPaymentFxo
        extends ModelConfig<MembershipEnrollmentFormModel, MembershipEnrollmentPaymentFxo> {

    private final ObjectProperty<Long> id = new SimpleObjectProperty<>();

    private final ObjectProperty<BigDecimal> amount = new SimpleObjectProperty<>();

    /**
     * A new row starts as method "CHEQUE" with status "PENDING", so it renders in a pending layout
     * until its status is set to "VALIDATED".
     */
    private final StringProperty paymentMethod = new SimpleStringProperty("CHEQUE");

    private final StringProperty status = new SimpleStringProperty("PENDING");

    private final StringProperty checkBankName = new SimpleStringProperty("");

    private final StringProperty checkNumber = new SimpleStringProperty("");

    private final ObjectProperty<LocalDate> receivedAt = new SimpleObjectProperty<>();

    /**
     * Nullable installment position and total; they only reach the summary text when both are set
     * and the total is above 1.
     */
    private final ObjectProperty<Integer> checkInstallmentIndex = new SimpleObjectProperty<>();

    private final ObjectProperty<Integer> checkInstallmentCount = new SimpleObjectProperty<>();

    private final ObjectProperty<LocalDate> expectedEncashmentAt = new SimpleObjectProperty<>();

    private final ObjectProperty<LocalDate> encashedAt = new SimpleObjectProperty<>();

    private final StringProperty notes = new SimpleStringProperty("");

    /**
     * Constructor.
     */
    public MembershipEnrollmentPaymentFxo() {
        // Registers the same form model class as the enrollment form this row belongs to.
        super(MembershipEnrollmentFormModel.class);
    }

    public ObjectProperty<Long> idProperty() {
        return id;
    }

    public ObjectProperty<BigDecimal> amountProperty() {
        return amount;
    }

    public StringProperty paymentMethodProperty() {
        return paymentMethod;
    }

    public StringProperty statusProperty() {
        return status;
    }

    public StringProperty checkBankNameProperty() {
        return checkBankName;
    }

    public StringProperty checkNumberProperty() {
        return checkNumber;
    }

    public ObjectProperty<LocalDate> receivedAtProperty() {
        return receivedAt;
    }

    public ObjectProperty<Integer> checkInstallmentIndexProperty() {
        return checkInstallmentIndex;
    }

    public ObjectProperty<Integer> checkInstallmentCountProperty() {
        return checkInstallmentCount;
    }

    public ObjectProperty<LocalDate> expectedEncashmentAtProperty() {
        return expectedEncashmentAt;
    }

    public ObjectProperty<LocalDate> encashedAtProperty() {
        return encashedAt;
    }

    public StringProperty notesProperty() {
        return notes;
    }

    /** Single-line summary for the payment list. */
    public String summaryLabel() {
        BigDecimal value = amount.get();
        // Only a strictly negative amount counts as a refund; zero or a null amount is treated as
        // an ordinary payment.
        boolean refund = value != null && value.signum() < 0;
        // toPlainString avoids exponent notation and keeps the sign and scale, so 50.00 gives
        // "50.00 €", -20 gives "-20 €" and null gives "—".
        String amountText = value != null ? value.toPlainString() + " €" : "—";
        Integer index = checkInstallmentIndex.get();
        Integer total = checkInstallmentCount.get();
        boolean chequeFraction = MembershipEnrollmentLabels.requiresCheckDetails(paymentMethod.get());
        // For a method where requiresCheckDetails is true, index 2 and total 3 give " 2/3". A
        // total of 1, a missing value or another method gives an empty string.
        String fraction = chequeFraction && index != null && total != null && total > 1
                ? " " + index + "/" + total : "";
        // Refunds are labelled by the literal "Remboursement" whatever the method; other rows take
        // the method label from MembershipEnrollmentLabels.
        String kind = refund ? "Remboursement" : MembershipEnrollmentLabels.paymentMethodLabel(paymentMethod.get());
        // The literal is compared with equals, so a null status, like any status other than
        // "VALIDATED", falls through to the pending layouts.
        if ("VALIDATED".equals(status.get())) {
            StringBuilder sb = new StringBuilder(kind).append(fraction).append(" · ").append(amountText);
            // Bank name and number are trimmed and skipped when null or blank, and never shown for
            // a refund even if the method would call for them.
            if (!refund && MembershipEnrollmentLabels.requiresCheckDetails(paymentMethod.get())
                    && checkBankName.get() != null && !checkBankName.get().isBlank()) {
                sb.append(" · ").append(checkBankName.get().trim());
            }
            if (!refund && MembershipEnrollmentLabels.requiresCheckDetails(paymentMethod.get())
                    && checkNumber.get() != null && !checkNumber.get().isBlank()) {
                sb.append(" · n°").append(checkNumber.get().trim());
            }
            // For a refund the date is shown regardless of method, with "Remise le" instead of
            // "Reçu le"; LocalDate prints in ISO year-month-day form.
            if (receivedAt.get() != null && (refund
                    || MembershipEnrollmentLabels.requiresReceivedAt(paymentMethod.get()))) {
                sb.append(refund ? " · Remise le " : " · Reçu le ").append(receivedAt.get());
            }
            // An actual encashment date wins over the expected one, which is shown only when the
            // row is not yet encashed and is not a refund.
            if (encashedAt.get() != null) {
                sb.append(" · Encaissé le ").append(encashedAt.get());
            } else if (!refund
                    && MembershipEnrollmentLabels.requiresExpectedEncashment(paymentMethod.get())
                    && expectedEncashmentAt.get() != null) {
                sb.append(" · Enc. th. ").append(expectedEncashmentAt.get());
            }
            return sb.toString();
        }
        // A pending refund gets no installment fraction and no method-dependent details, only the
        // dates that are set.
        if (refund) {
            StringBuilder sb = new StringBuilder(kind).append(" · en attente · ").append(amountText);
            if (receivedAt.get() != null) {
                sb.append(" · Remise le ").append(receivedAt.get());
            }
            if (encashedAt.get() != null) {
                sb.append(" · Encaissé le ").append(encashedAt.get());
            }
            return sb.toString();
        }
        // A pending ordinary payment shows the fraction and cheque details like a validated one.
        // It omits encashedAt and shows the expected encashment date whenever the method calls for
        // it.
        StringBuilder pending = new StringBuilder(kind).append(fraction).append(" · en attente · ").append(amountText);
        if (MembershipEnrollmentLabels.requiresCheckDetails(paymentMethod.get())
                && checkBankName.get() != null && !checkBankName.get().isBlank()) {
            pending.append(" · ").append(checkBankName.get().trim());
        }
        if (MembershipEnrollmentLabels.requiresCheckDetails(paymentMethod.get())
                && checkNumber.get() != null && !checkNumber.get().isBlank()) {
            pending.append(" · n°").append(checkNumber.get().trim());
        }
        if (receivedAt.get() != null && MembershipEnrollmentLabels.requiresReceivedAt(paymentMethod.get())) {
            pending.append(" · Reçu le ").append(receivedAt.get());
        }
        if (MembershipEnrollmentLabels.requiresExpectedEncashment(paymentMethod.get())
                && expectedEncashmentAt.get() != null) {
            pending.append(" · Enc. th. ").append(expectedEncashmentAt.get());
        }
        return pending.toString();
    }
}

/*
 * Recomputes the payment figures of an enrollment object from its payment list.
 * refreshPaymentTotals reads the amount due and sums the payments that count toward the recorded
 * balance. It then writes the amount paid, the balance and a French summary label back onto the
 * same object. Validated payments always count. Pending payments count only when the method is
 * cheque or ANCV and a received date is set.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentPaymentFxo;

final class MembershipEnrollmentLiveTotalsSupport {

    private MembershipEnrollmentLiveTotalsSupport() {
    }

    /**
     * A null fxo returns without touching any property. Example: due 100 with one validated
     * payment of 30 gives paid 30.00, balance 70.00 and the label "Dû 100 € · Payé 30.00 € · Solde
     * 70.00 €".
     */
    static void refreshPaymentTotals(final MembershipEnrollmentFxo fxo) {
        if (fxo == null) {
            return;
        }
        // A missing amount due counts as zero, so the balance becomes the negative of what was
        // paid.
        BigDecimal amountDue = fxo.amountDueProperty().get() != null ? fxo.amountDueProperty().get()
                : BigDecimal.ZERO;
        BigDecimal amountPaid = computeRecordedTotal(fxo.payments());
        // Only the balance and paid total are rounded to two places, so the amount due keeps its
        // own scale in the label.
        BigDecimal balance = amountDue.subtract(amountPaid).setScale(2, RoundingMode.HALF_UP);
        fxo.amountPaidProperty().set(amountPaid);
        fxo.balanceProperty().set(balance);
        fxo.balanceSummaryLabelProperty().set(formatBalanceSummary(amountDue, amountPaid, balance));
    }

    /**
     * Entries that are null or have no amount are skipped. The result always has scale 2, and a
     * null or empty list gives 0.00.
     */
    private static BigDecimal computeRecordedTotal(final ObservableList<MembershipEnrollmentPaymentFxo> payments) {
        if (payments == null || payments.isEmpty()) {
            return BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (MembershipEnrollmentPaymentFxo payment : payments) {
            if (payment == null || payment.amountProperty().get() == null) {
                continue;
            }
            if (countsTowardRecordedBalance(payment)) {
                total = total.add(payment.amountProperty().get());
            }
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Status is compared case-sensitively. The payment method is trimmed and upper-cased before it
     * is compared.
     */
    private static boolean countsTowardRecordedBalance(final MembershipEnrollmentPaymentFxo payment) {
        String status = payment.statusProperty().get();
        if ("VALIDATED".equals(status)) {
            return true;
        }
        if (!"PENDING".equals(status)) {
            return false;
        }
        String method = payment.paymentMethodProperty().get();
        if (method == null) {
            return false;
        }
        return switch (method.trim().toUpperCase()) {
            // A pending cheque or ANCV counts only once it has been received. Every other pending
            // method, and every other status, is excluded.
            case "CHEQUE", "ANCV" -> payment.receivedAtProperty().get() != null;
            default -> false;
        };
    }

    private static String formatBalanceSummary(final BigDecimal amountDue, final BigDecimal amountPaid,
                                               final BigDecimal balance) {
        return "Dû "
                + formatAmount(amountDue)
                + " · Payé "
                + formatAmount(amountPaid)
                + " · Solde "
                + formatAmount(balance);
    }

    private static String formatAmount(final BigDecimal amount) {
        // toPlainString keeps the amount out of exponent notation. A null amount prints a dash.
        return amount == null ? "—" : amount.toPlainString() + " €";
    }
}

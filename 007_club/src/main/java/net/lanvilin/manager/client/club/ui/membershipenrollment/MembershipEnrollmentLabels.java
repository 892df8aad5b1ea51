/*
 * Static helpers that turn enrollment payment and status codes into French display labels and
 * yes/no classifications for the UI. Most methods pass straight through to shared utility classes.
 * paymentMethodLabel, isRefundAmount, isImmediateRefundMethod and validatedLabel compute their
 * result here. The private constructor keeps the class from being instantiated.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import java.math.BigDecimal;
import java.util.List;

import net.lanvilin.manager.util.MembershipEnrollmentFederationLicenceModeLabels;
import net.lanvilin.manager.util.MembershipEnrollmentPaymentMethodSupport;
import net.lanvilin.manager.util.MembershipEnrollmentPaymentStatusLabels;
import net.lanvilin.manager.util.MembershipEnrollmentWorkflowSupport;

/**
 * French labels and payment classification for the enrollment registration UI.
 */
public final class MembershipEnrollmentLabels {

  private MembershipEnrollmentLabels() {}

  /**
   * Payment status codes in the order they are offered; the constants are immutable List.of lists.
   */
  public static final List<String> PAYMENT_STATUS_VALUES =
      List.of(
          "NOT_PAID",
          "PAID_BY_CB",
          "WAITING_CHECK",
          "WAITING_VIREMENT",
          "PAID_BY_CHECK",
          "PAID_BY_VIREMENT");

  /** Methods offered when editing {@code paymentMethod} (includes HelloAsso and card). */
  public static final List<String> PAYMENT_EDITOR_METHODS =
      List.of("CHEQUE", "CASH", "TRANSFER", "ANCV", "ANCV_CONNECT", "CARD", "HELLOASSO");

  /** Refund methods offered in the payment editor. */
  public static final List<String> REFUND_EDITOR_METHODS = List.of("CHEQUE", "TRANSFER", "CASH");

  public static String statusLabel(final String status) {
    return MembershipEnrollmentPaymentStatusLabels.enrollmentStatusLabel(status);
  }

  public static String statusLabel(final String status, final String paymentMethod) {
    return MembershipEnrollmentPaymentStatusLabels.enrollmentStatusLabel(status, paymentMethod);
  }

  public static String workflowStepLabel(
      final String status, final String federationLicenceMode, final String paymentStatus) {
    // Always passes false as the third argument of stepShortLabel.
    return MembershipEnrollmentWorkflowSupport.stepShortLabel(
        status, federationLicenceMode, false, paymentStatus);
  }

  public static String paymentMethodLabel(final String paymentMethod) {
    // A null or blank method shows "—".
    if (paymentMethod == null || paymentMethod.isBlank()) {
      return "—";
    }
    // Matching is exact and case-sensitive; codes without a case, such as "HELLOASSO" or "cheque",
    // are returned unchanged.
    return switch (paymentMethod) {
      case "CHEQUE" -> "Chèque";
      case "TRANSFER" -> "Virement bancaire";
      case "ANCV" -> "Chèques ANCV";
      case "ANCV_CONNECT" -> "Chèque ANCV Connect";
      case "CASH" -> "En espèces";
      case "CARD" -> "Carte bancaire";
      case "PROVISION" -> "Provision";
      default -> paymentMethod;
    };
  }

  /** French label for a {@code paymentStatus} value. */
  public static String paymentStatusLabel(final String paymentStatus) {
    return MembershipEnrollmentPaymentStatusLabels.paymentStatusLabel(paymentStatus);
  }

  public static String paymentStatusLabel(final String paymentStatus, final String paymentMethod) {
    return MembershipEnrollmentPaymentStatusLabels.paymentStatusLabel(paymentStatus, paymentMethod);
  }

  public static String paymentStatusLabel(
      final String paymentStatus, final String paymentMethod, final String enrollmentStatus) {
    return MembershipEnrollmentPaymentStatusLabels.paymentStatusLabel(
        paymentStatus, paymentMethod, enrollmentStatus);
  }

  /** Whether the method is a paper cheque method. */
  public static boolean isCheckLikePaymentMethod(final String paymentMethod) {
    return MembershipEnrollmentPaymentMethodSupport.isPaperChequeMethod(paymentMethod);
  }

  /** Methods requiring check/movement details in the payment row editor. */
  public static boolean requiresCheckDetails(final String paymentMethod) {
    return MembershipEnrollmentPaymentMethodSupport.requiresCheckDetails(paymentMethod);
  }

  public static boolean requiresReceivedAt(final String paymentMethod) {
    return MembershipEnrollmentPaymentMethodSupport.requiresReceivedAt(paymentMethod);
  }

  /** Whether the method needs an expected encashment date. */
  public static boolean requiresExpectedEncashment(final String paymentMethod) {
    return MembershipEnrollmentPaymentMethodSupport.requiresExpectedEncashment(paymentMethod);
  }

  public static boolean isRefundAmount(final BigDecimal amount) {
    // Only strictly negative amounts count as refunds; zero and null do not.
    return amount != null && amount.signum() < 0;
  }

  /** TRANSFER or CASH refunds, which are realised immediately. */
  public static boolean isImmediateRefundMethod(final String paymentMethod) {
    // Trimmed and upper-cased first, so " cash " counts as immediate, unlike the case-sensitive
    // matching in paymentMethodLabel; null counts as not immediate.
    final String method = paymentMethod != null ? paymentMethod.trim().toUpperCase() : "";
    return "TRANSFER".equals(method) || "CASH".equals(method);
  }

  public static String validatedLabel(final boolean validated) {
    return validated ? "Oui" : "Non";
  }

  /** Short label for a federation licence mode in lists. */
  public static String federationLicenceModeListLabel(final String mode) {
    return MembershipEnrollmentFederationLicenceModeLabels.listLabel(mode);
  }
}

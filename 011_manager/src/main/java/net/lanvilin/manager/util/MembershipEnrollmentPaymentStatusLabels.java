/*
 * Builds display labels for a payment status and an enrollment status. For the two waiting
 * statuses and the two paid-by statuses, the wording is refined by the payment method. The waiting
 * statuses also depend on the enrollment status: during the payment phase they read as awaiting,
 * afterwards as received. Payment methods and the enrollment status are trimmed and upper-cased
 * before comparison, while the status codes themselves are matched exactly.
 */
package net.lanvilin.manager.util;

import java.util.Locale;

/** Libellés du statut de paiement et du statut du dossier d’inscription. */
public final class MembershipEnrollmentPaymentStatusLabels {

  private MembershipEnrollmentPaymentStatusLabels() {}

  public static String paymentStatusLabel(String paymentStatus) {
    // The shorter overloads pass null, which counts as the payment phase and selects the default
    // method wording.
    return paymentStatusLabel(paymentStatus, null, null);
  }

  public static String paymentStatusLabel(String paymentStatus, String paymentMethod) {
    return paymentStatusLabel(paymentStatus, paymentMethod, null);
  }

  public static String paymentStatusLabel(String paymentStatus, String paymentMethod, String enrollmentStatus) {
    if (paymentStatus == null || paymentStatus.isBlank()) {
      return "—";
    }
    // For example, WAITING_CHECK with method "ancv" and enrollment status PENDING_CHECK is outside
    // the payment phase and gives "Payé · chèques ANCV reçus"; with PENDING_PAYMENT it gives "En
    // attente chèques ANCV".
    boolean awaitingPaymentPhase = isAwaitingPaymentPhase(enrollmentStatus);
    if ("WAITING_CHECK".equals(paymentStatus)) {
      return awaitingPaymentPhase
          ? awaitingCheckLabel(paymentMethod)
          : receivedCheckLabel(paymentMethod);
    }
    if ("WAITING_VIREMENT".equals(paymentStatus)) {
      return awaitingPaymentPhase
          ? awaitingTransferLabel(paymentMethod)
          : receivedTransferLabel(paymentMethod);
    }
    return switch (paymentStatus) {
      case "NOT_PAID" -> "Non payé";
      case "PAID_BY_CB" -> "Payé par CB";
      case "PAID_BY_CHECK" -> paidByCheckLabel(paymentMethod);
      case "PAID_BY_VIREMENT" -> paidByTransferLabel(paymentMethod);
      case "PARTIALLY_PAID" -> "Partiellement payé";
      case "OVERPAID" -> "Trop-perçu";
      // Unknown codes fall through as their raw text.
      default -> paymentStatus;
    };
  }

  public static String enrollmentStatusLabel(String status) {
    return enrollmentStatusLabel(status, null);
  }

  public static String enrollmentStatusLabel(String status, String paymentMethod) {
    if (status == null || status.isBlank()) {
      // A blank status yields an empty string here, unlike the dash returned by
      // paymentStatusLabel.
      return "";
    }
    return switch (status) {
      case "PENDING_PAYMENT" -> "En attente de paiement";
      case "PENDING_CHECK" -> "En attente d'encaissement";
      case "PENDING_VALIDATION" -> "Payé et encaissé";
      case "CONFIRMED" -> "Dossier validé";
      case "CANCELLED" -> "Annulé";
      default -> status;
    };
  }

  private static boolean isAwaitingPaymentPhase(String enrollmentStatus) {
    String normalized = normalize(enrollmentStatus);
    // A missing or blank enrollment status is treated as still awaiting payment.
    return normalized.isEmpty() || "PENDING_PAYMENT".equals(normalized);
  }

  private static String awaitingCheckLabel(String paymentMethod) {
    return switch (normalize(paymentMethod)) {
      case "ANCV" -> "En attente chèques ANCV";
      // Cash is grouped with cheques under the cheque statuses, and any unrecognised or missing
      // method falls to the plain cheque wording.
      case "CASH" -> "En attente espèces";
      default -> "En attente chèque";
    };
  }

  private static String receivedCheckLabel(String paymentMethod) {
    return switch (normalize(paymentMethod)) {
      case "ANCV" -> "Payé · chèques ANCV reçus";
      case "CASH" -> "Payé · espèces reçues";
      default -> "Payé · chèque reçu";
    };
  }

  private static String awaitingTransferLabel(String paymentMethod) {
    return switch (normalize(paymentMethod)) {
      case "ANCV_CONNECT" -> "En attente ANCV Connect";
      // ANCV Connect and provision methods ride on the transfer statuses; any other method gets
      // the plain transfer wording.
      case "PROVISION" -> "En attente retenue licence";
      default -> "En attente virement";
    };
  }

  private static String receivedTransferLabel(String paymentMethod) {
    return switch (normalize(paymentMethod)) {
      case "ANCV_CONNECT" -> "Payé · ANCV Connect reçu";
      case "PROVISION" -> "Payé · attente retenue licence";
      default -> "Payé · virement reçu";
    };
  }

  private static String paidByCheckLabel(String paymentMethod) {
    return switch (normalize(paymentMethod)) {
      case "ANCV" -> "Payé par chèques ANCV";
      case "CASH" -> "Payé en espèces";
      default -> "Payé par chèque";
    };
  }

  private static String paidByTransferLabel(String paymentMethod) {
    return switch (normalize(paymentMethod)) {
      case "ANCV_CONNECT" -> "Payé par ANCV Connect";
      case "PROVISION" -> "Payé · retenue licence";
      default -> "Payé par virement";
    };
  }

  private static String normalize(String paymentMethod) {
    return paymentMethod == null ? "" : paymentMethod.trim().toUpperCase(Locale.ROOT);
  }
}

package net.lanvilin.manager.util;

import java.util.Locale;

/** Règles métier par moyen de paiement. */
public final class MembershipEnrollmentPaymentMethodSupport {

  private MembershipEnrollmentPaymentMethodSupport() {}

  /**
   * ANCV counts as a paper cheque, while ANCV_CONNECT counts as transfer-like.
   */
  public static boolean isPaperChequeMethod(String paymentMethod) {
    return switch (normalize(paymentMethod)) {
      case "CHEQUE", "ANCV" -> true;
      default -> false;
    };
  }

  public static boolean isTransferLikeMethod(String paymentMethod) {
    return switch (normalize(paymentMethod)) {
      case "TRANSFER", "ANCV_CONNECT" -> true;
      default -> false;
    };
  }

  public static boolean isCashMethod(String paymentMethod) {
    return "CASH".equals(normalize(paymentMethod));
  }

  /** Date de réception obligatoire pour chèques / chèques ANCV. */
  public static boolean requiresReceivedAt(String paymentMethod) {
    return isPaperChequeMethod(paymentMethod);
  }

  /** Détails du chèque obligatoires uniquement pour un chèque bancaire. */
  public static boolean requiresCheckDetails(String paymentMethod) {
    // Only CHEQUE needs cheque details, whereas the received date and encashment date apply to
    // both CHEQUE and ANCV.
    return "CHEQUE".equals(normalize(paymentMethod));
  }

  /** Date d’encaissement prévue : chèques et chèques ANCV. */
  public static boolean requiresExpectedEncashment(String paymentMethod) {
    return isPaperChequeMethod(paymentMethod);
  }

  public static boolean isProvisionMethod(String paymentMethod) {
    return "PROVISION".equals(normalize(paymentMethod));
  }

  /**
   * Null becomes an empty string, so every check above returns false. Locale.ROOT keeps
   * upper-casing independent of the default locale.
   */
  private static String normalize(String paymentMethod) {
    return paymentMethod == null ? "" : paymentMethod.trim().toUpperCase(Locale.ROOT);
  }
}

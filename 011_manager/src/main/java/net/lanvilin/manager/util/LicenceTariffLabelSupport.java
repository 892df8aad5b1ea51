/*
 * Maps free-text tariff input onto one of two fixed licence labels, and checks whether a value
 * already is one of them exactly.
 */
package net.lanvilin.manager.util;

/** Libellés de tarif de licence. */
public final class LicenceTariffLabelSupport {

  public static final String WITH_INSURANCE = "Licence avec assurance";
  public static final String WITHOUT_INSURANCE = "Licence sans assurance";

  private LicenceTariffLabelSupport() {}

  public static boolean isAllowed(String value) {
    return WITH_INSURANCE.equals(value) || WITHOUT_INSURANCE.equals(value);
  }

  /** Normalise une valeur issue d’une saisie libre (ex. « Avec assurance »). */
  public static String normalize(String raw) {
    if (raw == null || raw.isBlank()) {
      return WITH_INSURANCE;
    }
    if (isAllowed(raw)) {
      return raw;
    }
    // Exact matches were returned untouched above. Anything else is stripped and lower-cased, and
    // "sans assurance" is checked before "avec assurance". Unmatched or blank input falls back to
    // the with-insurance label.
    String lower = raw.strip().toLowerCase();
    if (lower.contains("sans assurance")) {
      return WITHOUT_INSURANCE;
    }
    if (lower.contains("avec assurance")) {
      return WITH_INSURANCE;
    }
    return WITH_INSURANCE;
  }
}

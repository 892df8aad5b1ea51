/*
 * Validates an enrollment's federal licence mode against three codes and renders it as a short
 * list label or a longer form option label.
 */
package net.lanvilin.manager.util;

import java.util.List;

/** Libellés du mode de licence fédérale d’une inscription. */
public final class MembershipEnrollmentFederationLicenceModeLabels {

  public static final String NONE = "NONE";
  public static final String EDITED = "EDITED";
  public static final String EXTERNAL = "EXTERNAL";

  public static final List<String> ALL_CHOICES = List.of(NONE, EDITED, EXTERNAL);

  private MembershipEnrollmentFederationLicenceModeLabels() {}

  public static String normalize(String raw) {
    if (raw == null || raw.isBlank()) {
      return NONE;
    }
    // Only trimmed, exact-case codes survive; anything else, including lower-case variants,
    // becomes NONE.
    String value = raw.trim();
    return switch (value) {
      case NONE, EDITED, EXTERNAL -> value;
      default -> NONE;
    };
  }

  public static String listLabel(String raw) {
    if (raw == null || raw.isBlank()) {
      // Blank input shows a dash rather than the NONE label, and an unknown value is returned
      // untrimmed, as given.
      return "—";
    }
    return switch (raw.trim()) {
      case NONE -> "Non créée";
      case EDITED -> "Créée";
      case EXTERNAL -> "Externe";
      default -> raw;
    };
  }

  public static String formOptionLabel(String raw) {
    if (raw == null || raw.isBlank()) {
      return "—";
    }
    return switch (raw.trim()) {
      case NONE -> "Pas de Licence Fédérale";
      case EDITED -> "Licence Fédérale éditée";
      case EXTERNAL -> "Externe";
      default -> raw;
    };
  }
}

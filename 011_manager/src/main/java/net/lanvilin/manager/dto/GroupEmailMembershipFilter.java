package net.lanvilin.manager.dto;

import java.util.List;

import net.lanvilin.manager.util.MembershipEnrollmentWorkflowSupport;

/**
 * Filtre d'email groupé sur l'état de la cotisation.
 * Les anciennes valeurs sont ramenées aux filtres canoniques du workflow d'inscription.
 */
public enum GroupEmailMembershipFilter
{
  /** Tous les membres, quel que soit le statut. */
  ALL,
  /** Inscriptions annulées. */
  CANCELLED,
  STEP_PAYMENT,
  PENDING_CHECK,
  PENDING_VALIDATION,
  CONFIRMED,
  STEP_FINAL,
  /** Anciennes valeurs, converties par canonical(). */
  VALIDATED_AND_PAID,
  PAID_NOT_VALIDATED,
  VALIDATED_NOT_PAID,
  PENDING_PAYMENT,
  VALIDATED,
  PENDING;

  /**
   * Only canonical values are offered. The older constants never appear here, but they can still
   * arrive in requests.
   */
  public static List<GroupEmailMembershipFilter> selectableOptions()
  {
    return List.of(ALL, CANCELLED, STEP_PAYMENT, PENDING_CHECK, PENDING_VALIDATION, CONFIRMED, STEP_FINAL);
  }

  /**
   * Ramène les anciennes valeurs à leur équivalent canonique.
   */
  public GroupEmailMembershipFilter canonical()
  {
    // The switch names every constant and has no default, so adding a constant without a case here
    // fails to compile.
    return switch (this)
    {
      case ALL -> ALL;
      case CANCELLED -> CANCELLED;
      case STEP_PAYMENT, VALIDATED_NOT_PAID, PENDING_PAYMENT, PENDING -> STEP_PAYMENT;
      case PENDING_CHECK -> PENDING_CHECK;
      case PENDING_VALIDATION, PAID_NOT_VALIDATED -> PENDING_VALIDATION;
      case CONFIRMED, VALIDATED_AND_PAID, VALIDATED -> CONFIRMED;
      case STEP_FINAL -> STEP_FINAL;
    };
  }

  /**
   * Clé du filtre workflow correspondant.
   */
  public String workflowFilterKey()
  {
    // Works on the canonical value, so an older constant gets the key of its replacement, for
    // example PENDING gives "STEP_PAYMENT".
    return switch (canonical())
    {
      case ALL -> "";
      case CANCELLED -> "CANCELLED";
      case STEP_PAYMENT -> "STEP_PAYMENT";
      case PENDING_CHECK -> "PENDING_CHECK";
      case PENDING_VALIDATION -> "PENDING_VALIDATION";
      case CONFIRMED -> "CONFIRMED";
      case STEP_FINAL -> "STEP_FINAL";
      default -> "";
    };
  }

  public String label()
  {
    // Scans the workflow options on every call. A key that no option carries falls back to
    // "Toutes".
    final String key = workflowFilterKey();
    for (final MembershipEnrollmentWorkflowSupport.WorkflowFilterOption option : MembershipEnrollmentWorkflowSupport.filterOptions())
    {
      if (key.equals(option.value()))
      {
        return option.label();
      }
    }
    return "Toutes";
  }
}

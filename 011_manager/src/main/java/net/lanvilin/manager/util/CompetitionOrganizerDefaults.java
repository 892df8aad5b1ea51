package net.lanvilin.manager.util;

import java.util.ArrayList;
import java.util.List;

import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Commission / organizer kind allowed on competitions, depending on organization level.
 * Uses the same values as {@link GradeObtenuChoiceSupport#COMMISSION_CHOICES}.
 */
public final class CompetitionOrganizerDefaults {

	private CompetitionOrganizerDefaults() {
	}

	/**
	 * Organizer kinds allowed for competitions at the workspace level (cumulative allowlist).
	 *
	 * @param workspaceLevel federation / league / district / club workspace
	 * @return the leading commission choices, one more per level from club up to federation
	 */
	public static List<String> allowedOrganizerKinds(ScopeLevel workspaceLevel) {
		// A null level is treated as federation, which gives the widest allowlist.
		var level = workspaceLevel != null ? workspaceLevel : ScopeLevel.FEDERATION;
		int maxIndex = switch (level) {
			case CLUB -> 0;
			case DISTRICT -> 1;
			case LEAGUE -> 2;
			case FEDERATION -> 3;
		};
		// This relies on COMMISSION_CHOICES being ordered from club upward with at least four
		// entries. DISTRICT yields the first two. subList returns a view of the shared list.
		return GradeObtenuChoiceSupport.COMMISSION_CHOICES.subList(0, maxIndex + 1);
	}

	/**
	 * Whether a competition may be saved with this organizer at the given level.
	 */
	public static boolean isOrganizerKindAllowed(String organizerKind, ScopeLevel workspaceLevel) {
		if (organizerKind == null || organizerKind.isBlank()) {
			return false;
		}
		// Matching trims the input and is case-sensitive.
		return allowedOrganizerKinds(workspaceLevel).contains(organizerKind.trim());
	}

	/**
	 * Organizer choices shown on the competition form, plus the current stored value if outside the allowlist.
	 */
	public static List<String> organizerKindChoicesForForm(ScopeLevel workspaceLevel, String currentKind) {
		// The list is copied because the allowlist is a view of the shared choices and must not
		// grow.
		List<String> choices = new ArrayList<>(allowedOrganizerKinds(workspaceLevel));
		if (currentKind != null && !currentKind.isBlank()) {
			String trimmed = currentKind.trim();
			if (!choices.contains(trimmed)) {
				choices.add(trimmed);
			}
		}
		return choices;
	}

	/**
	 * Maps an area path segment to workspace level (club, district, league, federation/competition).
	 */
	public static ScopeLevel scopeLevelForAreaPathSegment(String areaPathSegment) {
		if (areaPathSegment == null || areaPathSegment.isBlank()) {
			return ScopeLevel.FEDERATION;
		}
		// Any unknown segment falls back to federation, as a blank one does.
		return switch (areaPathSegment.trim().toLowerCase()) {
			case "club" -> ScopeLevel.CLUB;
			case "district" -> ScopeLevel.DISTRICT;
			case "league" -> ScopeLevel.LEAGUE;
			case "federation", "competition" -> ScopeLevel.FEDERATION;
			default -> ScopeLevel.FEDERATION;
		};
	}

	/**
	 * Default organizer for a new competition from the given area path segment.
	 */
	public static String defaultOrganizerKind(String areaPathSegment) {
		return GradeObtenuWorkAreaSupport.defaultCommission(scopeLevelForAreaPathSegment(areaPathSegment));
	}

	/**
	 * Default competition scope code for a new competition from the given area path segment.
	 */
	public static String defaultScopeCode(String areaPathSegment) {
		return switch (scopeLevelForAreaPathSegment(areaPathSegment)) {
			case CLUB -> "CLUB";
			// The district level maps to the scope code "DEPARTEMENTAL", not "DISTRICT".
			case DISTRICT -> "DEPARTEMENTAL";
			case LEAGUE -> "LEAGUE";
			case FEDERATION -> "NATIONAL";
		};
	}
}

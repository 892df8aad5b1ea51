/*
 * Formats French labels for a member's rank in a household and whether it brings a family
 * reduction, and clamps adhesion counts to 1–5.
 */
package net.lanvilin.manager.util;

public final class FamilyReductionDisplayLabels {

	private FamilyReductionDisplayLabels() {
	}

	public static String ordinalLabel(int rank, int householdSize) {
		int safeRank = Math.max(1, rank);
		int safeHousehold = Math.max(1, householdSize);
		String ordinal = switch (safeRank) {
			case 1 -> "1er membre";
			case 2 -> "2ème membre";
			case 3 -> "3ème membre";
			case 4 -> "4ème membre";
			case 5 -> "5ème membre";
			default -> safeRank + "ème membre";
		};
		// Rank 1, including zero or negative ranks raised to 1, gets no reduction; rank 3 of 4
		// gives "3ème membre sur 4 — réduction famille nb=3".
		if (safeRank <= 1) {
			return ordinal + " sur " + safeHousehold + " — pas de réduction famille";
		}
		return ordinal + " sur " + safeHousehold + " — réduction famille nb=" + safeRank;
	}

	public static int clampAdhesionCount(Integer value) {
		if (value == null) {
			return 1;
		}
		// Null gives 1, 7 gives 5 and 0 gives 1.
		return Math.max(1, Math.min(5, value));
	}
}

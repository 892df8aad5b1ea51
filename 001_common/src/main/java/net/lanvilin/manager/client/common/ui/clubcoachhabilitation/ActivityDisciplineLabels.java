/*
 * Turns activities into display strings: a sorted list of distinct trimmed labels, and one "code -
 * label" caption per activity. Both methods accept a null list or activity and null fields without
 * failing.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import net.lanvilin.manager.client.common.fxo.ActivityFxo;

/**
 * Labels d'affichage dérivés des activités.
 */
public final class ActivityDisciplineLabels {

	private ActivityDisciplineLabels() {
		super();
	}

	/** Labels distincts triés alphabétiquement (sans null / vide). */
	public static List<String> distinctLabels(final List<ActivityFxo> activities) {
		// Labels are trimmed before insertion, so " Judo" and "Judo" collapse into one entry; the
		// set's insertion order is later replaced by the alphabetical sort.
		final LinkedHashSet<String> labels = new LinkedHashSet<>();
		if (activities != null) {
			for (final ActivityFxo activity : activities) {
				if (activity == null) {
					continue;
				}
				final String label = activity.getLabel();
				if (label != null && !label.isBlank()) {
					labels.add(label.trim());
				}
			}
		}
		final List<String> out = new ArrayList<>(labels);
		out.sort(Comparator.naturalOrder());
		return out;
	}

	/** Libellé affiché : « code - libellé », ou l'un des deux si l'autre manque. */
	public static String displayLabel(final ActivityFxo activity) {
		if (activity == null) {
			return "";
		}
		final String code = activity.getCode() == null ? "" : activity.getCode().trim();
		final String label = activity.getLabel() == null ? "" : activity.getLabel().trim();
		if (!code.isEmpty() && !label.isEmpty()) {
			return code + " - " + label;
		}
		// When only one part is present it is returned alone, e.g. code "J01" with a blank label
		// gives "J01"; both empty gives "".
		return !label.isEmpty() ? label : code;
	}
}

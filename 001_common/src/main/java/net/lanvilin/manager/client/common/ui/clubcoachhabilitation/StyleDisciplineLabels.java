package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import net.lanvilin.manager.client.common.fxo.StyleFxo;

/**
 * Libellés des disciplines issues du référentiel des activités ({@link StyleFxo}).
 */
public final class StyleDisciplineLabels {

    private StyleDisciplineLabels() {
    }

    /**
     * Labels distincts et triés des {@code StyleFxo} ; les libellés vides sont
     * ignorés et les doublons supprimés.
     */
    public static List<String> distinctLabels(final List<StyleFxo> styles) {
        // Labels are trimmed before going into the set, so " Judo" and "Judo" make one entry. A
        // null list or null entries give an empty result.
        final LinkedHashSet<String> labels = new LinkedHashSet<>();
        if (styles != null) {
            for (final StyleFxo style : styles) {
                if (style == null) {
                    continue;
                }
                final String label = style.getLabel();
                if (label != null && !label.isBlank()) {
                    labels.add(label.trim());
                }
            }
        }
        final List<String> out = new ArrayList<>(labels);
        // Natural order is the case-sensitive String compareTo, so "Yoga" sorts before "karate".
        out.sort(Comparator.naturalOrder());
        return out;
    }

    /**
     * Affichage compact : « code - label » si code et label sont remplis,
     * sinon le label seul (ou le code si le label est absent).
     */
    public static String displayLabel(final StyleFxo style) {
        if (style == null) {
            return "";
        }
        final String code = style.getCode() == null ? "" : style.getCode().trim();
        final String label = style.getLabel() == null ? "" : style.getLabel().trim();
        if (!code.isEmpty() && !label.isEmpty()) {
            return code + " - " + label;
        }
        // Code "K1" with label "Karaté" gives "K1 - Karaté". A blank code gives the label alone, a
        // blank label gives the code, and both blank give "".
        return label.isEmpty() ? code : label;
    }
}

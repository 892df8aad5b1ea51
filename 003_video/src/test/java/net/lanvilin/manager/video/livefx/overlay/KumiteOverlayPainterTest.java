/*
 * Checks the kumite overlay drawing through its pixels. Each test renders a 1280×720 frame from a
 * fallback state with a few accessors overridden. It then requires two renders to be identical, or
 * their differences to fall in a single half. state supplies the values, render draws and exposes
 * the raw pixels, and differOnlyOn finds where two renders differ.
 */
package net.lanvilin.manager.video.livefx.overlay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Règles du bandeau kumité, vérifiées sur les pixels dessinés : deux états qui doivent s'afficher
 * pareil donnent la même image, et un changement d'un côté ne touche que la moitié de ce côté.
 */
class KumiteOverlayPainterTest {

    private static final int W = 1280;
    private static final int H = 720;

    /** État de repli, dont les valeurs données remplacent celles du même nom. */
    private static KumiteOverlayState state(final Map<String, Object> values) {
        // Every interface call, default label methods included, goes through this handler. A
        // method name present in the map returns that value, which must be the boxed type of the
        // accessor: Integer for counters, Boolean for senshu. Any other name is forwarded to
        // KumiteOverlayFallback.INSTANCE.
        return (KumiteOverlayState) Proxy.newProxyInstance(KumiteOverlayState.class.getClassLoader(),
                new Class<?>[] {KumiteOverlayState.class},
                (proxy, method, args) -> values.containsKey(method.getName())
                        ? values.get(method.getName())
                        : method.invoke(KumiteOverlayFallback.INSTANCE));
    }

    private static int[] render(final Map<String, Object> values) {
        final BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        KumiteOverlayPainter.draw(g, W, H, state(values));
        g.dispose();
        // A TYPE_INT_RGB image holds one int per pixel, row by row, so index i is column i % W of
        // row i / W.
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    /** Vrai si les deux images diffèrent, et seulement dans la moitié gauche (ou droite). */
    private static boolean differOnlyOn(final boolean left, final int[] a, final int[] b) {
        boolean differ = false;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                // Column test: index 1000 is column 1000, which is not below 640, so it lies in
                // the right half, and a difference there fails a left-side check at once.
                if ((i % W < W / 2) != left) {
                    return false;
                }
                differ = true;
            }
        }
        // Identical images also give false, so each check proves that the change showed up at all.
        return differ;
    }

    @Test
    void emptyNamesShowTheCornerNames() {
        assertArrayEquals(render(Map.of("akaName", "AKA", "aoName", "AO")),
                render(Map.of("akaName", "", "aoName", "  ")));
        assertTrue(differOnlyOn(true, render(Map.of()), render(Map.of("akaName", "DUPONT Jean"))));
    }

    @Test
    void senshuBadgeOnlyOnItsSide() {
        final int[] none = render(Map.of());
        assertTrue(differOnlyOn(true, none, render(Map.of("akaSenshu", true))));
        assertTrue(differOnlyOn(false, none, render(Map.of("aoSenshu", true))));
    }

    @Test
    void penaltyMarksStopAtThreeAndLabelOnlyWhenSet() {
        assertTrue(differOnlyOn(false, render(Map.of("aoPenalties", 1)), render(Map.of("aoPenalties", 2))));
        // With no label set, counts 3 and 4 must give the same pixels.
        assertArrayEquals(render(Map.of("akaPenalties", 3)), render(Map.of("akaPenalties", 4)));
        // A label of one space must draw exactly as if no label were set.
        assertArrayEquals(render(Map.of("akaPenalties", 2)),
                render(Map.of("akaPenalties", 2, "akaPenaltyLabel", " ")));
        assertTrue(differOnlyOn(true, render(Map.of("akaPenalties", 2)),
                render(Map.of("akaPenalties", 2, "akaPenaltyLabel", "C2"))));
    }

    @Test
    void penaltyLabelBeyondChui3IsDrawnAsAlert() {
        // With the same label "HC", counts 3 and 4 must still differ, and only on the AO side.
        assertTrue(differOnlyOn(false, render(Map.of("aoPenalties", 3, "aoPenaltyLabel", "HC")),
                render(Map.of("aoPenalties", 4, "aoPenaltyLabel", "HC"))));
    }
}

/*
 * Stores a window's position and size, repairs sizes below one pixel, and fits a geometry inside
 * given screen bounds while keeping the minimum size.
 */
package net.lanvilin.manager.client.app.stage;

/**
 * Géométrie fenêtrée mémorisée pour une cible.
 */
public record WindowGeometry(double x, double y, double width, double height) {

    public static final double MIN_WIDTH = 640;
    public static final double MIN_HEIGHT = 360;

    /**
     * Only sizes under 1 are replaced, so width 0 becomes 640, but width 300 stays as it is and
     * later fails isValid.
     */
    public WindowGeometry {
        if (width < 1) {
            width = MIN_WIDTH;
        }
        if (height < 1) {
            height = MIN_HEIGHT;
        }
    }

    public static WindowGeometry of(final double x, final double y, final double width, final double height) {
        return new WindowGeometry(x, y, width, height);
    }

    /**
     * Ajuste taille et position aux limites données, en respectant la taille minimale.
     */
    public WindowGeometry clampedTo(final double boundMinX, final double boundMinY, final double boundWidth, final double boundHeight) {
        // Example: width 2000, height 300, x -50 and y 100 in bounds (0, 0, 1920, 1080) give w
        // 1920, h 360, maxX 0 and maxY 720, hence (0, 100, 1920, 360). Bounds narrower than 640
        // still yield width 640, with x pinned to boundMinX.
        final double maxW = Math.max(MIN_WIDTH, boundWidth);
        final double maxH = Math.max(MIN_HEIGHT, boundHeight);
        final double w = Math.min(Math.max(MIN_WIDTH, width), maxW);
        final double h = Math.min(Math.max(MIN_HEIGHT, height), maxH);
        final double maxX = boundMinX + Math.max(0, boundWidth - w);
        final double maxY = boundMinY + Math.max(0, boundHeight - h);
        final double nx = clamp(x, boundMinX, maxX);
        final double ny = clamp(y, boundMinY, maxY);
        return new WindowGeometry(nx, ny, w, h);
    }

    public boolean isValid() {
        return width >= MIN_WIDTH && height >= MIN_HEIGHT
                && Double.isFinite(x) && Double.isFinite(y)
                && Double.isFinite(width) && Double.isFinite(height);
    }

    private static double clamp(final double value, final double min, final double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}

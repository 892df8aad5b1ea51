/*
 * Builds the shell's vector icons and applies the common icon-only look to its toolbar buttons.
 * Each icon is an SVGPath drawn in a 24-unit viewbox, scaled by px / 24 about the viewbox center.
 * The path is wrapped in a StackPane whose min, pref and max sizes are all pinned, so layout
 * cannot stretch or shrink it. The apply methods clear the button text, install one of those icons
 * at SHELL_BUTTON_ICON_PX, fix the button at 44 by 44 px, add a tooltip and keep it out of focus
 * traversal. The full-screen toggle's icon and tooltip depend on state, so
 * refreshFullScreenToggleStyle must be called again whenever that state changes.
 */
package net.lanvilin.manager.client.common.ui.shell;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.SVGPath;
import javafx.scene.transform.Scale;

/**
 * Icônes vectorielles SVG et utilitaires de mise en forme des boutons du shell.
 */
public final class ShellUiIcons {

    /** Taille en pixels des icônes des boutons du shell. */
    public static final double SHELL_BUTTON_ICON_PX = 26.0;

    /**
     * Not instantiable; only static helpers.
     */
    private ShellUiIcons() {
    }

    /**
     * @param px taille visuelle (zone cliquable associée ~44 px selon l’intégration)
     */
    public static StackPane homeIcon(final double px) {
        final SVGPath path = new SVGPath();
        path.setContent("M10 20v-6h4v6h5v-8h3L12 3 2 12h3v8z");
        path.getStyleClass().add("shell-home-icon");
        // Scale factor from the 24-unit path to the requested size, e.g. 26 / 24 ≈ 1.083; the
        // pivot at (12, 12) is the viewbox center, so the path grows around its middle.
        final double s = px / 24.0;
        path.getTransforms().add(new Scale(s, s, 12, 12));

        final StackPane box = new StackPane(path);
        // Box width is px × 26 / 24 rounded up, so at 26 px the box is ceil(28.17) = 29 wide by 26
        // high, slightly wider than tall; equal min, pref and max lock that size.
        final double w = Math.ceil(px * SHELL_BUTTON_ICON_PX / 24.0);
        box.setMinSize(w, px);
        box.setPrefSize(w, px);
        box.setMaxSize(w, px);
        return box;
    }

    /**
     * Silhouette utilisateur 24×24 étirée ; verrouillage identique à {@link #homeIcon(double)}.
     */
    public static StackPane userIcon(final double px) {
        final SVGPath path = new SVGPath();
        path.setContent(
                "M12 12c2.21 0 4-1.79 4-4s-1.79-4-4-4-4 1.79-4 4 1.79 4 4 4zm0 2c-2.67 0-8 1.34-8 4v2h16v-2c0-2.66-5.33-4-8-4z");
        path.getStyleClass().add("shell-user-icon");
        final double s = px / 24.0;
        path.getTransforms().add(new Scale(s, s, 12, 12));

        final StackPane box = new StackPane(path);
        final double w = Math.ceil(px * SHELL_BUTTON_ICON_PX / 24.0);
        box.setMinSize(w, px);
        box.setPrefSize(w, px);
        box.setMaxSize(w, px);
        return box;
    }

    /** Pictogramme TV (écran public) ; boîte légèrement plus large que {@link #homeIcon(double)}. */
    public static StackPane tvIcon(final double px) {
        final SVGPath path = new SVGPath();
        path.setContent(
                "M21 3H3c-1.1 0-2 .9-2 2v12c0 1.1.9 2 2 2h5v2h8v-2h5c1.1 0 2-.9 2-2V5c0-1.1-.9-2-2-2zm0 14H3V5h18v12z");
        path.getStyleClass().add("shell-tv-icon");
        final double s = px / 24.0;
        path.getTransforms().add(new Scale(s, s, 12, 12));

        final StackPane box = new StackPane(path);
        // A 28/24 width ratio makes this box wider than the home icon: at 26 px, ceil(26 × 28 /
        // 24) = ceil(30.33) = 31 px wide.
        final double w = Math.ceil(px * 28.0 / 24.0);
        box.setMinSize(w, px);
        box.setPrefSize(w, px);
        box.setMaxSize(w, px);
        return box;
    }

    /** Pictogramme quitter (icône SVG) — boîte un peu plus large que {@link #homeIcon(double)}. */
    public static StackPane exitIcon(final double px) {
        final SVGPath path = new SVGPath();
        path.setContent(
                "M17 7l-1.41 1.41L18.17 11H8v2h10.17l-2.58 2.59L17 17l5-5zM4 5h8V3H4c-1.1 0-2 .9-2 2v14c0 1.1.9 2 2 2h8v-2H4V5z");
        path.getStyleClass().add("shell-exit-icon");
        final double s = px / 24.0;
        path.getTransforms().add(new Scale(s, s, 12, 12));

        final StackPane box = new StackPane(path);
        // Same 28/24 ratio as tvIcon, giving 31 px of width at the shell size.
        final double w = Math.ceil(px * 28.0 / 24.0);
        box.setMinSize(w, px);
        box.setPrefSize(w, px);
        box.setMaxSize(w, px);
        return box;
    }

    /**
     * Built like homeIcon; its literal 26/24 ratio gives the same 29 px width at the shell size.
     */
    public static StackPane externalLinkIcon(final double px) {
        final SVGPath path = new SVGPath();
        path.setContent(
                "M14 3h7v7h-2V6.41l-9.29 9.3-1.42-1.42 9.3-9.29H14V3zM5 5h6V3H5c-1.1 0-2 .9-2 2v14c0 1.1.9 2 2 2h14c1.1 0 2-.9 2-2v-6h-2v6H5V5z");
        path.getStyleClass().add("shell-external-link-icon");
        final double s = px / 24.0;
        path.getTransforms().add(new Scale(s, s, 12, 12));

        final StackPane box = new StackPane(path);
        final double w = Math.ceil(px * 26.0 / 24.0);
        box.setMinSize(w, px);
        box.setPrefSize(w, px);
        box.setMaxSize(w, px);
        return box;
    }

    /**
     * Bouton du coin haut-gauche (Accueil shell) : graphique seul ~44×44 px cliquables.
     *
     * @param b bouton dédié au retour accueil
     */
    public static void applyRetourAccueilStyle(final Button b) {
        // Clearing the text together with GRAPHIC_ONLY leaves only the icon, 26 px high, inside a
        // button fixed at 44 × 44.
        b.setText("");
        b.setGraphic(homeIcon(SHELL_BUTTON_ICON_PX));
        b.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        b.setMinSize(44, 44);
        b.setPrefSize(44, 44);
        b.setMaxSize(44, 44);
        b.setTooltip(new Tooltip("Retour à l’accueil"));
        b.getStyleClass().add("shell-retour-btn");
        // Out of focus traversal, so Tab navigation skips the button while mouse clicks still fire
        // it.
        b.setFocusTraversable(false);
    }

    /**
     * Bouton « Mon compte » en haut à droite (libellé vide, icône seule).
     *
     * @param b bouton compte
     */
    public static void applyAccountButtonStyle(final Button b) {
        b.setText("");
        b.setGraphic(userIcon(SHELL_BUTTON_ICON_PX));
        b.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        b.setMinSize(44, 44);
        b.setPrefSize(44, 44);
        b.setMaxSize(44, 44);
        b.setTooltip(new Tooltip("Mon compte"));
        b.setFocusTraversable(false);
        b.getStyleClass().add("shell-account-btn");
    }

    /**
     * Bascule « Écran public » : bouton carré avec icône TV.
     *
     * @param tb bouton bascule
     */
    public static void applyPublicScreenToggleStyle(final ToggleButton tb) {
        tb.setText("");
        // The TV graphic stays the same whatever the selected state; only the full-screen toggle
        // swaps its graphic.
        tb.setGraphic(tvIcon(SHELL_BUTTON_ICON_PX));
        tb.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        tb.setMinSize(44, 44);
        tb.setPrefSize(44, 44);
        tb.setTooltip(new Tooltip("Écran public"));
        tb.setFocusTraversable(false);
    }

    /** Pictogramme plein écran (expansion 4 coins). */
    public static StackPane fullscreenIcon(final double px) {
        final SVGPath path = new SVGPath();
        path.setContent(
                "M7 14H5v5h5v-2H7v-3zm-2-4h2V7h3V5H5v5zm12 7h-3v2h5v-5h-2v3zM14 5v2h3v3h2V5h-5z");
        path.getStyleClass().add("shell-fullscreen-icon");
        return iconBox(path, px, 24.0);
    }

    /** Pictogramme quitter plein écran (réduction 4 coins). */
    public static StackPane fullscreenExitIcon(final double px) {
        final SVGPath path = new SVGPath();
        path.setContent(
                "M5 16h3v3h2v-5H5v2zm3-8H5v2h5V5H8v3zm6 11h2v-3h3v-2h-5v5zm2-11V5h-2v5h5V8h-3z");
        path.getStyleClass().add("shell-fullscreen-exit-icon");
        return iconBox(path, px, 24.0);
    }

    public static void applyFullScreenToggleStyle(final ToggleButton tb) {
        tb.setText("");
        tb.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        tb.setMinSize(44, 44);
        tb.setPrefSize(44, 44);
        tb.setFocusTraversable(false);
        // The first refresh uses the current selection, so an already selected toggle starts with
        // the exit icon; later changes are not observed here, so the caller must call
        // refreshFullScreenToggleStyle itself.
        refreshFullScreenToggleStyle(tb, tb.isSelected());
    }

    /** Met à jour icône et tooltip selon l’état plein écran. */
    public static void refreshFullScreenToggleStyle(final ToggleButton tb, final boolean fullScreen) {
        // A null toggle is ignored rather than throwing.
        if (tb == null) {
            return;
        }
        // A new icon node and a new Tooltip are built on every call, replacing the previous ones.
        tb.setGraphic(fullScreen ? fullscreenExitIcon(SHELL_BUTTON_ICON_PX) : fullscreenIcon(SHELL_BUTTON_ICON_PX));
        tb.setTooltip(new Tooltip(fullScreen ? "Quitter le plein écran" : "Plein écran"));
    }

    /**
     * Generic form of the per-icon sizing used by both full-screen icons: the pivot is the viewbox
     * center and width is px × 26 / viewBox rounded up, so with viewBox 24 the box matches
     * homeIcon at 29 × 26.
     */
    private static StackPane iconBox(final SVGPath path, final double px, final double viewBox) {
        final double s = px / viewBox;
        path.getTransforms().add(new Scale(s, s, viewBox / 2, viewBox / 2));

        final StackPane box = new StackPane(path);
        final double w = Math.ceil(px * SHELL_BUTTON_ICON_PX / viewBox);
        box.setMinSize(w, px);
        box.setPrefSize(w, px);
        box.setMaxSize(w, px);
        return box;
    }

    /**
     * Same 44 × 44 icon-only setup as the home button, but with the exit pictogram, the tooltip
     * "Retour" and its own style class.
     */
    public static void applyCloseHomeButtonStyle(final Button b) {
        b.setText("");
        b.setGraphic(exitIcon(SHELL_BUTTON_ICON_PX));
        b.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        b.setMinSize(44, 44);
        b.setPrefSize(44, 44);
        b.setMaxSize(44, 44);
        b.setTooltip(new Tooltip("Retour"));
        b.setFocusTraversable(false);
        b.getStyleClass().add("shell-close-home-btn");
    }
}

/*
 * Applies Material Design icon-font glyphs and tooltips to JavaFX buttons and labels, and builds
 * CRUD mode buttons whose pictograms are drawn from small rectangles. The toolbar glyph methods
 * all end in applyGlyph, which clears any graphic, sets the glyph at a pixel size, forces the icon
 * font by inline style and attaches a tooltip from readableTextTooltip. CRUD callers use the 24px
 * size and also tag the button with the icon-only style class, while shell callers use 26px. The
 * mode buttons skip the font and set an 18 by 18 Pane of bars as their graphic instead. The home
 * breadcrumb keeps its text and adds a 14px glyph beside it.
 */
package net.lanvilin.manager.client.common.ui.material;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import org.jrebirth.af.core.resource.provided.IconFont;
import org.jrebirth.af.iconfontbridge.materialdesignicons.MaterialDesignIconsAction;
import org.jrebirth.af.iconfontbridge.materialdesignicons.MaterialDesignIconsContent;
import org.jrebirth.af.iconfontbridge.materialdesignicons.MaterialDesignIconsEditor;
import org.jrebirth.af.iconfontbridge.materialdesignicons.MaterialDesignIconsHardware;
import org.jrebirth.af.iconfontbridge.materialdesignicons.MaterialDesignIconsNavigation;

/**
 * Icônes Material sur les boutons CRUD, l'écran public et le fil d'Ariane d'accueil.
 */
public final class MaterialToolbarIcons {

    /** Taille des icônes de la barre d'outils CRUD. */
    public static final double CRUD_TOOLBAR_ICON_SIZE = 24d;

    /** Classe CSS des boutons CRUD n'affichant qu'un pictogramme. */
    public static final String CRUD_ICON_BUTTON_STYLE_CLASS = "crud-button-icon-only";

    /** Taille des icônes de la barre d'outils du shell (écran public, réglages). */
    public static final double SHELL_ICON_FONT_SIZE = 26d;

    /**
     * Inline style for every tooltip built here, giving its text a list of ordinary text fonts at
     * 11px; as an inline style it takes precedence over stylesheet font rules for the tooltip.
     */
    private static final String TOOLTIP_TEXT_STYLE =
        "-fx-font-family: 'Segoe UI', 'Segoe UI Emoji', 'Helvetica Neue', Helvetica, Arial, sans-serif;"
        + " -fx-font-size: 11px;";

    /**
     * Private constructor, so the class cannot be instantiated from outside and only serves its
     * static helpers.
     */
    private MaterialToolbarIcons() {
    }

    /**
     * Infobulle native JavaFX avec une police de texte lisible.
     *
     * @param tooltipText texte visible au survol
     * @return {@link Tooltip} stylé
     */
    private static Tooltip readableTextTooltip(final String tooltipText) {
        Tooltip tooltip = new Tooltip(tooltipText);
        tooltip.setStyle(TOOLTIP_TEXT_STYLE);
        return tooltip;
    }

    /**
     * @param labeled        bouton ou label
     * @param icon           glyphe
     * @param fontSizePx     corps en pixels
     * @param tooltipText    texte de l'infobulle
     */
    private static void applyGlyph(final Labeled labeled, final IconFont icon,
                                   final double fontSizePx, final String tooltipText) {
        // Drops any graphic node left by an earlier call, such as a home glyph or a mode
        // pictogram, so only the font glyph remains.
        labeled.setGraphic(null);
        icon.use(labeled, fontSizePx);
        // setStyle replaces the whole inline style, so any inline style set earlier on this
        // control is lost; the size repeats fontSizePx, e.g. 24.0 gives "-fx-font-size: 24.0px;".
        labeled.setStyle("-fx-font-family: \"Material Icons\"; -fx-font-size: " + fontSizePx + "px;");
        // A new tooltip is built on each call and replaces the previous one.
        labeled.setTooltip(readableTextTooltip(tooltipText));
    }

    public static void applyCrudToolbarIcon(final Button button, final IconFont icon, final String tooltipText) {
        // The style class list accepts duplicates, so this check stops repeated calls on the same
        // button from adding the class twice.
        if (!button.getStyleClass().contains(CRUD_ICON_BUTTON_STYLE_CLASS)) {
            button.getStyleClass().add(CRUD_ICON_BUTTON_STYLE_CLASS);
        }
        applyGlyph(button, icon, CRUD_TOOLBAR_ICON_SIZE, tooltipText);
    }

    /**
     * Shell controls get the larger 26px size and no extra style class.
     */
    public static void applyShellToolbarIcon(final Labeled labeled, final IconFont icon, final String tooltipText) {
        applyGlyph(labeled, icon, SHELL_ICON_FONT_SIZE, tooltipText);
    }

    public static void applyRefresh(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsNavigation.refresh, "Actualiser");
    }

    public static void applyFilter(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsContent.filter_list, "Filtres");
    }

    /**
     * Lets callers put a row-type name in the tooltip; the one-argument form below falls back to
     * "Nouveau".
     */
    public static void applyNew(final Button button, final String newRowTooltip) {
        applyCrudToolbarIcon(button, MaterialDesignIconsContent.add, newRowTooltip);
    }

    public static void applyNew(final Button button) {
        applyNew(button, "Nouveau");
    }

    public static void applyEdit(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsEditor.mode_edit, "Modifier");
    }

    public static void applyDuplicate(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsContent.content_copy, "Dupliquer");
    }

    public static void applyDelete(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsAction.delete, "Supprimer");
    }

    public static void applySave(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsContent.save, "Enregistrer");
    }

    public static void applySaveAndNew(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsAction.note_add, "Enregistrer et nouveau");
    }

    /**
     * Cancel and close use the same close glyph and differ only in their tooltip.
     */
    public static void applyCancel(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsNavigation.close, "Annuler");
    }

    public static void applyClose(final Button button) {
        applyCrudToolbarIcon(button, MaterialDesignIconsNavigation.close, "Fermer");
    }

    /**
     * Builds a new glyph button with the mode-button classes and a minimum size of 42 by 34, then
     * gets the icon-only class and glyph through applyCrudToolbarIcon.
     */
    public static Button crudModeButton(final IconFont icon, final String tooltipText) {
        Button button = new Button();
        button.getStyleClass().addAll("crud-button", "crud-mode-button");
        button.setMinWidth(42);
        button.setMinHeight(34);
        applyCrudToolbarIcon(button, icon, tooltipText);
        return button;
    }

    /**
     * Same size and classes as crudModeButton, but the icon-only class is added directly, the text
     * is emptied and the given node becomes the graphic, so no icon-font style is set.
     */
    private static Button crudModeGraphicButton(final Node graphic, final String tooltipText) {
        Button button = new Button();
        button.getStyleClass().addAll("crud-button", "crud-mode-button", CRUD_ICON_BUTTON_STYLE_CLASS);
        button.setMinWidth(42);
        button.setMinHeight(34);
        button.setGraphic(graphic);
        button.setText("");
        button.setTooltip(readableTextTooltip(tooltipText));
        return button;
    }

    /**
     * One filled bar of a pictogram, placed in the Pane's own coordinates; an arc of 1 only
     * slightly rounds the corners.
     */
    private static Rectangle bar(final double x, final double y, final double w, final double h) {
        Rectangle r = new Rectangle(x, y, w, h);
        r.setArcWidth(1);
        r.setArcHeight(1);
        r.setFill(Color.web("#111827"));
        return r;
    }

    /**
     * Three full-width 3px bars at y 1.5, 7.5 and 13.5 leave 3px gaps and a 1.5px margin at top
     * and bottom: 13.5 + 3 = 16.5 of 18.
     */
    private static Node modeTableGraphic() {
        Pane pane = new Pane();
        pane.setPrefSize(18, 18);
        pane.setMaxSize(18, 18);
        pane.getChildren().addAll(
            bar(0, 1.5, 18, 3),
            bar(0, 7.5, 18, 3),
            bar(0, 13.5, 18, 3)
        );
        return pane;
    }

    /**
     * Each row is a 3px square at x 0 and a 13px bar at x 5, so 3 + 2 of gap + 13 fills the 18px
     * width.
     */
    private static Node modeFormGraphic() {
        Pane pane = new Pane();
        pane.setPrefSize(18, 18);
        pane.setMaxSize(18, 18);
        pane.getChildren().addAll(
            bar(0, 1.5, 3, 3),  bar(5, 1.5, 13, 3),
            bar(0, 7.5, 3, 3),  bar(5, 7.5, 13, 3),
            bar(0, 13.5, 3, 3), bar(5, 13.5, 13, 3)
        );
        return pane;
    }

    /**
     * The rows stop at 12px; the vertical bar at x 15 leaves a 3px gap and, running 15px from y
     * 1.5, ends at 16.5 like the last row.
     */
    private static Node modeSplitGraphic() {
        Pane pane = new Pane();
        pane.setPrefSize(18, 18);
        pane.setMaxSize(18, 18);
        pane.getChildren().addAll(
            bar(0, 1.5, 12, 3),
            bar(0, 7.5, 12, 3),
            bar(0, 13.5, 12, 3),
            bar(15, 1.5, 3, 15)
        );
        return pane;
    }

    public static Button crudTableOnlyModeButton() {
        return crudModeGraphicButton(modeTableGraphic(), "Table seule");
    }

    public static Button crudSplitModeButton() {
        return crudModeGraphicButton(modeSplitGraphic(), "Table et fiche");
    }

    /**
     * The full-screen button uses the pictogram of squares beside bars.
     */
    public static Button crudFullscreenModeButton() {
        return crudModeGraphicButton(modeFormGraphic(), "Fiche plein écran");
    }

    /** Bouton écran public. */
    public static void applyPublicScreenToggle(final ToggleButton toggle) {
        applyShellToolbarIcon(toggle, MaterialDesignIconsHardware.tv, "Écran public");
    }

    /** Réglages de l'affichage public. */
    public static void applyPublicDisplaySettings(final Button button) {
        applyShellToolbarIcon(button, MaterialDesignIconsAction.settings, "Réglages affichage public");
    }

    /**
     * Unlike applyGlyph, this keeps the label as button text and puts the 14px glyph on a separate
     * Label used as the graphic, leaving the button's own style and tooltip unchanged.
     */
    public static void applyHomeBreadcrumb(final Button button, final String label) {
        Label homeGlyph = new Label();
        MaterialDesignIconsAction.home.use(homeGlyph, 14d);
        homeGlyph.setStyle("-fx-font-family: \"Material Icons\"; -fx-font-size: 14px;");
        button.setGraphic(homeGlyph);
        button.setText(label);
    }
}

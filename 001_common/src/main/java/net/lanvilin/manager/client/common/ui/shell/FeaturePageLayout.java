/*
 * Static factories that build the shared page chrome for feature screens: headers, field captions,
 * footer status labels and content cards, each tagged with its CSS style class. A page root is
 * tagged with wireRoot, then fillHeightCard or scrollableCard wraps the page body in a card inside
 * a crud-content VBox, stretching it with max sizes and Vgrow constraints. Both card variants
 * share masterCard. Nothing here keeps state, so each call returns fresh nodes that the caller
 * owns and must place in the scene itself.
 */
package net.lanvilin.manager.client.common.ui.shell;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Génère le « chrome » commun des pages : `crud-root` / `crud-content` / `crud-master-card`.
 */
public final class FeaturePageLayout {

    /**
     * Not instantiable; every member is static.
     */
    private FeaturePageLayout() {
    }

    public static void wireRoot(final BorderPane pageRoot) {
        pageRoot.getStyleClass().add("crud-root");
        // Padding is reset to zero, so spacing around the page comes from the crud-root style and
        // the child nodes rather than from insets already set on the pane.
        pageRoot.setPadding(Insets.EMPTY);
    }

    public static VBox header(final String title, final String subtitle) {
        final Label t = new Label(title);
        t.getStyleClass().add("crud-title");
        // A null or blank subtitle yields a VBox holding only the title, so optional text can be
        // passed unchecked; the 6 px spacing only shows when both labels are present.
        if (subtitle != null && !subtitle.isBlank()) {
            final Label s = new Label(subtitle);
            s.getStyleClass().add("crud-subtitle");
            s.setWrapText(true);
            // Unbounded max width lets the wrapping label take the full width of its parent
            // instead of its one-line preferred width, so wrapText can actually break lines.
            s.setMaxWidth(Double.MAX_VALUE);
            return new VBox(6, t, s);
        }
        return new VBox(6, t);
    }

    /** Sous-titre / intro seule, sans titre. */
    public static VBox lead(final String subtitle) {
        // Returns an empty VBox rather than null, so the result can always be added to a layout.
        if (subtitle == null || subtitle.isBlank()) {
            return new VBox();
        }
        final Label s = new Label(subtitle);
        s.getStyleClass().add("crud-subtitle");
        s.setWrapText(true);
        s.setMaxWidth(Double.MAX_VALUE);
        return new VBox(s);
    }

    /** Titre de section (« Nouveau », « Modifier », …), même style que les titres de champs. */
    public static Label sectionLabel(final String text) {
        final Label label = new Label(text);
        label.getStyleClass().add("form-label");
        return label;
    }

    public static VBox field(final String caption, final Node control) {
        final Label l = sectionLabel(caption);
        // The 4 px bottom margin adds to the VBox spacing of 4, giving 8 px between caption and
        // control.
        VBox.setMargin(l, new Insets(0, 0, 4, 0));
        final VBox box = new VBox(4, l, control);
        // Only Region controls can be widened this way; other nodes, such as shapes, keep their
        // own size.
        if (control instanceof Region r) {
            r.setMaxWidth(Double.MAX_VALUE);
        }
        return box;
    }

    /** Ligne d’état en pied ({@code crud-footer-label} en CSS). */
    public static Label footerStatus() {
        final Label label = new Label();
        label.getStyleClass().add("crud-footer-label");
        label.setWrapText(true);
        label.setMaxWidth(Double.MAX_VALUE);
        return label;
    }

    /**
     * Carte pleine hauteur : le {@code body} remplit l’espace restant
     * ({@code crud-content} et {@code crud-master-card} étirés).
     */
    public static Node fillHeightCard(final Node body) {
        final VBox card = masterCard(body);
        card.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        // Vgrow on the body takes effect because masterCard has just made it a child of card; card
        // in turn grows inside content, so the body receives all spare height.
        VBox.setVgrow(body, Priority.ALWAYS);

        final VBox content = new VBox(card);
        content.getStyleClass().add("crud-content");
        content.setFillWidth(true);
        content.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        VBox.setVgrow(card, Priority.ALWAYS);
        return content;
    }

    /**
     * Carte dans un {@link ScrollPane} : utile pour des formulaires potentiellement plus hauts que l’écran.
     */
    public static Node scrollableCard(final Node body) {
        final VBox card = masterCard(body);
        card.setMaxWidth(Double.MAX_VALUE);

        final ScrollPane scroll = new ScrollPane(card);
        // Fitting to width makes the card follow the viewport width, so only vertical scrolling
        // remains for tall forms.
        scroll.setFitToWidth(true);
        scroll.getStyleClass().add("detail-scroll");

        final VBox content = new VBox(scroll);
        content.getStyleClass().add("crud-content");
        content.setFillWidth(true);
        content.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        VBox.setVgrow(scroll, Priority.ALWAYS);
        return content;
    }

    /**
     * Styled wrapper shared by both card variants; when the body is a VBox, its own children are
     * also set to stretch to full width.
     */
    private static VBox masterCard(final Node body) {
        final VBox card = new VBox(14, body);
        card.getStyleClass().add("crud-master-card");
        card.setFillWidth(true);
        if (body instanceof VBox vb) {
            vb.setFillWidth(true);
        }
        return card;
    }
}

package net.lanvilin.manager.client.common.ui.richtext;

import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

/**
 * Rendu HTML en lecture seule via {@link WebView}.
 *
 * <p>Le HTML reçu est wrappé dans un {@code <html><head><style>...</style></head>
 * <body>...</body></html>} minimal pour matcher la typographie du reste de l'UI
 * (polices sans-serif, tailles cohérentes).</p>
 */
public final class RichHtmlViewer extends StackPane {

    private final WebView webView = new WebView();

    public RichHtmlViewer() {
        // This removes WebView's built-in right-click menu from the read-only view.
        webView.setContextMenuEnabled(false);
        // WebView a un prefHeight généreux par défaut. On fixe
        // une hauteur minimale raisonnable et on laisse le parent grandir.
        webView.setPrefHeight(120);
        setMinHeight(80);
        getChildren().add(webView);
    }

    /**
     * Charge le HTML fourni. Null → page au corps vide.
     */
    public void setHtml(final String html) {
        // Each call replaces the whole page, so any previous content and scroll position are
        // discarded.
        webView.getEngine().loadContent(wrap(html));
    }

    private static String wrap(final String body) {
        final String safeBody = body == null ? "" : body;
        // The body is passed as the formatted() argument, so a '%' inside it is copied literally
        // and never read as a format specifier.
        return """
               <!DOCTYPE html><html><head><meta charset='UTF-8'><style>
               body { font-family: 'Segoe UI', system-ui, sans-serif; font-size: 14px;
                      margin: 8px; color: #111827; line-height: 1.55; }
               p { margin: 0 0 0.5em; }
               ul, ol { margin: 0.25em 0 0.5em 1.25em; padding: 0; }
               a { color: #1e40af; }
               </style></head><body>%s</body></html>
               """.formatted(safeBody);
    }
}

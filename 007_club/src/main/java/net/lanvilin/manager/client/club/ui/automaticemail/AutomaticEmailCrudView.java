/*
 * Builds a fixed information page for automatic e-mails. initView applies the shared generic page
 * stylesheet to the root BorderPane and lets FeaturePageLayout wire the root. It then centers a
 * scrollable card holding a lead sentence and a footer status label. The later lifecycle hooks are
 * empty, so the page does not change after it is built.
 */
package net.lanvilin.manager.client.club.ui.automaticemail;

import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * <p>AutomaticEmailCrudView class.</p>
 */
public final class AutomaticEmailCrudView extends AbstractView<AutomaticEmailCrudModel, BorderPane, AutomaticEmailCrudController> {

    /**
     * <p>Constructor for AutomaticEmailCrudView.</p>
     *
     * @param model a {@link net.lanvilin.manager.client.club.ui.automaticemail.AutomaticEmailCrudModel} object.
     * @throws org.jrebirth.af.api.exception.CoreException if any.
     */
    public AutomaticEmailCrudView(final AutomaticEmailCrudModel model) throws CoreException {
        super(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView() {
        // toExternalForm turns the stylesheet resource URL into the string form that a JavaFX
        // stylesheet list holds.
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        FeaturePageLayout.wireRoot(node());

        final Label status = FeaturePageLayout.footerStatus();
        // The status text is set once here and nothing in this page updates it later.
        status.setText("Configuration complète sur /app/automatic-emails");
        // The lead text and the status are stacked 14 pixels apart; setFillWidth below stretches
        // both to the card's width.
        final var main = new VBox(14,
            FeaturePageLayout.lead("Choisissez quel modèle utiliser pour chaque e-mail envoyé automatiquement."),
            status);
        main.setFillWidth(true);
        node().setCenter(FeaturePageLayout.scrollableCard(main));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bootView() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reload() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hide() {
    }

}

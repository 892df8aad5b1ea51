/*
 * Builds a fixed information page about the club's date polls. initView puts the generic page
 * stylesheet on the BorderPane root, lets FeaturePageLayout wire that root, and places a
 * scrollable card in the center holding an intro text and a status label. The lifecycle hooks that
 * follow are empty, so the page never changes after initView has run.
 */
package net.lanvilin.manager.client.club.ui.datepoll;

import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Page des sondages de dates : un texte d'introduction et un statut indiquant où se fait la configuration.
 */
public final class DatePollCrudView extends AbstractView<DatePollCrudModel, BorderPane, DatePollCrudController> {

    /**
     * {@inheritDoc}
     */
    public DatePollCrudView(final DatePollCrudModel model) throws CoreException {
        super(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView() {
        // The stylesheet goes on the root node so its rules reach every child added below it.
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        FeaturePageLayout.wireRoot(node());

        // The label comes from the shared footer-status factory and gets fixed text telling the
        // user where configuration takes place.
        Label status = FeaturePageLayout.footerStatus();
        status.setText("Configuration complète sur /app/date-polls");

        // The 14 is the VBox spacing between the intro text and the status label.
        VBox main = new VBox(14,
                FeaturePageLayout.lead("Créez et gérez les sondages de dates du club depuis l'application web."),
                status);
        // Fill-width stretches resizable children to the card's width, so the intro text can wrap
        // instead of staying at its preferred width.
        main.setFillWidth(true);
        // The column is wrapped in a scrollable card, so long content scrolls inside the page
        // rather than growing the window.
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

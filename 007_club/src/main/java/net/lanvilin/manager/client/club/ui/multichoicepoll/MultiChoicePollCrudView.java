/*
 * Shows an information page for multi-choice polls: a lead sentence and a footer status line
 * inside a scrollable card, pointing users to the web application where polls are managed. The
 * view keeps no state, and its other lifecycle hooks do nothing.
 */
package net.lanvilin.manager.client.club.ui.multichoicepoll;

import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * The Class MultiChoicePollCrudView.
 */
public final class MultiChoicePollCrudView extends AbstractView<MultiChoicePollCrudModel, BorderPane, MultiChoicePollCrudController> {

    /**
     * Instantiates a new multiChoicePollCrud view.
     *
     * @param model the model
     *
     * @throws CoreException the core exception
     */
    public MultiChoicePollCrudView(final MultiChoicePollCrudModel model) throws CoreException {
        super(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView() {
        // Adds the shared generic-page stylesheet to the root, converted to the external URL
        // string that JavaFX stylesheet lists expect.
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        FeaturePageLayout.wireRoot(node());
        // The footer status label is placed in the column's content rather than in a footer. Its
        // text gives the web path where the full configuration lives.
        final Label footerStatus = FeaturePageLayout.footerStatus();
        footerStatus.setText("Configuration complète sur /app/multi-choice-polls");

        // Stacks the lead text above the status line with 14 pixels between them. setFillWidth
        // makes both children stretch to the column's width.
        final VBox column = new VBox(14.0,
                FeaturePageLayout.lead("Créez et gérez les sondages à choix multiple du club depuis l'application web."),
                footerStatus);
        column.setFillWidth(true);

        // Wraps the column in a scrollable card so long text can scroll, and puts it in the center
        // region of the BorderPane root.
        node().setCenter(FeaturePageLayout.scrollableCard(column));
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

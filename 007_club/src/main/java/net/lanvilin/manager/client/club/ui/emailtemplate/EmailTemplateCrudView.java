/*
 * Builds a static page for email templates. The border pane root gets the generic page stylesheet
 * and is handed to FeaturePageLayout for wiring. It then receives a scrollable card holding a lead
 * sentence and a footer status label whose text is set once here. No hook after initView does
 * anything, so the content stays as built.
 */
package net.lanvilin.manager.client.club.ui.emailtemplate;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * View logic applied to the CrudEmailTemplate <b>Crud EmailTemplate</b> Object.
 *
 * @see org.jrebirth.af.core.ui.AbstractView
 * @see net.lanvilin.manager.client.club.ui.emailtemplate.EmailTemplateCrudController
 * @see net.lanvilin.manager.client.club.ui.emailtemplate.EmailTemplateCrudModel
 */
public final class EmailTemplateCrudView extends AbstractView<EmailTemplateCrudModel, BorderPane, EmailTemplateCrudController> {

    public EmailTemplateCrudView(final EmailTemplateCrudModel model) throws CoreException {
        super(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView() {
        // Adding the stylesheet to the root's own list makes its rules reach every node later
        // placed under the root.
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        FeaturePageLayout.wireRoot(node());
        Label status = FeaturePageLayout.footerStatus();
        status.setText("Configuration complète sur /app/email-templates");
        // A spacing of 14 pixels separates the lead text from the status label, and setFillWidth
        // lets both stretch to the card's width.
        VBox main = new VBox(14, new Node[] {
                FeaturePageLayout.lead(
                        "Gérez les modèles système (clonables) et les modèles du club depuis l'application web."),
                status });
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

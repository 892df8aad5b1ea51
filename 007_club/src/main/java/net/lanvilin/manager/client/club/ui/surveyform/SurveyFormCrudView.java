/*
 * Shows a static informational page for survey forms: a lead sentence and a footer status line
 * pointing to the web application's survey-forms path, inside a scrollable card styled with the
 * generic page stylesheet. Nothing is loaded or refreshed, so the lifecycle hooks stay empty.
 */
package net.lanvilin.manager.client.club.ui.surveyform;

import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class SurveyFormCrudView extends AbstractView<SurveyFormCrudModel, BorderPane, SurveyFormCrudController> {

    public SurveyFormCrudView(final SurveyFormCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        FeaturePageLayout.wireRoot(node());
        Label status = FeaturePageLayout.footerStatus();
        status.setText("Configuration complète sur /app/survey-forms");

        // 14 is the vertical spacing between the lead text and the status label; fillWidth
        // stretches both to the card width.
        VBox main = new VBox(
                14,
                FeaturePageLayout.lead("Créez et gérez les formulaires du club depuis l'application web."),
                status);
        main.setFillWidth(true);
        node().setCenter(FeaturePageLayout.scrollableCard(main));
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}

/*
 * Controller for the survey form page; it registers no event adapters or handlers, both hooks
 * being empty.
 */
package net.lanvilin.manager.client.club.ui.surveyform;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class SurveyFormCrudController extends AbstractController<SurveyFormCrudModel, SurveyFormCrudView> {

    public SurveyFormCrudController(final SurveyFormCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}

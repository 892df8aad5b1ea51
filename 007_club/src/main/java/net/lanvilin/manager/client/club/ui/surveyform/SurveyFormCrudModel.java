/*
 * Model for the survey form page with no state or behaviour: every lifecycle hook is empty and
 * processWave ignores any wave it receives.
 */
package net.lanvilin.manager.client.club.ui.surveyform;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class SurveyFormCrudModel extends DefaultObjectModel<SurveyFormCrudModel, SurveyFormCrudView, SurveyFormCrudViewObject> {

    @Override
    protected void initModel() {
    }

    @Override
    protected void initInnerComponents() {
    }

    @Override
    protected void bind() {
    }

    @Override
    protected void processWave(final Wave wave) {
    }
}

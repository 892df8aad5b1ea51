/*
 * Empty view object; the survey form page keeps no observable state.
 */
package net.lanvilin.manager.client.club.ui.surveyform;

public final class SurveyFormCrudViewObject {

}

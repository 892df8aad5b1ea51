/*
 * JRebirth model for the email template page, with every lifecycle hook left empty, so it holds no
 * state of its own and reacts to no wave; the view shows fixed content.
 */
package net.lanvilin.manager.client.club.ui.emailtemplate;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class EmailTemplateCrudModel extends DefaultObjectModel<EmailTemplateCrudModel, EmailTemplateCrudView, EmailTemplateCrudViewObject> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initModel() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initInnerComponents() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bind() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processWave(final Wave wave) {
    }

}

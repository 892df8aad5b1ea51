package net.lanvilin.manager.client.club.ui.automaticemail;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * <p>AutomaticEmailCrudModel class.</p>
 */
public final class AutomaticEmailCrudModel extends DefaultObjectModel<AutomaticEmailCrudModel, AutomaticEmailCrudView, AutomaticEmailCrudViewObject> {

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

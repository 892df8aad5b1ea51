package net.lanvilin.manager.client.club.ui.multichoicepoll;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * The Class MultiChoicePollCrudModel.
 */
public final class MultiChoicePollCrudModel extends DefaultObjectModel<MultiChoicePollCrudModel, MultiChoicePollCrudView, MultiChoicePollCrudViewObject> {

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

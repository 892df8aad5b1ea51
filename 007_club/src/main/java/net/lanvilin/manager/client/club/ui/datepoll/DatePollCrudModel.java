package net.lanvilin.manager.client.club.ui.datepoll;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Crud Model.
 */
public final class DatePollCrudModel extends DefaultObjectModel<DatePollCrudModel, DatePollCrudView, DatePollCrudViewObject> {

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

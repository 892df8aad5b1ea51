package net.lanvilin.manager.client.club.ui.datepoll;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Crud Controller.
 */
public final class DatePollCrudController extends AbstractController<DatePollCrudModel, DatePollCrudView> {

    /**
     * Default constructor.
     *
     * @param view reference to the companion view
     *
     * @throws CoreException if any errors occurs
     */
    public DatePollCrudController(final DatePollCrudView view) throws CoreException {
        // The controller wires no events: this page only shows text and has no buttons or waves to
        // handle.
        super(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventHandlers() throws CoreException {
    }

}

package net.lanvilin.manager.client.club.ui.multichoicepoll;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * The Class MultiChoicePollCrudController.
 */
public final class MultiChoicePollCrudController extends AbstractController<MultiChoicePollCrudModel, MultiChoicePollCrudView> {

    /**
     * Instantiates a new multiChoicePollCrud controller.
     *
     * @param view the view
     *
     * @throws CoreException the core exception
     */
    public MultiChoicePollCrudController(final MultiChoicePollCrudView view) throws CoreException {
        // No event adapters or handlers are registered. The page only shows a notice pointing to
        // the web application, so there is nothing to react to.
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

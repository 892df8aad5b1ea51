package net.lanvilin.manager.client.app.ui.settings.publicdisplaysettings;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for {@link PublicDisplaySettingsView}.
 */
public final class PublicDisplaySettingsController extends AbstractController<PublicDisplaySettingsModel, PublicDisplaySettingsView> {

    /**
     * Instantiates a new public display settings controller.
     *
     * @param view the view instance
     * @throws CoreException the core exception
     */
    public PublicDisplaySettingsController(final PublicDisplaySettingsView view) throws CoreException {
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
        // no adapter defined for this controller
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventHandlers() throws CoreException {
        // Changing the combo only updates the model property. The mode is persisted and the public
        // window refreshed only when Apply is pressed.
        view().applyPreferredContentButton().setOnAction(e -> model().applyPreferredContent());
        view().backButton().setOnAction(e -> model().goWelcome());
    }

}

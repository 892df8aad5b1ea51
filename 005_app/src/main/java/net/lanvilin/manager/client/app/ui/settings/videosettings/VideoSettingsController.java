package net.lanvilin.manager.client.app.ui.settings.videosettings;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for {@link VideoSettingsView}.
 */
public final class VideoSettingsController extends AbstractController<VideoSettingsModel, VideoSettingsView> {

    /**
     * Instantiates a new video settings controller.
     *
     * @param view the view instance
     * @throws CoreException the core exception
     */
    public VideoSettingsController(final VideoSettingsView view) throws CoreException {
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
        // no adapters
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventHandlers() throws CoreException {
        view().saveConfigButton()
                .setOnAction(e -> {
                    // The form's values are pushed before the hint is changed, so the saved
                    // message appears only after pushConfig's runnable returns. If that runnable
                    // throws, the hint is left as it was.
                    view().videoConfigForm().pushConfig().run();
                    model().markConfigSaved();
                });
        view().openCombatManagerButton()
                .setOnAction(e -> model().openCombatManagerPage());
        view().backButton().setOnAction(e -> model().goWelcome());
    }
}

/*
 * Connects the application settings view to its model: a new value in the language combo is saved
 * at once, and each button delegates its action to one model method. No adapters are needed,
 * because all wiring happens in initEventHandlers, which reads the controls from the view.
 */
package net.lanvilin.manager.client.app.ui.settings.appsettings;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for {@link AppSettingsView}.
 */
public final class AppSettingsController extends AbstractController<AppSettingsModel, AppSettingsView> {

    /**
     * Instantiates a new app settings controller.
     *
     * @param view the view instance
     * @throws CoreException the core exception
     */
    public AppSettingsController(final AppSettingsView view) throws CoreException {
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
        view().languageCombo().valueProperty().addListener((obs, oldValue, newValue) -> {
            // Ignores a cleared combo and a change to the same object, since != compares
            // references. Only the language code of the chosen locale is stored, e.g. a French
            // entry stores fr, and it is saved immediately.
            if (newValue != null && newValue != oldValue) {
                model().languageProperty().set(newValue.locale().getLanguage());
                model().saveLanguage();
            }
        });
        view().saveApiUrlButton().setOnAction(e -> model().saveApiBaseUrl());
        // Actions on the API address: save it, load the packaged default into the field, or drop
        // the local override.
        view().usePackagedDefaultButton().setOnAction(e -> model().applyPackagedDefaultToField());
        view().clearLocalOverrideButton().setOnAction(e -> model().clearLocalOverride());
        // Each preset button applies one named preset through its own model method.
        view().presetYoutubeSafeButton().setOnAction(e -> model().applyYoutubeSafePreset());
        view().presetBalancedButton().setOnAction(e -> model().applyBalancedPreset());
        view().presetLowLatencyButton().setOnAction(e -> model().applyLowLatencyPreset());
        view().presetUltraSafeButton().setOnAction(e -> model().applyUltraSafePreset());
        // Back returns to the welcome page through the model.
        view().backButton().setOnAction(e -> model().goWelcome());
    }
}

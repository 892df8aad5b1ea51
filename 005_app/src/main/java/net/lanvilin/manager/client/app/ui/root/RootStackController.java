/*
 * Binds each shell control of the view to the matching model action. A language change is handled
 * here instead: the choice is persisted, the i18n locale is switched, and then the shell is
 * refreshed.
 */
package net.lanvilin.manager.client.app.ui.root;

import java.io.IOException;
import java.util.Locale;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.i18n.LanguageChoice;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Câblage des événements du shell : langue, plein écran, écran public, identifiants, déconnexion,
 * retour à l'accueil et choix de l'organisation.
 */
public final class RootStackController extends AbstractController<RootStackModel, RootStackView> {

    public RootStackController(final RootStackView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().languageCombo().valueProperty().addListener((obs, oldValue, newValue) -> {
            // Skips a null selection and identical old and new instances, so only a real choice
            // triggers a save.
            if (newValue != null && newValue != oldValue) {
                changeLocale(newValue);
            }
        });
        view().fullScreenToggle().setOnAction(e -> model().onFullScreenToggle(view().fullScreenToggle().isSelected()));
        view().publicScreenToggle().setOnAction(e -> model().onPublicScreenToggle(view().publicScreenToggle().isSelected()));
        view().publicDisplayConfigButton().setOnAction(e -> model().openPublicDisplaySettings());
        view().userSettingsMenuItem().setOnAction(e -> model().openAccountCredentialsDialog());
        view().userDisconnectMenuItem().setOnAction(e -> model().disconnectAndBackToLogin());
        view().closeHomeButton().setOnAction(e -> model().backToSelectedHome());
        view().workspaceOrgCombo().valueProperty().addListener((obs, oldValue, newValue) -> {
            // A null selection is ignored, so clearing the organisation combo never reaches the
            // model.
            if (newValue != null && newValue != oldValue) {
                model().onWorkspaceOrgSelected(newValue);
            }
        });
    }

    private void changeLocale(final LanguageChoice choice) {
        final Locale locale = choice.locale();
        try {
            // Saved first: if persisting throws IOException, the i18n locale and the shell stay
            // unchanged.
            LanvilinApiConfiguration.saveLocalLanguage(locale);
            CompetitionI18n.setLocale(locale);
            model().refreshShellAfterLocaleChange();
            view().refreshLanguageSelection();
        } catch (final IOException ex) {
            // Puts the combo back on the locale still in effect, so the selection matches the
            // language actually in use.
            view().languageCombo().setValue(LanguageChoice.fromLocale(CompetitionI18n.locale()));
        }
    }
}

/*
 * Connects the shell's chrome-bar controls to the model. Picking a language saves it, applies it,
 * and shows the current center page again. The public-screen toggle shows or hides the secondary
 * display window. The gear button opens the public display settings page, and the account button
 * opens the credentials dialog.
 */
package net.lanvilin.manager.client.app.ui.shell;

import java.io.IOException;
import java.util.Locale;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.i18n.LanguageChoice;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class CompetitionShellController
        extends AbstractController<CompetitionShellModel, CompetitionShellView> {

    public CompetitionShellController(final CompetitionShellView pView) throws CoreException {
        super(pView);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // None
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().languageCombo().valueProperty().addListener((obs, oldValue, newValue) -> {
            // Ignores a cleared selection. The identity comparison is enough because the choices
            // are enum constants.
            if (newValue != null && newValue != oldValue) {
                changeLocale(newValue);
            }
        });

        view().publicScreenToggle().setOnAction(e -> {
            if (view().publicScreenToggle().isSelected()) {
                model().showPublicDisplay();
            } else {
                model().hidePublicDisplay();
            }
        });
        view().publicDisplayConfigButton()
                .setOnAction(e -> model().navigateMain(CompetitionStackPage.PUBLIC_DISPLAY_SETTINGS));
        view().accountButton().setOnAction(e -> model().openAccountCredentialsDialog());
    }

    private void changeLocale(final LanguageChoice choice) {
        Locale locale = choice.locale();
        // The locale is saved before it is applied. If saving throws IOException, the later steps
        // are skipped and the combo goes back to the locale that is still active, so the combo and
        // the stored setting stay in agreement.
        try {
            LanvilinApiConfiguration.saveLocalLanguage(locale);
            CompetitionI18n.setLocale(locale);
            // Going to the same page shows its content again under the new locale. navigateMain
            // also clears the section hub hint and, unless the page is WELCOME, the bottom CRUD
            // selection.
            model().navigateMain(model().centerStackPage());
            view().refreshLanguageSelection();
        } catch (IOException ex) {
            view().languageCombo().setValue(LanguageChoice.fromLocale(CompetitionI18n.locale()));
        }
    }
}

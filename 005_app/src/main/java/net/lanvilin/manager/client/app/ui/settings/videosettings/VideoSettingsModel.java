package net.lanvilin.manager.client.app.ui.settings.videosettings;

import java.util.List;

import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;
import net.lanvilin.manager.video.runtime.VideoRuntime;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Model for {@link VideoSettingsView}. Le formulaire vidéo (source, sorties) vit dans
 * {@link net.lanvilin.manager.client.app.ui.video.VideoConfigForm}.
 */
public final class VideoSettingsModel extends DefaultObjectModel<VideoSettingsModel, VideoSettingsView, VideoSettingsViewObject> {

    @Override
    protected void initModel() {
        // rien
    }

    @Override
    protected void initInnerComponents() {
        // rien
    }

    @Override
    protected void bind() {
        // rien
    }

    @Override
    protected void processWave(final Wave wave) {
        // rien
    }

    public StringProperty videoHintProperty() {
        return object().videoHintProperty();
    }

    /** Noms des webcams disponibles. */
    public List<String> listWebcamNames() {
        // Queried on every call. The view hands this to the form as a method reference, so the
        // names are as fresh as the form's latest request.
        return VideoRuntime.get().availableWebcamNames();
    }

    /** Confirmation après enregistrement (sans démarrer préview / stream). */
    public void markConfigSaved() {
        // Replaces the hint shown inside the video form. Saving only records the settings; preview
        // and streaming are started from the combat desk.
        videoHintProperty().set("Configuration enregistrée. Ouvrez le pupitre combat pour lancer la preview ou YouTube (les boutons y reprennent ces paramètres).");
    }

    /** Retour au menu principal. */
    public void goWelcome() {
        shellModel().goWelcome();
    }

    /** Ouvre le pupitre combat. */
    public void openCombatManagerPage() {
        // Goes through the shell model so the combat desk opens in the main competition stack.
        shellModel().navigateMain(CompetitionStackPage.COMBAT_MANAGER);
    }

    private CompetitionShellModel shellModel() {
        return getModel(CompetitionShellModel.class);
    }
}

package net.lanvilin.manager.client.app.ui.settings.publicdisplaysettings;

import javafx.beans.property.ObjectProperty;

import net.lanvilin.manager.client.app.stage.SecondaryDisplayStage;
import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayModeHolder;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Model for {@link PublicDisplaySettingsView}.
 */
public final class PublicDisplaySettingsModel
        extends DefaultObjectModel<PublicDisplaySettingsModel, PublicDisplaySettingsView, PublicDisplaySettingsViewObject> {

    /** {@inheritDoc} */
    @Override
    protected void initModel() {
        // Seeds the property from the stored mode, so the combo opens on the current setting
        // rather than on an empty selection.
        modeProperty().set(PublicDisplayModeHolder.get());
    }

    /** {@inheritDoc} */
    @Override
    protected void initInnerComponents() {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    protected void bind() {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    protected void processWave(final Wave wave) {
        // nothing to do
    }

    /**
     * Mode property bound to the combo box (display source).
     *
     * @return property of selected public display mode
     */
    public ObjectProperty<PublicDisplayMode> modeProperty() {
        return object().modeProperty();
    }

    /** Persiste la source d'affichage et notifie la fenêtre secondaire. */
    public void applyPreferredContent() {
        // The mode is stored in the holder before the secondary display is refreshed, so the
        // refresh runs after the new value is in place.
        PublicDisplayModeHolder.set(modeProperty().get());
        SecondaryDisplayStage.refreshPublicContent(localFacade().globalFacade());
    }

    /** Retour au menu principal. */
    public void goWelcome() {
        shellModel().goWelcome();
    }

    /**
     * Looks the shared shell model up on each call instead of keeping a reference.
     */
    private CompetitionShellModel shellModel() {
        return getModel(CompetitionShellModel.class);
    }

}

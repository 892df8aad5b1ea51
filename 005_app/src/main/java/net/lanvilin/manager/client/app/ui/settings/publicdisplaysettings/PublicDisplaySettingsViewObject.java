package net.lanvilin.manager.client.app.ui.settings.publicdisplaysettings;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;

/**
 * The Class PublicDisplaySettingsViewObject.
 */
public final class PublicDisplaySettingsViewObject {

    /**
     * Starts with no value. The model fills it from the stored mode during initModel.
     */
    private final ObjectProperty<PublicDisplayMode> mode = new SimpleObjectProperty<>();

    /**
     * Source de l’écran public (scoreboard combat, kata, logo).
     *
     * @return property liée au {@link javafx.scene.control.ComboBox}
     */
    public ObjectProperty<PublicDisplayMode> modeProperty() {
        return mode;
    }
}

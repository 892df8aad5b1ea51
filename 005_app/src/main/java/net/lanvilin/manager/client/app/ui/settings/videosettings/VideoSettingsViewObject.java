/*
 * Holds the hint text of the video settings screen. It starts as an instruction message, and the
 * model replaces it with a confirmation after a save.
 */
package net.lanvilin.manager.client.app.ui.settings.videosettings;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The Class VideoSettingsViewObject.
 */
public final class VideoSettingsViewObject {

    private final StringProperty videoHint = new SimpleStringProperty(
            "Renseignez la source et les sorties, puis enregistrez. Même configuration que sur le pupitre (partagée).");

    public StringProperty videoHintProperty() {
        return videoHint;
    }
}

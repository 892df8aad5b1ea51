/*
 * Holds the video hint text that CombatManagerModel's preview and stream toggles overwrite; the
 * initial value is the setup guidance shown before any video action.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatmanager;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Propriétés observables du panneau contrôle (message d'aide vidéo).
 */
public final class CombatManagerViewObject {

    private final StringProperty videoHint =
        new SimpleStringProperty(
            "Configurez la source (webcam ou fichier), puis YouTube / fichier local ; les clés vides peuvent être complétées par livefx-test.properties.");

    public StringProperty videoHintProperty() {
        return videoHint;
    }
}

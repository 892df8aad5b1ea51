package net.lanvilin.manager.client.app.ui.settings.displayassignment;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.app.stage.FxScreenCatalog.ScreenInfo;
import net.lanvilin.manager.client.app.stage.StageWindowMode;

/**
 * Observable state for screen / window-mode assignment.
 */
public final class DisplayAssignmentViewObject {

    /**
     * Starts null. applyAssignment refuses to persist until both screens are set, which
     * reloadFromPreferences does whenever at least one monitor is listed.
     */
    private final ObjectProperty<ScreenInfo> appScreen = new SimpleObjectProperty<>();
    /**
     * WINDOWED matches the fallback applyAssignment uses when a mode is null.
     */
    private final ObjectProperty<StageWindowMode> appMode = new SimpleObjectProperty<>(StageWindowMode.WINDOWED);
    private final ObjectProperty<ScreenInfo> publicScreen = new SimpleObjectProperty<>();
    private final ObjectProperty<StageWindowMode> publicMode = new SimpleObjectProperty<>(StageWindowMode.WINDOWED);
    /**
     * Starts null, so the bound status label stays blank until a message is set.
     */
    private final StringProperty statusMessage = new SimpleStringProperty();
    private final StringProperty persistenceHint = new SimpleStringProperty();
    private final StringProperty appGeometrySummary = new SimpleStringProperty();
    private final StringProperty publicGeometrySummary = new SimpleStringProperty();

    /**
     * @return selected app-window monitor
     */
    public ObjectProperty<ScreenInfo> appScreenProperty() {
        return appScreen;
    }

    /**
     * @return selected app-window mode
     */
    public ObjectProperty<StageWindowMode> appModeProperty() {
        return appMode;
    }

    /**
     * @return selected public-display monitor
     */
    public ObjectProperty<ScreenInfo> publicScreenProperty() {
        return publicScreen;
    }

    /**
     * @return selected public-display mode
     */
    public ObjectProperty<StageWindowMode> publicModeProperty() {
        return publicMode;
    }

    /**
     * @return footer status message
     */
    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    /**
     * @return persistence hint text, including the file path
     */
    public StringProperty persistenceHintProperty() {
        return persistenceHint;
    }

    /**
     * @return saved app windowed geometry summary
     */
    public StringProperty appGeometrySummaryProperty() {
        return appGeometrySummary;
    }

    /**
     * @return saved public windowed geometry summary
     */
    public StringProperty publicGeometrySummaryProperty() {
        return publicGeometrySummary;
    }
}

/*
 * Holds the settings screen's values as JavaFX string properties: one per setting, plus a status
 * message and a persistence hint. Each getter returns the same property instance every time it is
 * called. All values are kept as text, including numbers and flags such as bitrate or frame skip,
 * so whoever reads them must do the parsing and range checks. The property names match the ones
 * the settings view binds through its model.
 */
package net.lanvilin.manager.client.app.ui.settings.appsettings;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public final class AppSettingsViewObject {

    /**
     * Each property holds null, not an empty string, until something sets it.
     */
    private final StringProperty language = new SimpleStringProperty();

    private final StringProperty apiBaseUrl = new SimpleStringProperty();
    private final StringProperty streamLatencySeconds = new SimpleStringProperty();
    private final StringProperty streamVideoBitrate = new SimpleStringProperty();
    private final StringProperty streamOutputFps = new SimpleStringProperty();
    private final StringProperty streamMaxWidth = new SimpleStringProperty();
    private final StringProperty streamMaxHeight = new SimpleStringProperty();
    private final StringProperty streamGopSize = new SimpleStringProperty();
    private final StringProperty streamZeroLatencyTune = new SimpleStringProperty();
    private final StringProperty streamFlushPackets = new SimpleStringProperty();
    private final StringProperty streamVbvBufsizeKb = new SimpleStringProperty();
    private final StringProperty streamEnableFrameSkip = new SimpleStringProperty();
    private final StringProperty statusMessage = new SimpleStringProperty();
    private final StringProperty persistenceHint = new SimpleStringProperty();

    /**
     * Getters return the field itself, not a copy, so binding to the result or setting it changes
     * this object's state directly.
     */
    public StringProperty languageProperty() {
        return this.language;
    }

    public StringProperty apiBaseUrlProperty() {
        return this.apiBaseUrl;
    }

    public StringProperty statusMessageProperty() {
        return this.statusMessage;
    }

    public StringProperty streamLatencySecondsProperty() {
        return this.streamLatencySeconds;
    }

    public StringProperty streamVideoBitrateProperty() {
        return this.streamVideoBitrate;
    }

    public StringProperty streamOutputFpsProperty() {
        return this.streamOutputFps;
    }

    public StringProperty streamMaxWidthProperty() {
        return this.streamMaxWidth;
    }

    public StringProperty streamMaxHeightProperty() {
        return this.streamMaxHeight;
    }

    public StringProperty streamGopSizeProperty() {
        return this.streamGopSize;
    }

    public StringProperty streamZeroLatencyTuneProperty() {
        return this.streamZeroLatencyTune;
    }

    public StringProperty streamFlushPacketsProperty() {
        return this.streamFlushPackets;
    }

    public StringProperty streamVbvBufsizeKbProperty() {
        return this.streamVbvBufsizeKb;
    }

    public StringProperty streamEnableFrameSkipProperty() {
        return this.streamEnableFrameSkip;
    }

    public StringProperty persistenceHintProperty() {
        return this.persistenceHint;
    }
}

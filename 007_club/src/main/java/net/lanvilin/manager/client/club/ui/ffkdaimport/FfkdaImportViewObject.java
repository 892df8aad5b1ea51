/*
 * Holds the import page's two string properties, which the model reads and writes and the view
 * binds to.
 */
package net.lanvilin.manager.client.club.ui.ffkdaimport;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * State for FFKDA CSV import UI.
 */
public final class FfkdaImportViewObject {

    /**
     * Both start empty rather than null.
     */
    private final StringProperty selectedCsvPath = new SimpleStringProperty("");
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public StringProperty selectedCsvPathProperty() {
        return selectedCsvPath;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

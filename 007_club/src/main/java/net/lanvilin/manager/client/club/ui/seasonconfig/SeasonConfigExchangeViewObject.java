/*
 * Holds the observable state of a season configuration export and import screen: a list of clubs
 * to choose from, plus string properties for the chosen club id, season year, export path, import
 * path and a status message. Every string property starts as an empty string rather than null, and
 * each accessor returns the same live instance, so bindings and listeners attach to shared state.
 */
package net.lanvilin.manager.client.club.ui.seasonconfig;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.ClubDto;

/** View-object for season configuration export / import. */
public final class SeasonConfigExchangeViewObject {

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /**
     * The club is held as its id in text form rather than as a ClubDto object.
     */
    private final StringProperty selectedClubId = new SimpleStringProperty("");
    private final StringProperty seasonYear = new SimpleStringProperty("");
    private final StringProperty selectedExportPath = new SimpleStringProperty("");
    private final StringProperty selectedImportPath = new SimpleStringProperty("");
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public StringProperty selectedClubIdProperty() {
        return selectedClubId;
    }

    public StringProperty seasonYearProperty() {
        return seasonYear;
    }

    public StringProperty selectedExportPathProperty() {
        return selectedExportPath;
    }

    public StringProperty selectedImportPathProperty() {
        return selectedImportPath;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}

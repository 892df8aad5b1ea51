/*
 * Holds the observable state of a competition selection screen: the loaded competitions, the
 * current selection, the filter criteria, whether advanced filters are shown, and a status
 * message. Filters start with empty text, null dates, qualification ALL and active-only on.
 * Advanced filters start visible. Properties and the list are returned directly, so callers bind
 * to and mutate the same instances.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.CompetitionDto;

public final class CompetitionSelectionViewObject {

    /**
     * This is the backing list, so listeners see every mutation callers make through
     * competitions().
     */
    private final ObservableList<CompetitionDto> competitions = FXCollections.observableArrayList();
    private final ObjectProperty<CompetitionDto> selectedCompetition = new SimpleObjectProperty<>();

    private final StringProperty nameFilter = new SimpleStringProperty("");
    private final StringProperty organizerFilter = new SimpleStringProperty("");
    private final StringProperty disciplineFilter = new SimpleStringProperty("");
    private final StringProperty locationFilter = new SimpleStringProperty("");
    private final ObjectProperty<LocalDate> dateFromFilter = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> dateToFilter = new SimpleObjectProperty<>();
    /**
     * The default ALL matches the user data of the view's Toutes radio button.
     */
    private final StringProperty qualificativeFilter = new SimpleStringProperty("ALL");
    private final BooleanProperty activeOnly = new SimpleBooleanProperty(true);
    private final BooleanProperty advancedFiltersVisible = new SimpleBooleanProperty(true);

    private final StringProperty statusMessage = new SimpleStringProperty("");

    public ObservableList<CompetitionDto> competitions() {
        return competitions;
    }

    public ObjectProperty<CompetitionDto> selectedCompetitionProperty() {
        return selectedCompetition;
    }

    public StringProperty nameFilterProperty() {
        return nameFilter;
    }

    public StringProperty organizerFilterProperty() {
        return organizerFilter;
    }

    public StringProperty disciplineFilterProperty() {
        return disciplineFilter;
    }

    public StringProperty locationFilterProperty() {
        return locationFilter;
    }

    public ObjectProperty<LocalDate> dateFromFilterProperty() {
        return dateFromFilter;
    }

    public ObjectProperty<LocalDate> dateToFilterProperty() {
        return dateToFilter;
    }

    public StringProperty qualificativeFilterProperty() {
        return qualificativeFilter;
    }

    public BooleanProperty activeOnlyProperty() {
        return activeOnly;
    }

    public BooleanProperty advancedFiltersVisibleProperty() {
        return advancedFiltersVisible;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    /**
     * Restores the construction-time filter defaults. The selection, the competitions, the status
     * message and the advanced-filters visibility are left untouched. Each set notifies listeners
     * separately, and only when the value actually changes.
     */
    void resetFilters() {
        nameFilter.set("");
        organizerFilter.set("");
        disciplineFilter.set("");
        locationFilter.set("");
        dateFromFilter.set(null);
        dateToFilter.set(null);
        qualificativeFilter.set("ALL");
        activeOnly.set(true);
    }
}

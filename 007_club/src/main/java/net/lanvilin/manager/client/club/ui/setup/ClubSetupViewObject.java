/*
 * Holds the checklist screen's state: the clubs to choose from, the selected club id and season as
 * text, a status message, the last readiness result, and its steps and payment methods copied into
 * observable lists. The string properties start empty, not null, and each accessor returns the
 * same live instance, so the model's bindings and list updates reach the view.
 */
package net.lanvilin.manager.client.club.ui.setup;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ClubSetupPaymentMethodRecapDto;
import net.lanvilin.manager.dto.ClubSetupReadinessDto;
import net.lanvilin.manager.dto.ClubSetupStepDto;

/** View-object for the setup checklist screen. */
public final class ClubSetupViewObject {

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    private final StringProperty selectedClubId = new SimpleStringProperty("");
    private final StringProperty seasonYear = new SimpleStringProperty("");
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Null until the first successful readiness load; the model copies its steps and payment
     * methods into the two lists below.
     */
    private final ObjectProperty<ClubSetupReadinessDto> readiness = new SimpleObjectProperty<>();

    private final ObservableList<ClubSetupStepDto> steps = FXCollections.observableArrayList();
    private final ObservableList<ClubSetupPaymentMethodRecapDto> paymentMethods =
            FXCollections.observableArrayList();

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public StringProperty selectedClubIdProperty() {
        return selectedClubId;
    }

    public StringProperty seasonYearProperty() {
        return seasonYear;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    public ObjectProperty<ClubSetupReadinessDto> readinessProperty() {
        return readiness;
    }

    public ObservableList<ClubSetupStepDto> steps() {
        return steps;
    }

    public ObservableList<ClubSetupPaymentMethodRecapDto> paymentMethods() {
        return paymentMethods;
    }
}

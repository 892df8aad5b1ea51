package net.lanvilin.manager.client.club.ui.registration;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Holds an observable list of club coach candidates, created empty once and always returned by the
 * same reference.
 */
public final class CoachRegistrationViewObject {

    private final ObservableList<ClubCoachCandidate> availableClubCoaches = FXCollections.observableArrayList();

    public ObservableList<ClubCoachCandidate> availableClubCoaches() {
        return availableClubCoaches;
    }
}

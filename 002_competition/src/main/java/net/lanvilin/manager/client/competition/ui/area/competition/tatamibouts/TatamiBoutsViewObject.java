/*
 * Bundles the state a tatami board reads: finished and planned bouts as observable lists, the
 * current and next bout as object properties, and one plain field for the bout linked to the
 * pupitre.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * État JavaFX pour le tableau de bord des combats.
 */
public final class TatamiBoutsViewObject {

    /**
     * Starts empty. Because the list and property references are final, listeners attached to them
     * stay valid while their contents change.
     */
    private final ObservableList<TatamiBoutSlot> doneBouts = FXCollections.observableArrayList();

    private final ObjectProperty<TatamiBoutSlot> currentBout = new SimpleObjectProperty<>();

    private final ObjectProperty<TatamiBoutSlot> nextBout = new SimpleObjectProperty<>();

    private final ObservableList<TatamiBoutSlot> plannedBouts = FXCollections.observableArrayList();

    /** Combat lié au pupitre (Combat Manager). */
    private TatamiBoutSlot boutLinkedForPupitre;

    public ObservableList<TatamiBoutSlot> doneBouts() {
        return doneBouts;
    }

    public ObjectProperty<TatamiBoutSlot> currentBoutProperty() {
        return currentBout;
    }

    public ObjectProperty<TatamiBoutSlot> nextBoutProperty() {
        return nextBout;
    }

    public ObservableList<TatamiBoutSlot> plannedBouts() {
        return plannedBouts;
    }

    public TatamiBoutSlot boutLinkedForPupitre() {
        return boutLinkedForPupitre;
    }

    /**
     * Plain setter with no property behind it, so changing the linked bout notifies no listener,
     * unlike the four observable members.
     */
    public void boutLinkedForPupitre(final TatamiBoutSlot boutLinkedForPupitre) {
        this.boutLinkedForPupitre = boutLinkedForPupitre;
    }
}

/*
 * Holds the live state of a running bout as three observable values: the timerRunning and
 * combatEnCours flags and the seconds left. Each uses the same lazy scheme as the other model
 * classes. A plain field with a default holds the value until its property method is first called.
 * From then on the getter reads the property, and the setter writes it together with the field. No
 * countdown logic lives here; callers update every value.
 */
package net.lanvilin.manager.datafx;

import static java.util.Objects.isNull;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;

public class KumiteBoutRunner {

    // timerRunning
    private boolean timerRunning = false;

    /**
     * The two flags are independent: setting timerRunning does not touch combatEnCours, so callers
     * keep them in step.
     */
    private BooleanProperty pTimerRunning;

    public boolean timerRunning(){
        if ( ! isNull(pTimerRunning) ) { return pTimerRunning.get(); }
        return timerRunning;
    }

    public KumiteBoutRunner timerRunning(boolean timerRunning) {
        if ( ! isNull(pTimerRunning) ) { pTimerRunning.set(timerRunning); }
        this.timerRunning = timerRunning;
        return this;
    }

    public BooleanProperty timerRunningProperty() {
        if ( isNull(pTimerRunning) ) { pTimerRunning = new SimpleBooleanProperty(); pTimerRunning.set(timerRunning);}
        return pTimerRunning;
    }


    // combatEnCours
    private boolean combatEnCours = false;

    private BooleanProperty pCombatEnCours;

    public boolean combatEnCours(){
        if ( ! isNull(pCombatEnCours) ) { return pCombatEnCours.get(); }
        return combatEnCours;
    }

    public KumiteBoutRunner combatEnCours(boolean combatEnCours) {
        if ( ! isNull(pCombatEnCours) ) { pCombatEnCours.set(combatEnCours); }
        this.combatEnCours = combatEnCours;
        return this;
    }

    public BooleanProperty combatEnCoursProperty() {
        if ( isNull(pCombatEnCours) ) { pCombatEnCours = new SimpleBooleanProperty(); pCombatEnCours.set(combatEnCours);}
        return pCombatEnCours;
    }

    // timerLeftInSeconds
    private double timerLeftInSeconds = 180;

    /**
     * A double rather than an int, so fractional seconds such as 179.5 can be stored; its 180
     * default equals KumiteBout's default duration, but the two are not linked.
     */
    private DoubleProperty pTimerLeftInSeconds;

    public double timerLeftInSeconds(){
        if ( ! isNull(pTimerLeftInSeconds) ) { return pTimerLeftInSeconds.get(); }
        return timerLeftInSeconds;
    }

    /**
     * No clamping: values below zero are stored as given.
     */
    public KumiteBoutRunner timerLeftInSeconds(double timerLeftInSeconds) {
        if ( ! isNull(pTimerLeftInSeconds) ) { pTimerLeftInSeconds.set(timerLeftInSeconds); }
        this.timerLeftInSeconds = timerLeftInSeconds;
        return this;
    }

    public DoubleProperty timerLeftInSecondsProperty() {
        if ( isNull(pTimerLeftInSeconds) ) { pTimerLeftInSeconds = new SimpleDoubleProperty(); pTimerLeftInSeconds.set(timerLeftInSeconds);}
        return pTimerLeftInSeconds;
    }

}

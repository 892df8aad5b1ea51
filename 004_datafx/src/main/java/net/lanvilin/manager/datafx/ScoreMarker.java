/*
 * Records one scoring mark as a time value and a Level; it is the element type of KumiteBout's
 * per-side marker lists. Both values use the lazy property scheme: a field until the property
 * method runs, after which the property is read and both are written.
 */
package net.lanvilin.manager.datafx;

import static java.util.Objects.isNull;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;

public class ScoreMarker {

    // time
    private double time;

    /**
     * Time is stored as given, with no unit or range enforced here.
     */
    private DoubleProperty pTime;

    public double time(){
        if ( ! isNull(pTime) ) { return pTime.get(); }
        return time;
    }

    public ScoreMarker time(double time) {
        if ( ! isNull(pTime) ) { pTime.set(time); }
        this.time = time;
        return this;
    }

    public DoubleProperty timeProperty() {
        if ( isNull(pTime) ) { pTime = new SimpleDoubleProperty(); pTime.set(time);}
        return pTime;
    }

    // level
    private Level level;

    private ObjectProperty<Level> pLevel;

    public Level level(){
        if ( ! isNull(pLevel) ) { return pLevel.get(); }
        return level;
    }

    /**
     * The level starts null, so a marker built without calling level(...) reports null.
     */
    public ScoreMarker level(Level level) {
        if ( ! isNull(pLevel) ) { pLevel.set(level); }
        this.level = level;
        return this;
    }

    public ObjectProperty<Level> levelProperty() {
        if ( isNull(pLevel) ) { pLevel = new SimpleObjectProperty<>(); pLevel.set(level);}
        return pLevel;
    }

}

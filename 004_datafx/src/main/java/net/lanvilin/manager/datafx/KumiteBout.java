/*
 * Models one kumite bout for JavaFX binding: its category, phase, duration and time display
 * string, the aka and ao competitors, and, for each side, a score, penalty level, senshu count and
 * flag, and a list of score markers. Every scalar value follows one lazy pattern: a plain field
 * with a default holds it until the matching property method creates an observable property seeded
 * from that field. After that, getters read the property and fluent setters write both. The two
 * marker lists use an ObservableList variant of the same scheme. Nothing here computes scores or
 * penalties; callers set each value.
 */
package net.lanvilin.manager.datafx;

import static java.util.Objects.isNull;
import static net.lanvilin.manager.datafx.PenaltyLevel.NONE;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class KumiteBout {

    // boutCategory
    private Category boutCategory;

    /**
     * Null until boutCategoryProperty() runs; whether it is null is the switch each accessor for
     * this value tests.
     */
    private ObjectProperty<Category> pBoutCategory;

    public Category boutCategory(){
        // Before the property exists this returns the field; afterwards it returns the property's
        // value, which may have been changed through the property without touching the field.
        if ( ! isNull(pBoutCategory) ) { return pBoutCategory.get(); }
        return boutCategory;
    }

    public KumiteBout boutCategory(Category boutCategory) {
        // Sets the property before the field, so listeners fired by the set already see the new
        // value through the getter.
        if ( ! isNull(pBoutCategory) ) { pBoutCategory.set(boutCategory); }
        this.boutCategory = boutCategory;
        return this;
    }

    public ObjectProperty<Category> boutCategoryProperty() {
        // Creates the property at most once, so later calls return the same instance and listeners
        // added to it are kept.
        if ( isNull(pBoutCategory) ) { pBoutCategory = new SimpleObjectProperty<>(); pBoutCategory.set(boutCategory);}
        return pBoutCategory;
    }

    // boutPhase
    private String boutPhase;

    private StringProperty pBoutPhase;

    public String boutPhase(){
        if ( ! isNull(pBoutPhase) ) { return pBoutPhase.get(); }
        return boutPhase;
    }

    public KumiteBout boutPhase(String boutPhase) {
        if ( ! isNull(pBoutPhase) ) { pBoutPhase.set(boutPhase); }
        this.boutPhase = boutPhase;
        return this;
    }

    public StringProperty boutPhaseProperty() {
        if ( isNull(pBoutPhase) ) { pBoutPhase = new SimpleStringProperty(); pBoutPhase.set(boutPhase);}
        return pBoutPhase;
    }

    // boutDurationInSecond
    private int boutDurationInSecond = 180;

    /**
     * The 180 default reaches this property only through the seed in
     * boutDurationInSecondProperty().
     */
    private IntegerProperty pBoutDurationInSecond;

    public int boutDurationInSecond(){
        if ( ! isNull(pBoutDurationInSecond) ) { return pBoutDurationInSecond.get(); }
        return boutDurationInSecond;
    }

    /**
     * No range check: zero or negative durations are stored as given.
     */
    public KumiteBout boutDurationInSecond(int boutDurationInSecond) {
        if ( ! isNull(pBoutDurationInSecond) ) { pBoutDurationInSecond.set(boutDurationInSecond); }
        this.boutDurationInSecond = boutDurationInSecond;
        return this;
    }

    public IntegerProperty boutDurationInSecondProperty() {
        // Example: on a new bout this returns a property holding 180, not the 0 a bare
        // SimpleIntegerProperty starts with, because it is set from the field.
        if ( isNull(pBoutDurationInSecond) ) { pBoutDurationInSecond = new SimpleIntegerProperty(); pBoutDurationInSecond.set(boutDurationInSecond);}
        return pBoutDurationInSecond;
    }

    // akaCompetitor
    private Competitor akaCompetitor;

    /**
     * Holds a reference to the Competitor; edits to that competitor's own properties do not fire
     * this property's listeners, only replacing the object does.
     */
    private ObjectProperty<Competitor> pAkaCompetitor;

    public Competitor akaCompetitor(){
        if ( ! isNull(pAkaCompetitor) ) { return pAkaCompetitor.get(); }
        return akaCompetitor;
    }

    public KumiteBout akaCompetitor(Competitor akaCompetitor) {
        if ( ! isNull(pAkaCompetitor) ) { pAkaCompetitor.set(akaCompetitor); }
        this.akaCompetitor = akaCompetitor;
        return this;
    }

    public ObjectProperty<Competitor> akaCompetitorProperty() {
        if ( isNull(pAkaCompetitor) ) { pAkaCompetitor = new SimpleObjectProperty<>(); pAkaCompetitor.set(akaCompetitor);}
        return pAkaCompetitor;
    }

    // akaScore
    private int akaScore = 0;

    private IntegerProperty pAkaScore;

    public int akaScore(){
        if ( ! isNull(pAkaScore) ) { return pAkaScore.get(); }
        return akaScore;
    }

    /**
     * Stores the score as given; no code here adds points or keeps it non-negative.
     */
    public KumiteBout akaScore(int akaScore) {
        if ( ! isNull(pAkaScore) ) { pAkaScore.set(akaScore); }
        this.akaScore = akaScore;
        return this;
    }

    public IntegerProperty akaScoreProperty() {
        if ( isNull(pAkaScore) ) { pAkaScore = new SimpleIntegerProperty(); pAkaScore.set(akaScore);}
        return pAkaScore;
    }

    // akaPenaltyLevel
    private PenaltyLevel akaPenaltyLevel = NONE;

    /**
     * Seeded with NONE on creation, since the field starts at NONE rather than null.
     */
    private ObjectProperty<PenaltyLevel> pAkaPenaltyLevel;

    public PenaltyLevel akaPenaltyLevel(){
        if ( ! isNull(pAkaPenaltyLevel) ) { return pAkaPenaltyLevel.get(); }
        return akaPenaltyLevel;
    }

    /**
     * Accepts null, which replaces the NONE default; the getter then returns null.
     */
    public KumiteBout akaPenaltyLevel(PenaltyLevel akaPenaltyLevel) {
        if ( ! isNull(pAkaPenaltyLevel) ) { pAkaPenaltyLevel.set(akaPenaltyLevel); }
        this.akaPenaltyLevel = akaPenaltyLevel;
        return this;
    }

    public ObjectProperty<PenaltyLevel> akaPenaltyLevelProperty() {
        if ( isNull(pAkaPenaltyLevel) ) { pAkaPenaltyLevel = new SimpleObjectProperty<>(); pAkaPenaltyLevel.set(akaPenaltyLevel);}
        return pAkaPenaltyLevel;
    }

    // akaSenshuCount
    private int akaSenshuCount = 0;

    private IntegerProperty pAkaSenshuCount;

    public int akaSenshuCount(){
        if ( ! isNull(pAkaSenshuCount) ) { return pAkaSenshuCount.get(); }
        return akaSenshuCount;
    }

    /**
     * Independent of akaSenshu: setting one never changes the other, so callers keep the two
     * consistent.
     */
    public KumiteBout akaSenshuCount(int akaSenshuCount) {
        if ( ! isNull(pAkaSenshuCount) ) { pAkaSenshuCount.set(akaSenshuCount); }
        this.akaSenshuCount = akaSenshuCount;
        return this;
    }

    public IntegerProperty akaSenshuCountProperty() {
        if ( isNull(pAkaSenshuCount) ) { pAkaSenshuCount = new SimpleIntegerProperty(); pAkaSenshuCount.set(akaSenshuCount);}
        return pAkaSenshuCount;
    }

    // akaSenshu
    private boolean akaSenshu = false;

    private BooleanProperty pAkaSenshu;

    public boolean akaSenshu(){
        if ( ! isNull(pAkaSenshu) ) { return pAkaSenshu.get(); }
        return akaSenshu;
    }

    public KumiteBout akaSenshu(boolean akaSenshu) {
        if ( ! isNull(pAkaSenshu) ) { pAkaSenshu.set(akaSenshu); }
        this.akaSenshu = akaSenshu;
        return this;
    }

    public BooleanProperty akaSenshuProperty() {
        if ( isNull(pAkaSenshu) ) { pAkaSenshu = new SimpleBooleanProperty(); pAkaSenshu.set(akaSenshu);}
        return pAkaSenshu;
    }

    // aoCompetitor
    private Competitor aoCompetitor;

    /**
     * The ao members mirror the aka members one for one, with the same defaults and lazy property
     * rules.
     */
    private ObjectProperty<Competitor> pAoCompetitor;

    public Competitor aoCompetitor(){
        if ( ! isNull(pAoCompetitor) ) { return pAoCompetitor.get(); }
        return aoCompetitor;
    }

    public KumiteBout aoCompetitor(Competitor aoCompetitor) {
        if ( ! isNull(pAoCompetitor) ) { pAoCompetitor.set(aoCompetitor); }
        this.aoCompetitor = aoCompetitor;
        return this;
    }

    public ObjectProperty<Competitor> aoCompetitorProperty() {
        if ( isNull(pAoCompetitor) ) { pAoCompetitor = new SimpleObjectProperty<>(); pAoCompetitor.set(aoCompetitor);}
        return pAoCompetitor;
    }

    // aoScore
    private int aoScore = 0;

    private IntegerProperty pAoScore;

    public int aoScore(){
        if ( ! isNull(pAoScore) ) { return pAoScore.get(); }
        return aoScore;
    }

    public KumiteBout aoScore(int aoScore) {
        if ( ! isNull(pAoScore) ) { pAoScore.set(aoScore); }
        this.aoScore = aoScore;
        return this;
    }

    public IntegerProperty aoScoreProperty() {
        if ( isNull(pAoScore) ) { pAoScore = new SimpleIntegerProperty(); pAoScore.set(aoScore);}
        return pAoScore;
    }


    // aoPenaltyLevel
    private PenaltyLevel aoPenaltyLevel = NONE;

    private ObjectProperty<PenaltyLevel> pAoPenaltyLevel;

    public PenaltyLevel aoPenaltyLevel(){
        if ( ! isNull(pAoPenaltyLevel) ) { return pAoPenaltyLevel.get(); }
        return aoPenaltyLevel;
    }

    public KumiteBout aoPenaltyLevel(PenaltyLevel aoPenaltyLevel) {
        if ( ! isNull(pAoPenaltyLevel) ) { pAoPenaltyLevel.set(aoPenaltyLevel); }
        this.aoPenaltyLevel = aoPenaltyLevel;
        return this;
    }

    public ObjectProperty<PenaltyLevel> aoPenaltyLevelProperty() {
        if ( isNull(pAoPenaltyLevel) ) { pAoPenaltyLevel = new SimpleObjectProperty<>(); pAoPenaltyLevel.set(aoPenaltyLevel);}
        return pAoPenaltyLevel;
    }


    // aoSenshuCount
    private int aoSenshuCount = 0;

    private IntegerProperty pAoSenshuCount;

    public int aoSenshuCount(){
        if ( ! isNull(pAoSenshuCount) ) { return pAoSenshuCount.get(); }
        return aoSenshuCount;
    }

    public KumiteBout aoSenshuCount(int aoSenshuCount) {
        if ( ! isNull(pAoSenshuCount) ) { pAoSenshuCount.set(aoSenshuCount); }
        this.aoSenshuCount = aoSenshuCount;
        return this;
    }

    public IntegerProperty aoSenshuCountProperty() {
        if ( isNull(pAoSenshuCount) ) { pAoSenshuCount = new SimpleIntegerProperty(); pAoSenshuCount.set(aoSenshuCount);}
        return pAoSenshuCount;
    }

    // aoSenshu
    private boolean aoSenshu = false;

    private BooleanProperty pAoSenshu;

    public boolean aoSenshu(){
        if ( ! isNull(pAoSenshu) ) { return pAoSenshu.get(); }
        return aoSenshu;
    }

    public KumiteBout aoSenshu(boolean aoSenshu) {
        if ( ! isNull(pAoSenshu) ) { pAoSenshu.set(aoSenshu); }
        this.aoSenshu = aoSenshu;
        return this;
    }

    public BooleanProperty aoSenshuProperty() {
        if ( isNull(pAoSenshu) ) { pAoSenshu = new SimpleBooleanProperty(); pAoSenshu.set(aoSenshu);}
        return pAoSenshu;
    }

    //remainingTimeDisplay
    private String remainingTimeDisplay;

    /**
     * Holds preformatted text not linked to boutDurationInSecond or any timer; callers format and
     * write it.
     */
    private StringProperty pRemainingTimeDisplay;

    public String remainingTimeDisplay(){
        if ( ! isNull(pRemainingTimeDisplay) ) { return pRemainingTimeDisplay.get(); }
        return remainingTimeDisplay;
    }

    public KumiteBout remainingTimeDisplay(String remainingTimeDisplay) {
        if ( ! isNull(pRemainingTimeDisplay) ) { pRemainingTimeDisplay.set(remainingTimeDisplay); }
        this.remainingTimeDisplay = remainingTimeDisplay;
        return this;
    }

    public StringProperty remainingTimeDisplayProperty() {
        // The field defaults to null, so a property created before any setter call holds null.
        if ( isNull(pRemainingTimeDisplay) ) { pRemainingTimeDisplay = new SimpleStringProperty(); pRemainingTimeDisplay.set(remainingTimeDisplay);}
        return pRemainingTimeDisplay;
    }

    // akaScoreMarkers
    private List<ScoreMarker> akaScoreMarkers = new ArrayList<>();

    /**
     * Null until akaScoreMarkersProperty() runs; once created, it wraps whichever list the field
     * held at that moment.
     */
    private ObservableList<ScoreMarker> pAkaScoreMarkers;

    public List<ScoreMarker> akaScoreMarkers(){
        // Once the observable list exists, returns a new ArrayList copy, so adding to the result
        // leaves the bout unchanged; before that it returns the field's own list, so edits to it
        // do change the bout.
        if ( ! isNull(pAkaScoreMarkers) ) { return pAkaScoreMarkers.stream().collect(Collectors.toList()); }
        // Replaces a null left by the setter with an empty list, so callers never receive null
        // here.
        if ( isNull(akaScoreMarkers) ) { akaScoreMarkers = new ArrayList<>(); }
        return akaScoreMarkers;
    }

    /**
     * Does not copy the given list; until the observable list exists, the bout keeps the caller's
     * instance.
     */
    public KumiteBout akaScoreMarkers(List<ScoreMarker> akaScoreMarkers) {
        // setAll copies the elements into the already wrapped list, so views bound to the
        // observable list see the change as one replace event.
        if ( ! isNull(pAkaScoreMarkers) ) { pAkaScoreMarkers.setAll(akaScoreMarkers); }
        // Once the observable list exists, these methods never read this field again.
        this.akaScoreMarkers = akaScoreMarkers;
        return this;
    }

    public ObservableList<ScoreMarker> akaScoreMarkersProperty() {
        // Calls akaScoreMarkers() rather than reading the field, so a null field becomes an empty
        // list before wrapping; for example, after akaScoreMarkers(null) this returns an empty
        // observable list.
        if ( isNull(pAkaScoreMarkers)) { pAkaScoreMarkers = FXCollections.observableList(akaScoreMarkers()); }
        return pAkaScoreMarkers;
    }

    // aoScoreMarkers
    private List<ScoreMarker> aoScoreMarkers = new ArrayList<>();

    /**
     * Defaults to its own empty ArrayList, separate from the aka one.
     */
    private ObservableList<ScoreMarker> pAoScoreMarkers;

    public List<ScoreMarker> aoScoreMarkers(){
        // Returns a snapshot copy once the observable list exists, and the live field list before
        // that.
        if ( ! isNull(pAoScoreMarkers) ) { return pAoScoreMarkers.stream().collect(Collectors.toList()); }
        if ( isNull(aoScoreMarkers) ) { aoScoreMarkers = new ArrayList<>(); }
        return aoScoreMarkers;
    }

    public KumiteBout aoScoreMarkers(List<ScoreMarker> aoScoreMarkers) {
        // Once the wrapper exists, setAll copies the elements, so later edits to the passed list
        // are not seen by bound views.
        if ( ! isNull(pAoScoreMarkers) ) { pAoScoreMarkers.setAll(aoScoreMarkers); }
        this.aoScoreMarkers = aoScoreMarkers;
        return this;
    }

    public ObservableList<ScoreMarker> aoScoreMarkersProperty() {
        // Creates the wrapper once; FXCollections.observableList is backed by the list it wraps,
        // and repeated calls return the same instance.
        if ( isNull(pAoScoreMarkers)) { pAoScoreMarkers = FXCollections.observableList(aoScoreMarkers()); }
        return pAoScoreMarkers;
    }

}

/*
 * Exposes the combat session's current bout to the public display as JavaFX properties and derived
 * text bindings, with no scoring actions. Score, penalty, senshu, phase and timer getters return
 * the bout's or CombatSession's own properties, so changes show through as they happen. Name,
 * club, category, title and tatami text are built on each call with createStringBinding over one
 * or two bout properties; red maps to aka and blue to ao. Only the timer text binding is cached:
 * initModel creates it, and publicTimerTextProperty creates it on demand if asked for first.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

import java.util.Locale;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.datafx.Category;
import net.lanvilin.manager.datafx.Competitor;
import net.lanvilin.manager.datafx.KumiteBout;
import net.lanvilin.manager.datafx.PenaltyLevel;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Modele de l'ecran public de combat.
 * Lecture seule : aucune action de scoring.
 */
public final class CombatDisplayModel
        extends DefaultObjectModel<CombatDisplayModel, CombatDisplayView, CombatDisplayViewObject> {

    public static final String DESK_PREVIEW_KEY = "desk-preview";

    /**
     * Null until initModel runs; publicTimerTextProperty checks for this before returning it.
     */
    private StringBinding publicTimerTextBinding;

    /**
     * The bout is looked up through CombatSession.get() on each call rather than stored.
     */
    private KumiteBout bout() {
        return CombatSession.get().bout();
    }

    @Override
    protected void initModel() {
        // Depends on the remaining-time property of the bout current at this moment; the lambda
        // itself reads bout() again whenever it recomputes.
        publicTimerTextBinding = Bindings.createStringBinding(
                () -> publicTimerWithTenths(bout().remainingTimeDisplay()),
                bout().remainingTimeDisplayProperty());
    }

    /** Format public minutes:secondes.dixiemes (ex. 21:43.9), MM:SS.D. */
    static String publicTimerWithTenths(final String remainingTimeDisplay) {
        // Null or blank input shows "00:00.0" rather than an empty timer.
        if (remainingTimeDisplay == null || remainingTimeDisplay.isBlank()) {
            return "00:00.0";
        }
        final String[] parts = remainingTimeDisplay.split(":");
        // Expects minutes:seconds:tenths, so "2:5:7" becomes "02:05.7". Any other field count,
        // such as "21:43", comes back trimmed and otherwise unchanged.
        if (parts.length != 3) {
            return remainingTimeDisplay.trim();
        }
        try {
            final int minutes = Integer.parseInt(parts[0].trim());
            final int seconds = Integer.parseInt(parts[1].trim());
            final int tenths = Integer.parseInt(parts[2].trim());
            // Minutes and seconds are padded to two digits but tenths are not, so "1:2:15" gives
            // "01:02.15". Locale.ROOT keeps the digits ASCII.
            return String.format(Locale.ROOT, "%02d:%02d.%d", minutes, seconds, tenths);
        } catch (final NumberFormatException ignored) {
            // A non-numeric field falls back to the trimmed input instead of throwing.
            return remainingTimeDisplay.trim();
        }
    }

    @Override
    protected void initInnerComponents() {
        // Nothing
    }

    @Override
    protected void bind() {
        // Nothing
    }

    @Override
    protected void processWave(final Wave wave) {
        // Nothing
    }

    /**
     * Each call creates a new binding. It recomputes when the aka competitor property is replaced,
     * but edits inside the same Competitor object do not trigger it.
     */
    public StringExpression redCountryProperty() {
        return Bindings.createStringBinding(() -> clubLine(bout().akaCompetitor()),
                bout().akaCompetitorProperty());
    }

    public StringExpression redAthleteProperty() {
        return Bindings.createStringBinding(() -> athleteDisplayLine(bout().akaCompetitor()),
                bout().akaCompetitorProperty());
    }

    /**
     * Returns the bout's own writable property, not a read-only view of it.
     */
    public IntegerProperty redScoreProperty() {
        return bout().akaScoreProperty();
    }

    public ObjectProperty<PenaltyLevel> redPenaltyLevelProperty() {
        return bout().akaPenaltyLevelProperty();
    }

    public IntegerProperty redSenshuCountProperty() {
        return bout().akaSenshuCountProperty();
    }

    public BooleanProperty redSenshuProperty() {
        return bout().akaSenshuProperty();
    }

    public StringExpression blueCountryProperty() {
        return Bindings.createStringBinding(() -> clubLine(bout().aoCompetitor()),
                bout().aoCompetitorProperty());
    }

    public StringExpression blueAthleteProperty() {
        return Bindings.createStringBinding(() -> athleteDisplayLine(bout().aoCompetitor()),
                bout().aoCompetitorProperty());
    }

    /** Nom puis prénom. */
    private static String athleteDisplayLine(final Competitor c) {
        // Both parts are trimmed, and the space is left out when one is empty. Surname "X" with
        // first name "Y" gives "X Y", and with a blank first name just "X".
        if (c == null) {
            return "";
        }
        final String s = c.surname() != null ? c.surname().trim() : "";
        final String f = c.firstName() != null ? c.firstName().trim() : "";
        if (f.isEmpty()) {
            return s;
        }
        if (s.isEmpty()) {
            return f;
        }
        return s + " " + f;
    }

    /** Club du competiteur, ou vide. */
    private static String clubLine(final Competitor c) {
        // No competitor, or no club, gives an empty line.
        if (c == null || c.club() == null) {
            return "";
        }
        return c.club().trim();
    }

    public IntegerProperty blueScoreProperty() {
        return bout().aoScoreProperty();
    }

    public ObjectProperty<PenaltyLevel> bluePenaltyLevelProperty() {
        return bout().aoPenaltyLevelProperty();
    }

    public IntegerProperty blueSenshuCountProperty() {
        return bout().aoSenshuCountProperty();
    }

    public BooleanProperty blueSenshuProperty() {
        return bout().aoSenshuProperty();
    }

    /** Nom de la categorie. */
    public StringExpression categoryProperty() {
        return Bindings.createStringBinding(() -> {
            final Category c = bout().boutCategory();
            return c != null && c.name() != null ? c.name().trim() : "";
        }, bout().boutCategoryProperty());
    }

    public StringProperty phaseProperty() {
        return bout().boutPhaseProperty();
    }

    /** Titre : phase + catégorie, sans tatami. */
    public StringExpression combatTitleProperty() {
        // Recomputes when either the phase or the category changes. categoryNameRaw passes the
        // untrimmed name because CombatDisplayTitle trims it.
        return Bindings.createStringBinding(
                () -> CombatDisplayTitle.format(bout().boutPhase(), categoryNameRaw()),
                bout().boutPhaseProperty(),
                bout().boutCategoryProperty());
    }

    private String categoryNameRaw() {
        final Category c = bout().boutCategory();
        return c != null && c.name() != null ? c.name() : "";
    }

    public StringProperty remainingTimeProperty() {
        return bout().remainingTimeDisplayProperty();
    }

    /**
     * These four properties come from CombatSession itself rather than from the bout.
     */
    public BooleanProperty timerRunningProperty() {
        return CombatSession.get().timerRunningProperty();
    }

    public BooleanProperty combatEnCoursProperty() {
        return CombatSession.get().combatEnCoursProperty();
    }

    public IntegerProperty timerSecondsProperty() {
        return CombatSession.get().timerSecondsProperty();
    }

    public IntegerProperty combatDurationProperty() {
        return CombatSession.get().dureeCombatProperty();
    }

    /** Temps public avec dixiemes (MM:SS.D). */
    public StringBinding publicTimerTextProperty() {
        // Covers calls made before initModel, so callers always get a binding.
        if (publicTimerTextBinding == null) {
            initModel();
        }
        return publicTimerTextBinding;
    }

    /** Nom du tatami depuis la categorie chargee (ex. « MINI-POUSSIN · TATAMI 1 »), « TATAMI 1 » par defaut. */
    public StringExpression tatamiDisplayProperty() {
        return Bindings.createStringBinding(() -> {
            final Category category = bout().boutCategory();
            if (category == null || category.name() == null) {
                return "TATAMI 1";
            }
            final String name = category.name().trim();
            // The search ignores case and keeps everything from "TATAMI" on, upper-cased, so
            // "Minimes · Tatami 2" gives "TATAMI 2". A name without the word, or no category at
            // all, gives "TATAMI 1".
            final int idx = name.toUpperCase(Locale.ROOT).indexOf("TATAMI");
            if (idx >= 0) {
                return name.substring(idx).toUpperCase(Locale.ROOT);
            }
            return "TATAMI 1";
        }, bout().boutCategoryProperty());
    }

}

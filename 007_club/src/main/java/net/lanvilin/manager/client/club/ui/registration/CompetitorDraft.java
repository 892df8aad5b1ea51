/*
 * Holds one competitor being entered as a set of JavaFX properties, so a form can bind to and edit
 * the name, age category, weight in kilograms and category choice in place. The constructor turns
 * null inputs into empty strings and strips the name. The weight starts at 0 and the choice starts
 * at CURRENT. Each getter reads the current value of its property.
 */
package net.lanvilin.manager.client.club.ui.registration;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Brouillon mutable d'un compétiteur.
 */
public final class CompetitorDraft {

    private final StringProperty displayName = new SimpleStringProperty("");
    private final StringProperty ageCategory = new SimpleStringProperty("");
    /**
     * Starts at 0 kg, which OfficialKumiteWeightLimits.accepts refuses, so a draft whose weight is
     * never set does not pass that check.
     */
    private final DoubleProperty weightKg = new SimpleDoubleProperty(0);
    private final ObjectProperty<CompetitorCategoryChoice> categoryChoice =
            new SimpleObjectProperty<>(CompetitorCategoryChoice.CURRENT);

    public CompetitorDraft(final String displayName, final String ageCategory) {
        // Only the name is stripped; the age category is stored exactly as given, so " Junior "
        // keeps its spaces here.
        this.displayName.set(displayName == null ? "" : displayName.strip());
        this.ageCategory.set(ageCategory == null ? "" : ageCategory);
    }

    public StringProperty displayNameProperty() {
        return displayName;
    }

    public String getDisplayName() {
        return displayName.get();
    }

    public StringProperty ageCategoryProperty() {
        return ageCategory;
    }

    public String getAgeCategory() {
        return ageCategory.get();
    }

    public DoubleProperty weightKgProperty() {
        return weightKg;
    }

    public double getWeightKg() {
        return weightKg.get();
    }

    public ObjectProperty<CompetitorCategoryChoice> categoryChoiceProperty() {
        return categoryChoice;
    }

    public CompetitorCategoryChoice getCategoryChoice() {
        return categoryChoice.get();
    }

    @Override
    public String toString() {
        // Gives text such as "Dupont - Junior"; with an empty category the text ends in " - ".
        return getDisplayName() + " - " + getAgeCategory();
    }
}

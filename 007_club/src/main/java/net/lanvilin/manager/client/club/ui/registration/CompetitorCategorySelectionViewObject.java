/*
 * Holds the selected age category and the typed competitor name. The category starts at the first
 * entry of AGE_CATEGORIES, which therefore must not be empty, and the name starts empty.
 */
package net.lanvilin.manager.client.club.ui.registration;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public final class CompetitorCategorySelectionViewObject {
    private final StringProperty selectedAgeCategory = new SimpleStringProperty(OfficialKumiteWeightLimits.AGE_CATEGORIES.get(0));
    private final StringProperty competitorName = new SimpleStringProperty("");

    public StringProperty selectedAgeCategoryProperty() { return this.selectedAgeCategory; }
    public StringProperty competitorNameProperty() { return this.competitorName; }
}

/*
 * Turns category tab indexes into the selected age category. It also turns the entered name into a
 * competitor draft, which is sent out as a wave.
 */
package net.lanvilin.manager.client.club.ui.registration;

import javafx.beans.property.StringProperty;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

public final class CompetitorCategorySelectionModel extends DefaultObjectModel<CompetitorCategorySelectionModel, CompetitorCategorySelectionView, CompetitorCategorySelectionViewObject> {
    StringProperty selectedAgeCategoryProperty() {
        return object().selectedAgeCategoryProperty();
    }

    StringProperty competitorNameProperty() {
        return object().competitorNameProperty();
    }

    void selectCategoryIndex(final int index) {
        final var categories = OfficialKumiteWeightLimits.AGE_CATEGORIES;
        // Clamps the index into range: with five categories, 7 becomes 4 and -3 becomes 0. The
        // list must not be empty, or the upper bound becomes -1 and get fails.
        final int safeIndex = Math.min(Math.max(index, 0), categories.size() - 1);
        selectedAgeCategoryProperty().set(categories.get(safeIndex));
        // The label is not bound to the property, so it has to be refreshed explicitly.
        view().refreshSelectedCategory();
    }

    void addCompetitor() {
        final String name = competitorNameProperty().get();
        // Null or blank names are ignored. A non-blank name is kept untrimmed.
        if (name == null || name.isBlank()) {
            return;
        }
        final CompetitorDraft draft = new CompetitorDraft(name, selectedAgeCategoryProperty().get());
        sendWave(RegisterCompetitionFlowWaves.COMPETITOR_SELECTED,
                WBuilder.waveData(RegisterCompetitionFlowWaves.COMPETITOR, draft));
        // Cleared only after sending, so the draft carries the typed name. The two-way binding
        // then empties the text field.
        competitorNameProperty().set("");
    }
}

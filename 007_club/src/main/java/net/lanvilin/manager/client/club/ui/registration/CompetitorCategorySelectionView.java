/*
 * Lays out the age-category step: a tab line at the top with one tab per age category, and below
 * it the current category label, a weight-limit notice and a name field with an add button. Tab
 * positions follow the order of AGE_CATEGORIES, which lets the controller pass a tab index
 * straight to the model. The name field is bound both ways to the model. The category label is set
 * only by refreshSelectedCategory.
 */
package net.lanvilin.manager.client.club.ui.registration;

import atlantafx.base.controls.Tab;
import atlantafx.base.controls.TabLine;

import javafx.scene.layout.BorderPane;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class CompetitorCategorySelectionView extends AbstractView<CompetitorCategorySelectionModel, BorderPane, CompetitorCategorySelectionController> {
    private TabLine tabLine;
    private javafx.scene.control.Label selectedCategoryLabel;
    private javafx.scene.control.Button addButton;

    public CompetitorCategorySelectionView(final CompetitorCategorySelectionModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        this.tabLine = new TabLine();
        // Each tab gets the lowercased category as its id and the category itself as its text,
        // with no graphic.
        this.tabLine.getTabs().setAll(OfficialKumiteWeightLimits.AGE_CATEGORIES.stream()
                .map(category -> new Tab(category.toLowerCase(), category, null))
                .toList());
        this.tabLine.setTabResizePolicy(Tab.ResizePolicy.FIXED_WIDTH);
        // No tab can be closed, so tab indexes stay aligned with the category list.
        this.tabLine.setTabClosingPolicy(Tab.ClosingPolicy.NO_TABS);
        node().setTop(this.tabLine);

        this.selectedCategoryLabel = new javafx.scene.control.Label();
        this.selectedCategoryLabel.setStyle("-fx-font-weight: bold;");

        final javafx.scene.control.TextField nameField = new javafx.scene.control.TextField();
        nameField.setPromptText("Nom du competiteur");
        nameField.textProperty().bindBidirectional(model().competitorNameProperty());

        this.addButton = new javafx.scene.control.Button("Ajouter dans cette categorie");

        final javafx.scene.layout.HBox row = new javafx.scene.layout.HBox(10, nameField, this.addButton);
        row.setAlignment(javafx.geometry.Pos.CENTER_LEFT);

        final javafx.scene.control.Label weightHint = new javafx.scene.control.Label("Les limites de poids officielles seront controlees a l'etape Validation.");
        weightHint.setWrapText(true);

        final javafx.scene.layout.VBox content = new javafx.scene.layout.VBox(12, this.selectedCategoryLabel, weightHint, row);
        content.setPadding(new javafx.geometry.Insets(16));
        node().setCenter(content);

        // Gives the label its initial text, since nothing else sets it until the model selects a
        // category.
        refreshSelectedCategory();
    }

    @Override protected void bootView() { }
    @Override public void start() { }
    @Override public void reload() { }
    @Override public void hide() { }

    /**
     * Must run after initView, which creates the label.
     */
    void refreshSelectedCategory() {
        this.selectedCategoryLabel.setText("Categorie: " + model().selectedAgeCategoryProperty().get());
    }

    TabLine tabLine() { return this.tabLine; }
    javafx.scene.control.Button addButton() { return this.addButton; }
}

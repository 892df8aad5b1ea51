/*
 * Lays out the competitor registration page: a lead sentence, a hint label and a grouped dual-list
 * picker bound to the flow's list of selected ids. The model calls refreshPicker whenever its data
 * changes. That call updates the hint, rebuilds the model's leaf index, then passes new grouped
 * rows and the enabled state to the picker. Apart from initView, the lifecycle hooks do nothing.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.Comparator;

import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;
import net.lanvilin.manager.client.common.ui.widget.GroupedAudienceDualListPicker;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Inscription des compétiteurs (picker groupé).
 */
public final class CompetitorPreRegistrationView
        extends AbstractView<CompetitorPreRegistrationModel, BorderPane, CompetitorPreRegistrationController> {

    private GroupedAudienceDualListPicker<CompetitorRegistrationLeaf> competitorPicker;
    private Label hintLabel;

    public CompetitorPreRegistrationView(final CompetitorPreRegistrationModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        this.hintLabel = new Label();
        this.hintLabel.setWrapText(true);
        this.hintLabel.getStyleClass().add("crud-subtitle");

        // The picker writes moves straight into the model's list of selected ids, keys items by
        // selectionId and sorts them by list label, ignoring case; the last argument is the text
        // shown when there are no rows.
        this.competitorPicker = new GroupedAudienceDualListPicker<>(
                model().selectedCompetitorSelectionIds(),
                CompetitorRegistrationLeaf::selectionId,
                CompetitorRegistrationLeaf::listLabel,
                Comparator.comparing(CompetitorRegistrationLeaf::listLabel, String.CASE_INSENSITIVE_ORDER),
                "Aucun compétiteur éligible.");
        this.competitorPicker.setHeaderTitle("Compétiteurs inscrits");
        this.competitorPicker.setSearchPrompt("Filtrer par nom");
        // Persisted marking reads the model's leaf index, so it is only correct once that index
        // has been built.
        this.competitorPicker.setPersistedIdTest(id -> id != null && model().isPersistedSelection(id));
        this.competitorPicker.setDisable(!model().canAddCompetitors());

        final VBox body = new VBox(14,
                FeaturePageLayout.lead("Sélectionnez les compétiteurs par catégorie d'âge, genre et poids."),
                hintLabel,
                competitorPicker);
        body.setFillWidth(true);
        this.node().setCenter(body);
        // Sets the hint once while the page is built; later changes arrive through refreshPicker.
        refreshHint();
    }

    /**
     * The index is rebuilt before groupedRows is passed on, so the persisted test sees the current
     * leaves. The null check covers calls made before initView has created the picker.
     */
    void refreshPicker() {
        refreshHint();
        model().rebuildLeafIndex();
        if (competitorPicker != null) {
            competitorPicker.setGroupedRows(model().groupedRows());
            competitorPicker.setDisable(!model().canAddCompetitors());
        }
    }

    private void refreshHint() {
        hintLabel.setText(model().canAddCompetitors()
                ? "Déplacez les licenciés vers la colonne de droite. "
                + "Les inscriptions déjà enregistrées apparaissent en vert."
                : "Compétition qualificative : l'ajout manuel de compétiteurs est désactivé.");
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}

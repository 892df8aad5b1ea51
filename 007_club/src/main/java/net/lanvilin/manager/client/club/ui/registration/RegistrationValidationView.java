/*
 * Shows a scrollable, read-only summary of the competition and of the selected coaches and
 * competitors, followed by the validate button. initView creates the button and scroll pane once
 * and fills the VBox. reload, which the model calls from showView, finds that VBox through the
 * scroll pane and rebuilds its children from the model's current selections. The controller
 * attaches the button's action through validateButton().
 */
package net.lanvilin.manager.client.club.ui.registration;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Read-only summary of selected coaches and competitors before confirming the flow.
 */
public final class RegistrationValidationView
        extends AbstractView<RegistrationValidationModel, BorderPane, RegistrationValidationController> {

    private Button validateButton;

    /**
     * @param model the validation model
     * @throws CoreException if the object graph cannot be created
     */
    public RegistrationValidationView(final RegistrationValidationModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        validateButton = new Button("Valider les inscriptions");
        validateButton.getStyleClass().addAll("crud-button", "crud-button-primary");
        // As the default button, it also fires when Enter is pressed in the scene.
        validateButton.setDefaultButton(true);

        VBox content = new VBox(14);
        content.setFillWidth(true);
        // Fills the box once at creation, before any reload.
        rebuildSummary(content);

        ScrollPane scroll = new ScrollPane(content);
        scroll.setFitToWidth(true);

        node().setCenter(scroll);
    }

    @Override
    protected void bootView() {
        // No model binding — summary is rebuilt on reload
    }

    @Override
    public void start() {
        // No listeners
    }

    @Override
    public void reload() {
        // If the center is no longer a ScrollPane holding a VBox, reload does nothing.
        if (node().getCenter() instanceof ScrollPane scroll
                && scroll.getContent() instanceof VBox box) {
            rebuildSummary(box);
        }
    }

    @Override
    public void hide() {
        // No listeners
    }

    void rebuildSummary(final VBox content) {
        // Clearing first keeps repeated reloads from stacking duplicate rows. The button is then
        // placed in a new HBox each time, and JavaFX removes a node from its previous parent when
        // it is added to a new one.
        content.getChildren().clear();
        content.getChildren().add(FeaturePageLayout.sectionLabel("Compétition"));
        content.getChildren().add(summaryLine(model().competitionSummary()));

        content.getChildren().add(FeaturePageLayout.sectionLabel(
                "Coaches (" + model().selectedCoachPersonIds().size() + ")"));
        if (model().selectedCoachPersonIds().isEmpty()) {
            content.getChildren().add(summaryLine("Aucun coach sélectionné."));
        } else {
            for (Long coachId : model().selectedCoachPersonIds()) {
                content.getChildren().add(summaryLine("• Coach #" + coachId));
            }
        }

        content.getChildren().add(FeaturePageLayout.sectionLabel(
                "Compétiteurs (" + model().selectedCompetitorSelectionIds().size() + ")"));
        if (model().selectedCompetitorSelectionIds().isEmpty()) {
            content.getChildren().add(summaryLine("Aucun compétiteur sélectionné."));
        } else {
            for (Long selectionId : model().selectedCompetitorSelectionIds()) {
                // A selection id with no leaf adds no row but still counts in the section header,
                // so the header can show more competitors than are listed.
                CompetitorRegistrationLeaf leaf = model().competitorLeaves().get(selectionId);
                if (leaf != null) {
                    // Persisted leaves are marked as already registered, and all others as new.
                    String suffix = leaf.persisted() ? " (inscrit)" : " (nouveau)";
                    content.getChildren().add(summaryLine("• " + leaf.listLabel() + suffix));
                }
            }
        }

        HBox actions = new HBox(validateButton);
        actions.setAlignment(Pos.CENTER_RIGHT);
        content.getChildren().add(actions);
    }

    private static Label summaryLine(final String text) {
        Label label = new Label(text);
        label.setWrapText(true);
        label.getStyleClass().add("crud-subtitle");
        return label;
    }

    Button validateButton() {
        return validateButton;
    }
}

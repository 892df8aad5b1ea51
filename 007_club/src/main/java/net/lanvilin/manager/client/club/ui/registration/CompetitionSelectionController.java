/*
 * Wires the competition selection buttons. Continue asks the model to register the chosen
 * competition; the filter toggle flips the advanced-filter visibility flag and relabels itself.
 */
package net.lanvilin.manager.client.club.ui.registration;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for the club competition selection feature.
 */
public final class CompetitionSelectionController
        extends AbstractController<CompetitionSelectionModel, CompetitionSelectionView> {

    public CompetitionSelectionController(final CompetitionSelectionView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // The model checks that a competition is selected, so this handler needs no check of its
        // own.
        view().continueButton().setOnAction(event -> model().registerSelectedCompetition());
        view().toggleFiltersButton().setOnAction(event -> {
            final boolean visible = model().advancedFiltersVisibleProperty().get();
            model().advancedFiltersVisibleProperty().set(!visible);
            // The label is based on the value read before the flip: if filters were visible they
            // are now hidden, so the button offers to show more criteria.
            view().toggleFiltersButton().setText(visible ? "Voir plus de critères" : "Voir moins de critères");
        });
    }
}

/*
 * Wires each button of the kata control view to a single model call. All the behaviour lives in
 * the model: stepping the flow, running the performance timer, revealing results, projecting to
 * the public screen and going back.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class KataPublicControlController extends AbstractController<KataPublicControlModel, KataPublicControlView> {

    public KataPublicControlController(final KataPublicControlView view) throws CoreException {
        super(view);
    }

    @Override protected void initEventAdapters() throws CoreException { }

    @Override
    protected void initEventHandlers() throws CoreException {
        // setOnAction replaces any handler already set on the button, so each button runs only the
        // model call given here.
        view().nextButton().setOnAction(event -> model().nextStep());
        view().previousButton().setOnAction(event -> model().previousStep());
        view().resetFlowButton().setOnAction(event -> model().resetSequence());
        view().projectPublicButton().setOnAction(event -> model().projectKataBoardToPublicScreen());
        view().startTimerButton().setOnAction(event -> model().startPerformanceTimer());
        view().stopTimerButton().setOnAction(event -> model().stopPerformanceTimer());
        // This button calls the model's timer reset.
        view().resetTimerButton().setOnAction(event -> model().resetPerformanceTimerSeconds());
        view().revealResultsButton().setOnAction(event -> model().revealResultsOnPublicBoard());
        view().backButton().setOnAction(event -> model().goWelcome());
    }
}

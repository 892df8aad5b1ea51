/*
 * Builds the wizard's host page: a top block holds the step bar, a context line, Previous/Next
 * buttons and a status line, and the BorderPane centre is left for the step views the model
 * attaches. refreshChrome rebuilds the step descriptors, the click callback and the button states
 * from the model. The model calls it after every change of step, competition or selection.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.Arrays;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;
import net.lanvilin.manager.client.common.ui.widget.WorkflowStepBar;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Host view with shared page layout, step bar, context line, and navigation.
 */
public final class RegisterCompetitionFlowView
		extends AbstractView<RegisterCompetitionFlowModel, BorderPane, RegisterCompetitionFlowController> {

	private final WorkflowStepBar stepBar = new WorkflowStepBar();

	private final Label contextLabel = new Label();

	private final Label statusLabel = WorkflowStepBar.footerStatus();

	private Button previousButton;

	private Button nextButton;

	/**
	 * Standard constructor.
	 *
	 * @param model the owning model
	 *
	 * @throws CoreException if construction fails
	 */
	public RegisterCompetitionFlowView(final RegisterCompetitionFlowModel model) throws CoreException {
		super(model);
	}

	@Override
	protected void initView() {
		node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
		FeaturePageLayout.wireRoot(node());

		contextLabel.getStyleClass().add("crud-subtitle");
		contextLabel.setWrapText(true);

		previousButton = new Button("Précédent");
		previousButton.getStyleClass().add("crud-button");
		nextButton = new Button("Suivant");
		nextButton.getStyleClass().addAll("crud-button", "crud-button-primary");

		HBox nav = new HBox(10, previousButton, nextButton);
		nav.setAlignment(Pos.CENTER_RIGHT);
		nav.setPadding(new Insets(8, 0, 0, 0));

		VBox shell = new VBox(12, stepBar, contextLabel, nav, statusLabel);
		shell.setFillWidth(true);
		// Child 0 is the step bar, which is kept from growing vertically.
		VBox.setVgrow(shell.getChildren().get(0), Priority.NEVER);

		node().setTop(shell);

		refreshChrome();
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

	Label statusLabel() {
		return statusLabel;
	}

	Button previousButton() {
		return previousButton;
	}

	Button nextButton() {
		return nextButton;
	}

	/**
	 * The descriptors ask the model each time they are read rather than copying values. A step
	 * counts as visited when it is completed or lies before the current one, so with COMPETITORS
	 * current, COMPETITION and COACHES show as visited even if never completed.
	 */
	void refreshChrome() {
		RegisterCompetitionFlowStep current = model().currentStepProperty().get();
		stepBar.bindSteps(Arrays.stream(RegisterCompetitionFlowStep.values())
				.map(step -> new WorkflowStepBar.StepDescriptor() {
					@Override
					public int index() { return step.barIndex(); }
					@Override
					public String label() { return step.label(); }
					@Override
					public boolean available() { return model().isStepAvailable(step); }
					@Override
					public boolean visited() {
						return model().isStepCompleted(step) || step.ordinal() < current.ordinal();
					}
					@Override
					public boolean active() { return step == current; }
				})
				.toList(),
				idx -> {
					// The bar reports 1-based indexes: index 3 maps to values()[2], which is
					// COMPETITORS. Out-of-range indexes are ignored, and goToStep still rejects
					// unavailable steps.
					if (idx < 1 || idx > RegisterCompetitionFlowStep.values().length) {
						return;
					}
					model().goToStep(RegisterCompetitionFlowStep.values()[idx - 1]);
				});

		contextLabel.setText(model().currentContextLabel());
		// Previous is off on the first step. Next is off on the last step or when the following
		// step is unavailable, e.g. on COMPETITION before any competition is chosen. Next reads
		// "Récapitulatif" on COMPETITORS because the following step is validation.
		previousButton.setDisable(current == RegisterCompetitionFlowStep.COMPETITION);
		nextButton.setDisable(!model().isStepAvailable(current.next()) || current == RegisterCompetitionFlowStep.VALIDATION);
		nextButton.setText(current == RegisterCompetitionFlowStep.COMPETITORS ? "Récapitulatif" : "Suivant");
	}
}

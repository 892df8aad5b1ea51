/*
 * Renders workflow steps as a row of equal-width buttons, rebuilt from scratch by every bindSteps
 * call. Each step's flags choose its style classes and whether it can be clicked. A click reports
 * the step's index to the callback given to bindSteps. spacer and footerStatus are static helpers
 * that build nodes for the layouts around the bar.
 */
package net.lanvilin.manager.client.common.ui.widget;

import java.util.function.Consumer;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Barre d'étapes réutilisable pour les workflows.
 */
public final class WorkflowStepBar extends HBox {

    public interface StepDescriptor {
        int index();

        String label();

        boolean available();

        boolean visited();

        boolean active();
    }

    public WorkflowStepBar() {
        getStyleClass().add("workflow-steps");
        setAlignment(Pos.CENTER_LEFT);
        setFillHeight(false);
        setSpacing(0);
    }

    public void bindSteps(final Iterable<? extends StepDescriptor> steps, final Consumer<Integer> onStepSelected) {
        getChildren().clear();
        for (StepDescriptor step : steps) {
            Button button = new Button(formatLabel(step));
            button.getStyleClass().add("workflow-steps__item");
            // Active styling wins over visited. An unavailable step is also disabled and gets the
            // future class on top of either.
            if (step.active()) {
                button.getStyleClass().add("workflow-steps__item--active");
            } else if (step.visited()) {
                button.getStyleClass().add("workflow-steps__item--visited");
            }
            if (!step.available()) {
                button.setDisable(true);
                button.getStyleClass().add("workflow-steps__item--future");
            }
            button.setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(button, Priority.ALWAYS);
            // Only a step already visited, not current and still available gets a click handler.
            // Its index is captured here, and a null callback makes the click do nothing.
            if (step.visited() && !step.active() && step.available()) {
                int target = step.index();
                button.setOnAction(e -> {
                    if (onStepSelected != null) {
                        onStepSelected.accept(target);
                    }
                });
            }
            getChildren().add(button);
        }
    }

    private static String formatLabel(final StepDescriptor step) {
        // Example: index 2 with label "Details" shows "2. Details".
        return step.index() + ". " + step.label();
    }

    /**
     * Grows to take the free width, pushing the siblings after it to the far end of an HBox.
     */
    public static Region spacer() {
        Region region = new Region();
        HBox.setHgrow(region, Priority.ALWAYS);
        return region;
    }

    public static Label footerStatus() {
        Label label = new Label();
        label.getStyleClass().add("crud-footer-label");
        label.setWrapText(true);
        return label;
    }
}

/*
 * Root view of the Club home: a border pane whose center is a stack pane. The model attaches its
 * page stack into that pane through stackChildren().
 */
package net.lanvilin.manager.client.club.ui;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/** Vue stack accueil Club. */
public final class ClubHomeView extends AbstractView<ClubHomeModel, BorderPane, ClubHomeController> {

    private final StackPane stackHost = new StackPane();

    public ClubHomeView(final ClubHomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setCenter(stackHost);
    }

    /**
     * Live child list of the stack pane; the model uses it as the target when attaching the stack
     * component.
     */
    ObservableList<Node> stackChildren() {
        return stackHost.getChildren();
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

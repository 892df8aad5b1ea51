/*
 * Provides the Competition area's visual host: a border pane whose centre is a single stack pane.
 * The area model attaches its stack model into this pane's children, obtained through
 * stackChildren, so the pages of the area stack are displayed there.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * View de l'Area — host d'un unique {@code StackPane}.
 *
 * <p>Une seule page existe au départ ({@code CompetitionHomeActivitiesModel}).
 */
public final class CompetitionHomeView extends AbstractView<CompetitionHomeModel, BorderPane, CompetitionHomeController> {

    private final StackPane stackHost = new StackPane();

    public CompetitionHomeView(final CompetitionHomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setCenter(stackHost);
    }

    /**
     * Returns the live JavaFX children list, so nodes added by the attached stack appear directly
     * in the layout.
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

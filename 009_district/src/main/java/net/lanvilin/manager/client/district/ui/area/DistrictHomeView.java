/*
 * Supplies the district shell as a BorderPane whose centre is a StackPane; DistrictHomeModel
 * attaches its stack component there through stackChildren. The lifecycle hooks do nothing.
 */
package net.lanvilin.manager.client.district.ui.area;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class DistrictHomeView extends AbstractView<DistrictHomeModel, BorderPane, DistrictHomeController> {

    private final StackPane stackHost = new StackPane();

    public DistrictHomeView(final DistrictHomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setCenter(stackHost);
    }

    /**
     * Returns the live children list, so nodes the stack adds appear in the centre at once.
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

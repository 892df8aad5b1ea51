package net.lanvilin.manager.client.federation.ui.area.federation;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/** Module home view for {@code Federation} — stacked content host. */
public final class FederationHomeView extends AbstractView<FederationHomeModel, BorderPane, FederationHomeController> {

    /**
     * Created with the view so its children list can be handed to the model's stack attach.
     */
    private final StackPane stackHost = new StackPane();

    /**
     * Constructor required by JRebirth {@link AbstractView} instantiation.
     *
     * @param model owning model instance
     * @throws CoreException when the core MVC layer cannot initialize the view wrapper
     */
    public FederationHomeView(final FederationHomeModel model) throws CoreException {
        super(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView() {
        // The stack host fills the centre of the BorderPane; stacked pages are added to its
        // children.
        node().setCenter(this.stackHost);
    }

    ObservableList<Node> stackChildren() {
        return this.stackHost.getChildren();
    }

    @Override
    protected void bootView() {
        // Nothing to bind on first paint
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

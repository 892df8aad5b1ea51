/*
 * Hosts the member area's stack: a StackPane in the center of the BorderPane, whose live children
 * list the home model hands to the StackModel so that pages swap inside it. The lifecycle hooks
 * are empty.
 */
package net.lanvilin.manager.client.member.ui;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Stack host for the Adhérent module facade.
 */
public final class MemberHomeView extends AbstractView<MemberHomeModel, BorderPane, MemberHomeController> {

    private final StackPane stackHost = new StackPane();

    public MemberHomeView(final MemberHomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setCenter(stackHost);
    }

    /**
     * Returns the live list, so the stack's page changes appear in this pane directly.
     */
    ObservableList<javafx.scene.Node> stackChildren() {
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

/*
 * Lays out a BorderPane with the subclass's TabLine on top and a clipped StackPane in the centre,
 * where the model swaps whole CRUD models through TabModelTransitions. Both fields are filled only
 * by initView, so tabLine() and contentStack() return null before the view is initialised.
 */
package net.lanvilin.manager.client.common.ui.tab;

import atlantafx.base.controls.Tab;
import atlantafx.base.controls.TabLine;

import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.ui.AbstractController;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Shared TabLine layout that swaps full CRUD models inside a clipped content stack.
 */
public abstract class AbstractTabLineView<M extends Model, C extends AbstractController<M, ?>>
        extends AbstractView<M, BorderPane, C> {

    private TabLine tabLine;

    private StackPane contentStack;

    protected AbstractTabLineView(final M model) throws CoreException {
        super(model);
    }

    @Override
    protected BorderPane buildRootNode() {
        return new BorderPane();
    }

    /**
     * Adds the host-specific tabs to the TabLine.
     *
     * @param tabs tab line to configure
     */
    protected abstract void initTabs(TabLine tabs);

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        node().getStyleClass().add("crud-root");

        this.tabLine = new TabLine();
        tabLine.getStyleClass().add("tab-line-host");
        // Tabs are added before the resize and closing policies are set, so those policies are
        // applied to the TabLine after it already holds every tab.
        initTabs(tabLine);
        tabLine.setTabResizePolicy(Tab.ResizePolicy.FIXED_WIDTH);
        tabLine.setTabClosingPolicy(Tab.ClosingPolicy.NO_TABS);

        // The stack's clip rectangle is bound to its own size, so a model sliding in or out is not
        // drawn beyond the content area.
        this.contentStack = TabLineUi.createClippedContentStack();
        // An unbounded maximum size lets the centre region stretch to fill whatever space the
        // BorderPane leaves below the TabLine.
        contentStack.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        BorderPane.setAlignment(contentStack, Pos.CENTER);

        node().setTop(tabLine);
        node().setCenter(contentStack);
    }

    public final TabLine tabLine() {
        return tabLine;
    }

    public final StackPane contentStack() {
        return contentStack;
    }
}

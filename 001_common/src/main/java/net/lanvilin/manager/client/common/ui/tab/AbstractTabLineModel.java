package net.lanvilin.manager.client.common.ui.tab;

import java.util.List;

import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Shared Tab-to-model mechanics for TabLine hosts whose content is a collection of CRUD tabs.
 */
public abstract class AbstractTabLineModel<M extends AbstractTabLineModel<M, V, VO>, V extends AbstractTabLineView<M, ?>, VO>
        extends DefaultObjectModel<M, V, VO> {

    /**
     * One state per host. It remembers which model is shown, so selecting the already shown tab
     * does nothing.
     */
    private final TabSwitchState tabSwitchState = new TabSwitchState();

    /**
     * @return ordered tab models managed by this host
     */
    protected abstract List<Class<? extends Model>> tabModelClasses();

    /**
     * Shows the selected tab's model and hides the previous one.
     *
     * @param index tab index
     */
    public final void attachCrudForTabIndex(final int index) {
        // The view's content stack exists only after initView, so this must not run before the
        // view is built.
        TabModelTransitions.attachCrudForTabIndex(this, tabLineView().contentStack(), tabModelClasses(), index, tabSwitchState);
    }

    private V tabLineView() {
        return view();
    }
}

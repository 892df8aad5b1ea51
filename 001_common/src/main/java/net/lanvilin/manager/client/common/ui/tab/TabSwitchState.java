/*
 * Holds the key of the model currently shown and the last selected tab index, starting at null and
 * -1. TabModelTransitions reads these initial values as the first switch, and it updates both
 * fields on each switch.
 */
package net.lanvilin.manager.client.common.ui.tab;

import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.api.ui.Model;

/**
 * Mutable state shared between a TabLine selection listener and model transition helpers.
 */
public final class TabSwitchState {

    private UniqueKey<? extends Model> currentModelKey;

    private int lastTabIndex = -1;

    public UniqueKey<? extends Model> currentModelKey() {
        return currentModelKey;
    }

    public void setCurrentModelKey(final UniqueKey<? extends Model> currentModelKey) {
        this.currentModelKey = currentModelKey;
    }

    public int lastTabIndex() {
        return lastTabIndex;
    }

    public void setLastTabIndex(final int lastTabIndex) {
        this.lastTabIndex = lastTabIndex;
    }
}

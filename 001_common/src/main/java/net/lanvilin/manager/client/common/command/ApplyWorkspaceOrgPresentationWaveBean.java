/*
 * Immutable wave payload for ApplyWorkspaceOrgPresentationCommand, built only through hide() or
 * show(). isHidden tells the command which of the two branches to take, and the other fields
 * matter only when it is false.
 */
package net.lanvilin.manager.client.common.command;

import java.util.List;

import net.lanvilin.manager.client.common.context.WorkspaceOrgChoice;

import org.jrebirth.af.api.wave.WaveBean;

public final class ApplyWorkspaceOrgPresentationWaveBean implements WaveBean {

    private final boolean hidden;
    private final String scopeLabel;
    private final List<WorkspaceOrgChoice> choices;
    private final Long previousSelected;

    private ApplyWorkspaceOrgPresentationWaveBean(final boolean hidden, final String scopeLabel,
            final List<WorkspaceOrgChoice> choices, final Long previousSelected) {
        this.hidden = hidden;
        this.scopeLabel = scopeLabel;
        // Null choices become an empty list; otherwise a copy is taken, and List.copyOf throws
        // NullPointerException if any element is null.
        this.choices = choices != null ? List.copyOf(choices) : List.of();
        this.previousSelected = previousSelected;
    }

    public static ApplyWorkspaceOrgPresentationWaveBean hide() {
        // A hidden bean carries no label, no choices and no previous selection.
        return new ApplyWorkspaceOrgPresentationWaveBean(true, null, List.of(), null);
    }

    public static ApplyWorkspaceOrgPresentationWaveBean show(final String scopeLabel,
            final List<WorkspaceOrgChoice> choices, final Long previousSelected) {
        return new ApplyWorkspaceOrgPresentationWaveBean(false, scopeLabel, choices, previousSelected);
    }

    public boolean isHidden() {
        return hidden;
    }

    public String scopeLabel() {
        return scopeLabel;
    }

    public List<WorkspaceOrgChoice> choices() {
        return choices;
    }

    public Long previousSelected() {
        return previousSelected;
    }
}

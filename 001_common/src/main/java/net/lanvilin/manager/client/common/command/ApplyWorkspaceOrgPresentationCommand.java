/*
 * Applies the organisation-scope presentation carried by the wave's bean to
 * WorkspaceOrgContextService. A hidden bean makes it hide the selector and notify; otherwise the
 * scope label, choices and previously selected id are passed on.
 */
package net.lanvilin.manager.client.common.command;

import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.command.single.ui.DefaultUIBeanCommand;
import org.jrebirth.af.core.exception.CommandException;

public final class ApplyWorkspaceOrgPresentationCommand extends DefaultUIBeanCommand<ApplyWorkspaceOrgPresentationWaveBean> {

    @Override
    protected void perform(final Wave wave) throws CommandException {
        ApplyWorkspaceOrgPresentationWaveBean bean = waveBean(wave);
        // A wave without a bean does nothing.
        if (bean == null) {
            return;
        }
        WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        if (bean.isHidden()) {
            org.applyHiddenAndNotify();
        } else {
            org.applyChoicesOnUi(bean.scopeLabel(), bean.choices(), bean.previousSelected());
        }
    }
}

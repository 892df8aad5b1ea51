/*
 * Applies a navigation intent carried by a wave to the shell model. The sender stores the intent
 * under INTENT, and perform calls the CompetitionShellModel method that matches its concrete type.
 */
package net.lanvilin.manager.client.app.command;

import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.core.command.single.ui.DefaultUICommand;
import org.jrebirth.af.core.exception.CommandException;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Wendet eine typisierte {@link ShellNavigationIntent} auf {@link CompetitionShellModel} an.
 */
public final class ApplyShellNavigationCommand extends DefaultUICommand {

    public static final WaveItem<ShellNavigationIntent> INTENT = new WaveItemBase<>() {
    };

    @Override
    protected void perform(final Wave wave) throws CommandException {
        final WaveData<ShellNavigationIntent> data = wave.getData(INTENT);
        final ShellNavigationIntent intent = data == null ? null : data.value();
        // A wave without this item, or with a null value, is ignored and the shell stays as it is.
        if (intent == null) {
            return;
        }
        final CompetitionShellModel shell = getModel(CompetitionShellModel.class);
        // The sealed interface makes this switch exhaustive, so adding a new intent type stops
        // compilation here until it is handled.
        switch (intent) {
        case ShellNavigationIntent.GoWelcome w -> shell.goWelcome();
        case ShellNavigationIntent.OpenBottomCrud crud -> shell.selectBottomCrud(crud.modelClass(), crud.sectionHubOrNull());
        case ShellNavigationIntent.OpenCenterStackPage page -> shell.navigateMain(page.page());
        }
    }
}

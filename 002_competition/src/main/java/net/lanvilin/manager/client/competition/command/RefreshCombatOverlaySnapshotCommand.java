/*
 * Runs as a JRebirth UI command, so CombatSessionOverlaySnapshot.refreshFromJavaFxThread is called
 * on the JavaFX thread. The wave carries no data and is not read.
 */
package net.lanvilin.manager.client.competition.command;

import net.lanvilin.manager.client.common.video2.CombatSessionOverlaySnapshot;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.command.single.ui.DefaultUICommand;
import org.jrebirth.af.core.exception.CommandException;

/**
 * Rafraîchit la capture de l'overlay de combat depuis le thread JavaFX.
 */
public final class RefreshCombatOverlaySnapshotCommand extends DefaultUICommand {

    @Override
    protected void perform(final Wave wave) throws CommandException {
        CombatSessionOverlaySnapshot.refreshFromJavaFxThread();
    }
}

/*
 * A JRebirth UI command that closes a combat once it has been recorded. It reads a
 * CombatClosureRecord and a GlobalFacade from the wave, applies the closure through
 * TatamiBoutsModel, and then switches the public display to the brand display.
 */
package net.lanvilin.manager.client.competition.command;

import net.lanvilin.manager.client.common.combat.CombatClosureRecord;
import net.lanvilin.manager.client.common.stage.PublicDisplayStageBridge;
import net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts.TatamiBoutsModel;

import org.jrebirth.af.api.facade.GlobalFacade;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.core.command.single.ui.DefaultUICommand;
import org.jrebirth.af.core.exception.CommandException;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Fermeture d'un combat après enregistrement : applique la clôture puis revient à l'affichage de marque.
 */
public final class CloseCombatUiCommand extends DefaultUICommand {

    /**
     * These are the wave keys that callers fill.
     */
    public static final WaveItem<CombatClosureRecord> RECORD = new WaveItemBase<>() { };
    public static final WaveItem<GlobalFacade> GLOBAL_FACADE = new WaveItemBase<>() { };

    @Override
    protected void perform(final Wave wave) throws CommandException {
        final CombatClosureRecord record = wave.get(RECORD);
        final GlobalFacade globalFacade = wave.get(GLOBAL_FACADE);
        // If either item is missing, the command does nothing: the closure is not applied and the
        // display does not change.
        if (record == null || globalFacade == null) {
            return;
        }
        // The closure is applied before the brand display is shown.
        TatamiBoutsModel.applyCombatClosureAfterRecord(globalFacade, record);
        PublicDisplayStageBridge.showBrandDisplay(globalFacade);
    }
}

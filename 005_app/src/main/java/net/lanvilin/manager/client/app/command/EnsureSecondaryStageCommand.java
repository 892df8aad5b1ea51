/*
 * Connects the secondary display stage to the shared bridges and then starts it. It first gives
 * the stage bridge the three display actions. It then hands the content bridge its provider
 * registration and asks for registration. Finally it bootstraps the stage with the global facade.
 */
package net.lanvilin.manager.client.app.command;

import net.lanvilin.manager.client.app.publicdisplay.PublicDisplayContentRegistration;
import net.lanvilin.manager.client.app.stage.SecondaryDisplayStage;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistrationBridge;
import net.lanvilin.manager.client.common.stage.PublicDisplayStageBridge;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.command.single.ui.DefaultUICommand;
import org.jrebirth.af.core.exception.CommandException;

public final class EnsureSecondaryStageCommand extends DefaultUICommand {

    @Override
    protected void perform(final Wave wave) throws CommandException {
        // These are static setters, so running the command again replaces the same references.
        PublicDisplayStageBridge.setCombatDisplayAction(SecondaryDisplayStage::showCombatDisplay);
        PublicDisplayStageBridge.setKataPublicDisplayAction(SecondaryDisplayStage::showKataPublicDisplay);
        PublicDisplayStageBridge.setBrandDisplayAction(SecondaryDisplayStage::showBrandDisplay);
        // The register callback is set before ensureProvidersRegistered is called.
        PublicDisplayContentRegistrationBridge.setRegisterProviders(PublicDisplayContentRegistration::registerProviders);
        PublicDisplayContentRegistrationBridge.ensureProvidersRegistered();
        SecondaryDisplayStage.bootstrap(localFacade().globalFacade());
    }
}

/*
 * Defines the ESTABLISH_SESSION command wave, which carries a login and a password and returns a
 * Boolean under SESSION_OK with the ESTABLISH_SESSION_DONE return action. doEstablishSession
 * passes both credentials to LanvilinAuthSession inside the inherited withApi wrapper.
 */
package net.lanvilin.manager.client.app.service;

import net.lanvilin.manager.client.common.auth.LanvilinAuthSession;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth service — establishes a REST session.
 */
public final class AuthSessionRestService extends AbstractLanvilinRestService {

    /** Username wave item. */
    public static final WaveItem<String> LOGIN = new WaveItemBase<>() {};

    /** Password wave item. */
    public static final WaveItem<String> PASSWORD = new WaveItemBase<>() {};

    /** REST session established flag. */
    public static final WaveItem<Boolean> SESSION_OK = new WaveItemBase<>() {};

    /** Establish REST session command type. */
    public static final WaveType ESTABLISH_SESSION = WBuilder.waveType("ESTABLISH_SESSION")
            .items(LOGIN, PASSWORD)
            .returnItem(SESSION_OK)
            .returnAction("ESTABLISH_SESSION_DONE");

    /**
     * The result is TRUE only when establishSession returns without throwing. Boolean.FALSE is
     * passed to withApi as the value used on error.
     */
    public Boolean doEstablishSession(final String login, final String password, final Wave wave) {
        return withApi(wave, () -> {
            LanvilinAuthSession.establishSession(login, password);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}

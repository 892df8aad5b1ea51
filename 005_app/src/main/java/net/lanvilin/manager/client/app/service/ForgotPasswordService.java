/*
 * Defines the REQUEST_PASSWORD_RESET command wave, which carries a username or e-mail identifier
 * and returns a Boolean under REQUEST_OK. doRequestPasswordReset checks the identifier, then sends
 * the request through PasswordResetApiService inside the inherited withApi wrapper, with FALSE
 * passed as its error value.
 */
package net.lanvilin.manager.client.app.service;

import net.lanvilin.manager.client.common.api.auth.PasswordResetApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth service — requests a password reset.
 */
public final class ForgotPasswordService extends AbstractLanvilinRestService {

    /** Username or e-mail identifier. */
    public static final WaveItem<String> IDENTIFIER = new WaveItemBase<>() {};

    /** Request accepted flag. */
    public static final WaveItem<Boolean> REQUEST_OK = new WaveItemBase<>() {};

    /** Password reset request command type. */
    public static final WaveType REQUEST_RESET = WBuilder.waveType("REQUEST_PASSWORD_RESET")
            .items(IDENTIFIER)
            .returnItem(REQUEST_OK)
            .returnAction("REQUEST_PASSWORD_RESET_DONE");

    /**
     * One API client is created per service instance and reused for every request it handles.
     */
    private final PasswordResetApiService api = new PasswordResetApiService();

    public Boolean doRequestPasswordReset(final String identifier, final Wave wave) {
        return withApi(wave, () -> {
            // A null, empty or whitespace-only identifier returns FALSE at once, and no request
            // reaches the API.
            if (identifier == null || identifier.isBlank()) {
                return Boolean.FALSE;
            }
            // Surrounding whitespace is trimmed before sending, so " user1 " is sent as "user1".
            api.requestReset(identifier.trim());
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}

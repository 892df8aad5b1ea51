package net.lanvilin.manager.client.app.service;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.core.service.DefaultService;
import org.jrebirth.af.core.wave.WaveItemBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base JRebirth service for LanviLin REST calls on the FX client.
 */
public abstract class AbstractLanvilinRestService extends DefaultService {

    /**
     * getClass() makes each log entry carry the concrete subclass name, not this base class.
     */
    protected final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /** Diagnostic message when a REST call fails. */
    public static final WaveItem<String> LAST_FETCH_ERROR = new WaveItemBase<>(false) {
    };

    /**
     * Reads optional {@link #LAST_FETCH_ERROR} from the wave passed to a service command or
     * from its {@link Wave#relatedWave() related wave} (JRebirth return waves).
     *
     * @param returnOrAnyWave wave associated with the fetch
     * @return error message, or {@code null}
     */
    public static String lastFetchErrorOrNull(final Wave returnOrAnyWave) {
        if (returnOrAnyWave == null) {
            return null;
        }
        // The error stored on the wave itself wins; the related wave is checked only when this one
        // has none.
        final String onWave = returnOrAnyWave.get(LAST_FETCH_ERROR);
        if (onWave != null) {
            return onWave;
        }
        final Wave related = returnOrAnyWave.relatedWave();
        return related != null ? related.get(LAST_FETCH_ERROR) : null;
    }

    @Override
    protected void initService() {
        // No-op
    }

    /**
     * Runs a REST operation with standard error handling (no user-facing dialogs here).
     *
     * @param wave       current wave
     * @param call       REST work
     * @param valueOnError value when the call fails
     * @param <T>        result type
     * @return result or {@code valueOnError}
     */
    protected final <T> T withApi(final Wave wave, final Callable<T> call, final T valueOnError) {
        // Only Exception subclasses are caught; an Error still propagates to the caller.
        try {
            return call.call();
        } catch (final Exception e) {
            // A failure with no message still records text, e.g. a bare NullPointerException
            // records "NullPointerException", so a failed call never leaves LAST_FETCH_ERROR
            // unset.
            final String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            // I/O failures log only the message; any other exception also logs its stack trace.
            if (e instanceof IOException) {
                LOGGER.warn("REST call failed: {}", msg);
            } else {
                LOGGER.warn("REST call failed: {}", msg, e);
            }
            wave.add(LAST_FETCH_ERROR, msg);
            return valueOnError;
        }
    }
}

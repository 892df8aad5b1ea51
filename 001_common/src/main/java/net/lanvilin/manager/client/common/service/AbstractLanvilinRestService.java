package net.lanvilin.manager.client.common.service;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.core.service.DefaultService;
import org.jrebirth.af.core.wave.WaveItemBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Lanvilin REST-backed services.
 *
 * <p>REST services extend this instead of {@link DefaultService} so that
 * any failure of the API call is caught in one place, logged once at WARN
 * level (with the stack trace unless it is an I/O failure), and surfaced as
 * an empty/null returned-wave item. The UI can render an empty state instead
 * of crashing.</p>
 *
 * <p>Wrap each {@code doXxx} body in {@link #withApi(Wave, Callable, Object)}.</p>
 */
public abstract class AbstractLanvilinRestService extends DefaultService {

    /**
     * This is not static: getClass() yields the concrete subclass, so each service logs under its
     * own name.
     */
    protected final Logger LOGGER = LoggerFactory.getLogger(getClass());

    /**
     * Last REST failure description (exception message, with its cause).
     * Read from controllers after a reference-data wave to show a visible hint
     * when the lists stay empty.
     */
    public static final WaveItem<String> LAST_FETCH_ERROR = new WaveItemBase<>(false) {};

    /**
     * Reads a REST-failure hint from the wave result (and its related wave), if present.
     */
    public static String lastFetchErrorOrNull(final Wave returnOrAnyWave) {
        if (returnOrAnyWave == null) {
            return null;
        }
        // The wave's own entry wins; the related wave is consulted only when the wave has none.
        final String onWave = returnOrAnyWave.get(LAST_FETCH_ERROR);
        if (onWave != null) {
            return onWave;
        }
        final Wave related = returnOrAnyWave.relatedWave();
        return related != null ? related.get(LAST_FETCH_ERROR) : null;
    }

    /**
     * Default {@link DefaultService#initService()} body — REST services
     * have no subscriptions to set up by default.
     */
    @Override
    protected void initService() {
        // No-op; subclasses may override to register subscriptions.
    }

    /**
     * Invokes {@code call} and returns its result. Any exception (unchecked
     * or checked) is caught, logged once, recorded on the wave as
     * {@link #LAST_FETCH_ERROR}, and {@code valueOnError} is returned in its place.
     *
     * @param wave         the current wave, receiving the failure description
     * @param call         the API call to execute
     * @param valueOnError the value to return if {@code call} throws
     * @param <T>          the expected return type
     * @return the result of {@code call} or {@code valueOnError} on failure
     */
    protected final <T> T withApi(final Wave wave, final Callable<T> call, final T valueOnError) {
        // Checked exceptions from the Callable are caught too. Errors, which are not Exceptions,
        // propagate unchanged.
        try {
            return call.call();
        } catch (final Exception e) {
            final String msg = describeFailure(e);
            // I/O failures log only the message. Every other exception also logs its stack trace.
            if (e instanceof IOException) {
                LOGGER.warn("REST call failed: {}", msg);
            } else {
                LOGGER.warn("REST call failed: {}", msg, e);
            }
            // The wave must be non-null, or this line throws from inside the catch block and the
            // original failure is lost.
            wave.add(LAST_FETCH_ERROR, msg);
            return valueOnError;
        }
    }

    /**
     * For example, IllegalStateException("bad") caused by IOException("timeout") gives
     * "IllegalStateException: bad (IOException: timeout)". An IOException with no message gives
     * "IOException". A cause message already present in the text is not repeated.
     */
    private static String describeFailure(final Exception e) {
        String msg = e.getMessage();
        if (msg == null || msg.isBlank()) {
            msg = e.getClass().getSimpleName();
        } else if (!(e instanceof IOException)) {
            msg = e.getClass().getSimpleName() + ": " + msg;
        }
        final Throwable cause = e.getCause();
        if (cause != null) {
            final String causeMsg = cause.getMessage();
            if (causeMsg != null && !causeMsg.isBlank() && !msg.contains(causeMsg)) {
                msg = msg + " (" + cause.getClass().getSimpleName() + ": " + causeMsg + ")";
            }
        }
        return msg;
    }

}

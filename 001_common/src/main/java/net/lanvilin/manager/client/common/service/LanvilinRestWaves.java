package net.lanvilin.manager.client.common.service;

import java.util.function.Consumer;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.slf4j.Logger;

/**
 * Helpers statiques pour le flux <strong>reload wave</strong> : détecter l’erreur de fetch
 * ({@link AbstractLanvilinRestService#lastFetchErrorOrNull}), journaliser et mettre à jour l’UI.
 */
public final class LanvilinRestWaves {

    private LanvilinRestWaves() {
    }

    /**
     * Réponse d'un appel plus ancien : la valeur que portait l'appel ({@code item} de la vague liée) n'est pas celle
     * demandée en dernier. Sans vague liée ni valeur, la réponse est tenue pour la bonne.
     */
    public static <T> boolean answersOlderCall(final Wave wave, final WaveItem<T> item, final T requested) {
        // Example: the call was made with id 5 and the latest request is id 7. Then answered is 5,
        // which differs from 7, so this is an older answer. If requested is null and answered is
        // 5, the result is also true.
        final Wave call = wave.relatedWave();
        final T answered = call != null ? call.get(item) : null;
        return answered != null && !answered.equals(requested);
    }

    /**
     * Texte d’état standard pour les listes / reload après échec API.
     */
    public static String errorStatus(final String err) {
        // Example: err "timeout" gives "Erreur : timeout".
        return "Erreur : " + err;
    }

    /**
     * Si le wave contient une erreur de fetch : appelle {@code onError} et retourne {@code true}.
     *
     * @param wave    wave passé au service
     * @param log     logger du contrôleur (peut être {@code null} si seul l’UI réagit)
     * @param logContext préfixe du message log, sans le « : » final, ex. {@code Échec du chargement des disciplines}
     * @param onError action UI (effacer liste, mettre le status, etc.)
     */
    public static boolean ifFetchError(final Wave wave,
                                       final Logger log,
                                       final String logContext,
                                       final Consumer<String> onError) {
        // Null means no fetch error. Any non-null text, even an empty one, leads to onError and
        // true.
        String err = AbstractLanvilinRestService.lastFetchErrorOrNull(wave);
        if (err == null) {
            return false;
        }
        // onError still runs without a logger. onError itself must not be null.
        if (log != null) {
            log.warn("{} : {}", logContext, err);
        }
        onError.accept(err);
        return true;
    }

    /**
     * Erreur de chargement de liste : log + vide la liste + statut utilisateur.
     */
    public static boolean ifListFetchError(final Wave wave,
                                           final Logger log,
                                           final String logContext,
                                           final ObservableList<?> rows,
                                           final StringProperty status) {
        // rows and status must be non-null. The list is cleared before the status text is set.
        return ifFetchError(wave, log, logContext, err -> {
            rows.clear();
            status.set(errorStatus(err));
        });
    }

    /**
     * Erreur reload détaillé / page : log + statut uniquement.
     */
    public static boolean ifStatusFetchError(final Wave wave,
                                             final Logger log,
                                             final String logContext,
                                             final StringProperty status) {
        // Keeps the current content on screen and changes only the status.
        return ifFetchError(wave, log, logContext, err -> status.set(errorStatus(err)));
    }
}

package net.lanvilin.manager.client.common.ui;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jrebirth.af.api.wave.Wave;

/**
 * Personne qu'un autre écran demande à une liste : prise par le passage de liste qui démarre, appliquée par le filtre
 * une fois reçues toutes les réponses que ce passage attend (et non celles que d'autres écrans ont demandées), puis
 * oubliée.
 */
public final class PendingPersonPass {

    private Long personId;

    private Long applied;

    private final Set<Wave> calls = ConcurrentHashMap.newKeySet();

    /** Nouveau passage : prend la personne en attente, ou garde celle du passage qu'il remplace. */
    public void start(final Long pendingPersonId) {
        // A null id keeps the previous person, so a pass that is replaced before applying it hands
        // the person on.
        if (pendingPersonId != null) {
            personId = pendingPersonId;
        }
        applied = null;
        // After clearing, replies to calls of the replaced pass no longer match, so arrived
        // returns false for them.
        calls.clear();
    }

    /** Appel dont le passage attend la réponse. */
    public Wave track(final Wave call) {
        calls.add(call);
        return call;
    }

    /** Réponse reçue (vague de retour) ; {@code true} si elle répond à un appel de ce passage, non d'un autre écran. */
    public boolean arrived(final Wave returnWave) {
        // A reply is matched through relatedWave, the call that produced it.
        return calls.remove(returnWave.relatedWave());
    }

    /** Personne à appliquer maintenant que le passage a toutes ses réponses, oubliée ensuite ; sinon {@code null}. */
    public Long take() {
        // While replies are still awaited, nothing is taken and personId stays for a later try.
        if (!calls.isEmpty()) {
            return null;
        }
        final Long id = personId;
        // personId is cleared so the person is applied only once. applied keeps it until the next
        // start.
        personId = null;
        if (id != null) {
            applied = id;
        }
        return id;
    }

    /** Personne que ce passage a appliquée : ses lignes restent réduites à elle jusqu'au passage suivant ; sinon {@code null}. */
    public Long applied() {
        return applied;
    }
}

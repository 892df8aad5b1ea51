/*
 * Implements PasswordStorageService by storing nothing. Every lookup returns an empty Optional for
 * any identifier, and saving or clearing has no effect, so a saved password can never be read
 * back.
 */
package net.lanvilin.manager.client.app.service;

import java.util.Optional;

/**
 * Secure password storage disabled (no-op).
 */
public final class NoOpPasswordStorageService implements PasswordStorageService {

    @Override
    public Optional<String> loadPassword(final String identifier) {
        return Optional.empty();
    }

    @Override
    public void savePassword(final String identifier, final String password) {
        // Intentionally disabled.
    }

    @Override
    public void clearPassword(final String identifier) {
        // Intentionally disabled.
    }

    @Override
    public void clearAll() {
        // Intentionally disabled.
    }
}

package net.lanvilin.manager.client.app.service;

import java.util.Optional;

/**
 * Optional secure storage for the login password.
 */
public interface PasswordStorageService {

    /**
     * Loads a stored password for the given login identifier, when secure storage is available and enabled.
     *
     * @param loginIdentifier username or e-mail
     * @return password, or empty when missing or unavailable
     */
    Optional<String> loadPassword(String loginIdentifier);

    /**
     * Saves a password for the given login identifier.
     *
     * @param loginIdentifier username or e-mail
     * @param password        password
     */
    void savePassword(String loginIdentifier, String password);

    /**
     * Clears a stored password for the given login identifier.
     *
     * @param loginIdentifier username or e-mail
     */
    void clearPassword(String loginIdentifier);

    /**
     * Clears all stored passwords managed by this service.
     */
    void clearAll();
}

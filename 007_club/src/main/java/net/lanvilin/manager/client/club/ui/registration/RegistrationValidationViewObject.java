package net.lanvilin.manager.client.club.ui.registration;

/**
 * UI state object for {@link RegistrationValidationModel}; it holds no state.
 */
public final class RegistrationValidationViewObject {
}

package net.lanvilin.manager.client.club.ui.registration;

/**
 * ViewObject vide.
 */
public final class CompetitorPreRegistrationViewObject {
}

package net.lanvilin.manager.client.club.ui.automaticemail;

/**
 * <p>AutomaticEmailCrudViewObject class.</p>
 */
public final class AutomaticEmailCrudViewObject {
}

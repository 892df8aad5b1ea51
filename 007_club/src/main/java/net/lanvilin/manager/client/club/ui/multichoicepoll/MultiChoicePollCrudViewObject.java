package net.lanvilin.manager.client.club.ui.multichoicepoll;

/**
 * The Class MultiChoicePollCrudViewObject.
 */
public final class MultiChoicePollCrudViewObject {
}

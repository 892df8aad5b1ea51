package net.lanvilin.manager.client.app.ui.root;

/**
 * Empty view object for the root stack.
 */
public final class RootStackViewObject {

}

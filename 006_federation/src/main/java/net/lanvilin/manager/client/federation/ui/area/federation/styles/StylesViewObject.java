/*
 * Empty type filling StylesModel's view-object type parameter; it holds no state.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.styles;

public final class StylesViewObject {
}

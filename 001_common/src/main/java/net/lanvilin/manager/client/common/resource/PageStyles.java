/*
 * Supplies style-class names: toString prefixes each capitalized constant with the lowercased
 * class name before "Styles", so title yields pageTitle.
 */
package net.lanvilin.manager.client.common.resource;

public enum PageStyles {

    pagePane, title;

    @Override
    public String toString() {
        String prefix = getClass().getSimpleName();
        prefix = prefix.substring(0, prefix.indexOf("Styles")).toLowerCase();
        return prefix + this.name().substring(0, 1).toUpperCase() + this.name().substring(1);
    }

}

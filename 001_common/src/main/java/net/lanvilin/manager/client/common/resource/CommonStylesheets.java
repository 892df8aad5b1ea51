/*
 * Holds the shared stylesheets as JRebirth resources, each created once through Resources from its
 * base name when the interface is initialized.
 */
package net.lanvilin.manager.client.common.resource;

import org.jrebirth.af.api.resource.style.StyleSheetItem;
import org.jrebirth.af.core.resource.Resources;
import org.jrebirth.af.core.resource.style.StyleSheet;

public interface CommonStylesheets {

    StyleSheetItem PAGE = Resources.create(new StyleSheet("page"));
    StyleSheetItem Style = Resources.create(new StyleSheet("Style"));
    StyleSheetItem DASHBOARD = Resources.create(new StyleSheet("dashboard"));
    StyleSheetItem GENERIC_PAGE = Resources.create(new StyleSheet("generic-page"));

}

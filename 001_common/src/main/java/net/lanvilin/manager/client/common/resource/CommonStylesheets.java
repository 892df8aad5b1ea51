package net.lanvilin.manager.client.common.resource;

import org.jrebirth.af.api.resource.style.StyleSheetItem;
import org.jrebirth.af.core.resource.Resources;
import org.jrebirth.af.core.resource.style.StyleSheet;

public interface CommonStylesheets {

    StyleSheetItem PAGE = Resources.create(new StyleSheet("page")).module(CommonStylesheets.class.getModule());
    StyleSheetItem Style = Resources.create(new StyleSheet("Style")).module(CommonStylesheets.class.getModule());
    StyleSheetItem DASHBOARD = Resources.create(new StyleSheet("dashboard")).module(CommonStylesheets.class.getModule());
    StyleSheetItem GENERIC_PAGE = Resources.create(new StyleSheet("generic-page")).module(CommonStylesheets.class.getModule());

}

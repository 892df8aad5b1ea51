/*
 * Holds one application-wide property that carries a requested dashboard section key; any code can
 * set it and any listener on the property can react.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * One-shot request to focus a dashboard section.
 */
public final class DashboardSectionFocus {

    /**
     * The property is static, so every caller shares one value. JavaFX raises no change event when
     * a property is set to its current value, so clearRequest must run before the same key can be
     * requested again.
     */
    private static final javafx.beans.property.ObjectProperty<String> requestedSection =
            new SimpleObjectProperty<>();

    private DashboardSectionFocus() {}

    public static ObjectProperty<String> requestedSectionProperty() {
        return requestedSection;
    }

    public static void requestSection(String sectionKey) {
        requestedSection.set(sectionKey);
    }

    public static void clearRequest() {
        requestedSection.set(null);
    }
}

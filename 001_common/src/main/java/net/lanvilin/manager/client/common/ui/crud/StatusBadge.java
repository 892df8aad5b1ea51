/*
 * A label that shows a status string and switches on the valid style when the shown text is
 * "valide" in any letter case.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.scene.control.Label;

/**
 * Status label — {@code "valide"} gets the valid style, anything else neutral.
 */
public final class StatusBadge extends Label {

    public StatusBadge(final String status) {
        getStyleClass().add("status-badge");
        setStatus(status);
    }

    public void setStatus(final String status) {
        // Null or blank input shows "-", and the check below reads the displayed text, so "-" is
        // never valid.
        setText(status != null && !status.isBlank() ? status : "-");
        // The old valid style is removed first, so changing from "VALIDE" to another status drops
        // it.
        getStyleClass().removeAll("status-badge-valid");
        if ("valide".equalsIgnoreCase(getText())) {
            getStyleClass().add("status-badge-valid");
        }
    }
}

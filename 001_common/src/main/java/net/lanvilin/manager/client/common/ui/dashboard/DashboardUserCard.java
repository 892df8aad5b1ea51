/*
 * Shows an avatar icon plus the name, email and mandate count of the signed-in user, using three
 * labels bound to this card's properties. Callers either set the properties directly or call
 * updateFromAuth, and because of the bindings the labels change with them. setCollapsed removes
 * the whole card from view and from layout.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

/**
 * Authenticated user summary at sidebar bottom.
 */
public final class DashboardUserCard extends VBox {

    /**
     * The dash placeholder is shown until a login is supplied, and updateFromAuth restores it for
     * a null or blank login.
     */
    private final StringProperty displayName = new SimpleStringProperty("—");
    private final StringProperty email = new SimpleStringProperty("");
    private final IntegerProperty mandateCount = new SimpleIntegerProperty(0);

    private VBox textBox;

    public DashboardUserCard() {
        getStyleClass().add("sidebar-user-card");

        StackPane avatar = new StackPane(DashboardIcons.icon(DashboardIcon.USERS_COACH, 22));
        avatar.getStyleClass().add("sidebar-user-avatar");

        Label name = new Label();
        name.getStyleClass().add("sidebar-user-name");
        name.textProperty().bind(displayName);

        Label mail = new Label();
        mail.getStyleClass().add("sidebar-user-email");
        mail.textProperty().bind(email);

        Label mandates = new Label();
        mandates.getStyleClass().add("sidebar-user-mandates");
        // The count is formatted into the label on every change, so a value of 3 reads "Mandates:
        // 3".
        mandates.textProperty().bind(mandateCount.asString("Mandates: %d"));

        textBox = new VBox(2, name, mail, mandates);
        HBox row = new HBox(12, avatar, textBox);
        row.setAlignment(Pos.CENTER_LEFT);
        getChildren().add(row);
    }

    /**
     * Setting managed to false as well as hiding the card means the sidebar does not keep empty
     * space for it.
     */
    public void setCollapsed(boolean collapsed) {
        setVisible(!collapsed);
        setManaged(!collapsed);
    }

    public StringProperty displayNameProperty() {
        return displayName;
    }

    public StringProperty emailProperty() {
        return email;
    }

    public IntegerProperty mandateCountProperty() {
        return mandateCount;
    }

    /**
     * A null or blank login produces the dash name and an empty email. Otherwise the login is used
     * as the name, and the email is the login with a fixed domain suffix appended. The mandate
     * count is stored as given, with no range check.
     */
    public void updateFromAuth(String login, int mandates) {
        String name = login != null && !login.isBlank() ? login : "—";
        displayName.set(name);
        email.set(login != null && !login.isBlank() ? login + "@users.example" : "");
        mandateCount.set(mandates);
    }
}

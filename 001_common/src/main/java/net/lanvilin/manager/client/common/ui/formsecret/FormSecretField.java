package net.lanvilin.manager.client.common.ui.formsecret;

import javafx.beans.binding.Bindings;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

/**
 * Champ de formulaire pour une valeur secrète (mot de passe, clé d’API) : saisie masquée par défaut,
 * bouton « Afficher » / « Masquer » pour voir la valeur en clair.
 *
 * <p>Le texte est celui de {@link #textProperty()} (partagé par la saisie masquée et la saisie en clair).</p>
 */
public final class FormSecretField extends HBox {

    /**
     * Masked and plain inputs are stacked in the same spot, and the toggle decides which one is
     * shown.
     */
    private final PasswordField hiddenField = new PasswordField();
    private final TextField visibleField = new TextField();
    private final ToggleButton revealButton = new ToggleButton();

    public FormSecretField() {
        super(8);
        getStyleClass().add("form-secret-field");
        setAlignment(Pos.CENTER_LEFT);
        setMaxWidth(Double.MAX_VALUE);

        // The two texts are kept equal, so toggling shows the same value and typing in either
        // input updates textProperty.
        visibleField.textProperty().bindBidirectional(hiddenField.textProperty());
        hiddenField.setMaxWidth(Double.MAX_VALUE);
        visibleField.setMaxWidth(Double.MAX_VALUE);

        // Un seul des deux champs est visible (et pris en compte dans la mise en page) à la fois.
        visibleField.visibleProperty().bind(revealButton.selectedProperty());
        visibleField.managedProperty().bind(revealButton.selectedProperty());
        hiddenField.visibleProperty().bind(revealButton.selectedProperty().not());
        hiddenField.managedProperty().bind(revealButton.selectedProperty().not());

        revealButton.getStyleClass().addAll("crud-button", "form-secret-field__toggle");
        // Tab moves from the input to the next form field without stopping on the toggle.
        revealButton.setFocusTraversable(false);
        revealButton.textProperty().bind(Bindings.when(revealButton.selectedProperty())
                .then("Masquer")
                .otherwise("Afficher"));

        final StackPane inputStack = new StackPane(hiddenField, visibleField);
        inputStack.setMaxWidth(Double.MAX_VALUE);
        // The input stack takes all the width the toggle button leaves free.
        HBox.setHgrow(inputStack, Priority.ALWAYS);

        getChildren().addAll(inputStack, revealButton);
    }

    /** Valeur saisie (masquée ou en clair selon le bouton). */
    public StringProperty textProperty() {
        // Because both inputs are bound together, this property reflects whichever one the user
        // types in.
        return hiddenField.textProperty();
    }

    /** Texte d’invite affiché dans les deux saisies tant qu’elles sont vides. */
    public void setPromptText(final String promptText) {
        hiddenField.setPromptText(promptText);
        visibleField.setPromptText(promptText);
    }
}

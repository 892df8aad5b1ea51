package net.lanvilin.manager.client.app.ui.secondaryscreen;

import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.DefaultController;
import org.jrebirth.af.core.ui.DefaultView;

/**
 * Vue de {@link SecondaryScreenModel} : un fond noir qui porte un seul contenu public à la fois.
 */
public final class SecondaryScreenView
        extends DefaultView<SecondaryScreenModel, StackPane, DefaultController<SecondaryScreenModel, SecondaryScreenView>> {

    public SecondaryScreenView(final SecondaryScreenModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStyleClass().add("secondary-screen");
        node().setStyle("-fx-background-color: black;");
    }

    /**
     * Remplace le contenu affiché.
     *
     * @param content racine du contenu public
     */
    void showContent(final Parent content) {
        // setAll removes the previous content, so at most one public root is shown. A node still
        // attached elsewhere is moved here by JavaFX.
        node().getChildren().setAll(content);
    }
}

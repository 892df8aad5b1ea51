package net.lanvilin.manager.client.common.ui.person;

import javafx.scene.layout.StackPane;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Vue du host du dialog d'edition personne. {@link AbstractView}&lt;{@link PersonFormDialogModel},
 * {@link StackPane}, {@link PersonFormDialogController}&gt;.
 *
 * <p>Le contenu JavaFX reel est empaquete dans un {@code Dialog<Void>} cree par le model lors
 * de l'ouverture.
 */
public final class PersonFormDialogView
        extends AbstractView<PersonFormDialogModel, StackPane, PersonFormDialogController> {

    /** Cree la vue host. */
    public PersonFormDialogView(final PersonFormDialogModel model) throws CoreException {
        super(model);
    }

    /**
     * Nothing is built here: the visible content is assembled by PersonFormDialogModel into a
     * JavaFX Dialog. This StackPane host shows nothing, and the lifecycle methods below are
     * no-ops.
     */
    @Override
    protected void initView() {
        // FR: Aucun widget statique.
    }

    @Override
    protected void bootView() {
        // FR: Aucun binding ViewObject.
    }

    @Override
    public void start() {
        // FR: Aucune liste a charger initialement.
    }

    @Override
    public void reload() {
        // FR: N/A.
    }

    @Override
    public void hide() {
        // FR: N/A.
    }
}

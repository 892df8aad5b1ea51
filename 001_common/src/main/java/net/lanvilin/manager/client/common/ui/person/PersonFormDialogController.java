package net.lanvilin.manager.client.common.ui.person;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controleur JRebirth du dialog modale d'edition personne.
 */
public final class PersonFormDialogController extends AbstractController<PersonFormDialogModel, PersonFormDialogView> {

    /** Cree le controller. */
    public PersonFormDialogController(final PersonFormDialogView view) throws CoreException {
        super(view);
    }

    /**
     * Left empty on purpose: loading, saving and the dialog are all driven by
     * PersonFormDialogModel through waves.
     */
    @Override
    protected void initEventAdapters() throws CoreException {
        // FR: Rien - boucle d'events geree par PersonFormDialogModel.
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // FR: Notifications metier dans PersonFormDialogModel.
    }
}

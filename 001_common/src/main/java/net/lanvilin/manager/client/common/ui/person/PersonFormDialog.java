package net.lanvilin.manager.client.common.ui.person;

import java.util.function.Consumer;

import javafx.stage.Window;

import net.lanvilin.manager.auth.PermissionCatalogKeys;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.core.component.basic.CBuilder;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * API statique pour ouvrir le dialog "edit personne" depuis n'importe quel endroit de l'app
 * sans dupliquer la logique.
 *
 * <p>Usage :
 * <pre>
 *   PersonFormDialog.openEdit(this, ownerWindow, personId, dto -&gt; refresh());
 * </pre>
 *
 * <p>Un appel {@link #canEditPerson()} permet de masquer l'option si l'utilisateur n'a pas la
 * permission. Pas d'ouverture sur un id null.
 */
public final class PersonFormDialog {

    /** Inner-component du dialog, resolu sur le modele hote. */
    private static final InnerComponent<PersonFormDialogModel> DIALOG_IC =
            CBuilder.innerComponent(PersonFormDialogModel.class);

    /**
     * Private so that this static helper is never instantiated.
     */
    private PersonFormDialog() {
        // FR: Util statique.
    }

    /** True si l'utilisateur connecte peut modifier une personne. */
    public static boolean canEditPerson() {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        // With no authorization snapshot (nobody logged in), editing is refused. Otherwise a
        // permission key for "update" on PersonCrudModel is required.
        return auth != null
                && PermissionCatalogKeys.hasAnyKeyForModel(auth.allPermissionKeys(), PersonCrudModel.class, "update");
    }

    /**
     * Ouvre le dialog modale d'edition pour la personne donnee. Le callback est appele apres le
     * save reussi, avec le DTO mis a jour ; le consumer reste responsable de rafraichir
     * l'affichage parent (ex: {@code refresh()}).
     *
     * @param waveHost   objet model JRebirth (typiquement {@code this} du caller).
     * @param owner      fenetre proprietaire (peut etre null : dialog modal pour toute l'application).
     * @param personId   id personne a editer ; si null, rien n'est ouvert.
     * @param onSaved    callback invoque apres save reussi.
     */
    public static void openEdit(final DefaultObjectModel<?, ?, ?> waveHost, final Window owner,
                                final Long personId, final Consumer<PersonDto> onSaved) {
        // Returns silently when permission is missing, the id is null or there is no host, so
        // onSaved is never called.
        if (!canEditPerson() || personId == null || waveHost == null) {
            return;
        }
        // The host model resolves the dialog inner component. The call returns at once, and the
        // dialog opens only when the GET reply arrives.
        waveHost.findInnerComponent(DIALOG_IC).openEdit(owner, personId, onSaved);
    }
}

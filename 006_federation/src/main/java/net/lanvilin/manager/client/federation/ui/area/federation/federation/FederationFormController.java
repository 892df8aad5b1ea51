package net.lanvilin.manager.client.federation.ui.area.federation.federation;

import javafx.scene.layout.VBox;
import javafx.stage.Window;

import net.lanvilin.manager.client.common.ui.formimage.TerritorialOrgFormImageFields;
import net.lanvilin.manager.client.federation.fxmapper.FederationFxMapper;
import net.lanvilin.manager.client.federation.fxo.FederationFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Drives {@link FederationFormModel}: opens a row for editing, resets to blank for a new one,
 * duplicates a row and validates the draft.
 *
 * <p>
 * The MVC event wiring ({@link #initEventHandlers}) is empty: the form is driven imperatively
 * by the CRUD view.
 */
public final class FederationFormController extends AbstractController<FederationFormModel, FederationFormView> {

    private static final FederationFxMapper MAPPER = new FederationFxMapper() {
    };

    /**
     * Wires this controller to its form view.
     */
    public FederationFormController(final FederationFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    	// Not used
    }

    /**
     * MVC-based event wiring — currently a no-op; {@link #openDraft} / {@link #openDraftDuplicate}
     * are called from the CRUD view.
     */
    @Override
    protected void initEventHandlers() throws CoreException {
    	// Not used
    }

    /**
     * Loads a copy of a row from the table into the form (or a new blank entry if the provided row is `null`).
     *
     * @param fxo row to edit, or `null` to create a new entry
     */
    public void openDraft(final FederationFxo fxo) {
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
        bindImageFields();
        TerritorialOrgFormImageFields.stripLoadedImagesForPatch(
                view().logoField(), view().menuImageField(), view().menuImageHoverField());
    }

    private void bindImageFields() {
        final FederationFxo fxo = model().object();
        TerritorialOrgFormImageFields.bindImageFields(
                view().logoField(),
                view().menuImageField(),
                view().menuImageHoverField(),
                fxo.logoProperty(),
                fxo.logoMimeTypeProperty(),
                fxo.menuImageProperty(),
                fxo.menuImageMimeTypeProperty(),
                fxo.menuImageHoverProperty(),
                fxo.menuImageHoverMimeTypeProperty(),
                this::ownerWindow);
    }

    private Window ownerWindow() {
        final VBox root = view().node();
        return root.getScene() != null ? root.getScene().getWindow() : null;
    }

    /**
     * Same as {@link #openDraft} then applies the duplicate suffix on the draft.
     *
     * @param fxo row to duplicate
     */
    public void openDraftDuplicate(final FederationFxo fxo) {
        openDraft(fxo);
        model().duplicateSuffix();
    }

    /**
     * Asks the model whether the edited values are legal.
     *
     * @return `true` if the data can be saved
     */
    public boolean isValid() {
        return model().isValid();
    }
}

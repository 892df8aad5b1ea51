/*
 * Loads a league into the form model and wires the view's logo, menu image and hover image fields
 * to the matching image and MIME-type properties. Callers open a draft, optionally as a duplicate,
 * and then query isValid, which delegates to the model.
 */
package net.lanvilin.manager.client.league.ui.area.league;

import javafx.stage.Window;

import net.lanvilin.manager.client.common.ui.formimage.TerritorialOrgFormImageFields;
import net.lanvilin.manager.client.league.fxmapper.LeagueFxMapper;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * League detail form: orchestrates {@link LeagueFormModel} and binds the image fields to the logo and menu image properties.
 */
public final class LeagueFormController extends AbstractController<LeagueFormModel, LeagueFormView> {

    /**
     * A single static mapper instance is shared by every controller.
     */
    private static final LeagueFxMapper MAPPER = new LeagueFxMapper() {
    };

    public LeagueFormController(final LeagueFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void openDraft(final LeagueFxo fxo) {
        // The league is round-tripped through the mapper's DTO form before loading, and null is
        // passed through unchanged.
        model().loadObject(fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null);
        bindImageFields();
        // Runs after binding, so it acts on the fields already bound to the new model object.
        TerritorialOrgFormImageFields.stripLoadedImagesForPatch(view().logoField(), view().menuImageField(), view().menuImageHoverField());
    }

    private void bindImageFields() {
        LeagueFxo fxo = model().object();
        TerritorialOrgFormImageFields.bindImageFields(view().logoField(), view().menuImageField(), view().menuImageHoverField(),
                fxo.logoProperty(), fxo.logoMimeTypeProperty(),
                fxo.menuImageProperty(), fxo.menuImageMimeTypeProperty(),
                fxo.menuImageHoverProperty(), fxo.menuImageHoverMimeTypeProperty(),
                this::ownerWindow);
    }

    private Window ownerWindow() {
        // Resolved only when the bound fields call it. It returns null while the view is not yet
        // in a scene.
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }

    void openDraftDuplicate(final LeagueFxo fxo) {
        openDraft(fxo);
        // Runs after openDraft, so the suffix applies to the freshly loaded object.
        model().duplicateSuffix();
    }

    public boolean isValid() {
        return model().isValid();
    }
}

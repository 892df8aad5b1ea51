/*
 * Loads a form model with an organizational function, converted to a DTO and back through a shared
 * mapper, or with null when there is no source. The duplicate variant does the same load, then
 * asks the model to apply its duplicate suffix. No events are wired, so the form is driven only by
 * these package-level calls.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction;

import net.lanvilin.manager.client.federation.fxmapper.OrganizationalFunctionFxMapper;
import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur de formulaire draft / dupliquer (sans liste).
 */
public final class OrganizationalFunctionFormController extends AbstractController<OrganizationalFunctionFormModel, OrganizationalFunctionFormView> {

    /**
     * One mapper instance, shared by every controller and both open methods.
     */
    private static final OrganizationalFunctionFxMapper MAPPER = new OrganizationalFunctionFxMapper() {
    };

    public OrganizationalFunctionFormController(final OrganizationalFunctionFormView mvcView) throws CoreException {
        super(mvcView);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

    void openDraft(final OrganizationalFunctionFxo source) {
        model().loadObject(source != null ? MAPPER.toFxo(MAPPER.toDto(source)) : null);
    }

    /**
     * The suffix is applied after openDraft, so it acts on the object that was just loaded.
     */
    void openDraftDuplicate(final OrganizationalFunctionFxo source) {
        openDraft(source);
        model().duplicateSuffix();
    }
}

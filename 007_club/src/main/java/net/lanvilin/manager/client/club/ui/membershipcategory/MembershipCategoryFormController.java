/*
 * Drives the membership category edit form. openDraft rebuilds the given row through a DTO round
 * trip and loads it into the model. It then rebinds the image and badge fields and asks the CRUD
 * model to fetch stored pictures when the draft already has an id. A listener on the draft's club
 * property keeps clubId in step and calls the injected reloader, so the owner can supply that
 * club's options through setCatalogOptions. The option chooser is rebuilt from the current catalog
 * and the draft's option links whenever either one changes.
 */
package net.lanvilin.manager.client.club.ui.membershipcategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxmapper.MembershipCategoryFxMapper;
import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.club.fxo.MembershipCategoryOptionFxo;
import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Coordination formulaire catégorie — option chooser, images et rechargement du catalogue par club.
 */
public final class MembershipCategoryFormController
        extends AbstractController<MembershipCategoryFormModel, MembershipCategoryFormView> {

    /**
     * Empty anonymous subclass, used only to turn a row into a DTO and back when opening a draft.
     */
    private static final MembershipCategoryFxMapper MAPPER = new MembershipCategoryFxMapper() {
    };

    /**
     * Set by the owner and called with the draft's club id, which may be null. While it is unset,
     * every catalog reload is skipped.
     */
    private Consumer<Long> clubCatalogReloader;

    /**
     * Kept together with observedClubProperty so the listener can be removed from the previous
     * draft's property before a new draft is loaded.
     */
    private ChangeListener<ClubDto> clubPropertyListener;

    private ObservableValue<ClubDto> observedClubProperty;

    /**
     * Holds only active options that have an id, sorted by name. It stays empty until
     * setCatalogOptions is first called.
     */
    private List<MembershipOptionFxo> catalogOptions = List.of();

    /**
     * @param view vue du formulaire
     * @throws CoreException si la construction JRebirth échoue
     */
    public MembershipCategoryFormController(final MembershipCategoryFormView view) throws CoreException {
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
        // no extra adapter
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventHandlers() throws CoreException {
        // wired on openDraft
    }

    void setClubCatalogReloader(final Consumer<Long> reloader) {
        this.clubCatalogReloader = reloader;
    }

    void openDraft(final MembershipCategoryFxo fxo) {
        // Runs before the model object is replaced, so the outgoing draft's club listener cannot
        // fire reloads for a form that no longer shows it.
        detachClubPropertyListener();
        final MembershipCategoryFxo draft = fxo != null ? MAPPER.toFxo(MAPPER.toDto(fxo)) : null;
        if (draft != null) {
            // La copie ne garde que clubId : le club que la ligne a reçu de la liste des clubs reste choisi.
            draft.clubProperty().set(fxo.clubProperty().get());
        }
        model().loadObject(draft);
        attachClubPropertyListener();
        bindImageFields();
        view().imageField().stripLoadedBinaryForPatch();
        view().badgeIconField().stripLoadedBinaryForPatch();
        Long id = model().object().formIdProperty().get();
        // Only a draft with a form id can have stored pictures. Its previews are cleared so
        // nothing stale shows until the remote result is applied through the two applyRemote
        // methods.
        if (id != null) {
            view().imageField().clearDisplayPreviewForRemoteFetch();
            view().badgeIconField().clearDisplayPreviewForRemoteFetch();
            model().localFacade().retrieve(MembershipCategoryCrudModel.class).loadImageForForm(id);
            model().localFacade().retrieve(MembershipCategoryCrudModel.class).loadBadgeIconForForm(id);
        }
        reloadOptionChooser();
        // Runs after the listener is attached and the chooser is rebuilt, so the owner loads the
        // catalog for the draft's current club.
        triggerClubCatalogReload();
    }

    void applyRemoteImagePreview(final byte[] data, final String mimeType) {
        view().imageField().applyRemotePreview(data, mimeType);
    }

    void applyRemoteBadgeIconPreview(final byte[] data, final String mimeType) {
        view().badgeIconField().applyRemotePreview(data, mimeType);
    }

    private void bindImageFields() {
        view().imageField().bind(
                model().object().imageProperty(),
                model().object().imageMimeTypeProperty(),
                this::ownerWindow);
        view().badgeIconField().bind(
                model().object().badgeIconProperty(),
                model().object().badgeIconMimeTypeProperty(),
                this::ownerWindow);
    }

    void openDraftDuplicate(final MembershipCategoryFxo fxo) {
        openDraft(fxo);
        // Called after openDraft so the suffix goes onto the fully loaded draft and not onto the
        // source row.
        model().duplicateSuffix();
    }

    void setCatalogOptions(final List<MembershipOptionFxo> catalog) {
        // Example: with entries b (ACTIVE), A (ACTIVE), c (INACTIVE) and an ACTIVE entry without
        // an id, only A and b remain, in that order. A null name sorts as an empty string, so it
        // comes first.
        this.catalogOptions = catalog != null
                ? catalog.stream()
                        .filter(opt -> opt != null
                                && opt.formIdProperty().get() != null
                                && "ACTIVE".equals(opt.statusProperty().get()))
                        .sorted(Comparator.comparing(opt -> opt.getName() != null ? opt.getName() : "",
                                String.CASE_INSENSITIVE_ORDER))
                        .toList()
                : List.of();
        // Existing option links are matched again against the new catalog.
        reloadOptionChooser();
    }

    private void attachClubPropertyListener() {
        observedClubProperty = model().object().clubProperty();
        clubPropertyListener = (obs, oldClub, newClub) -> {
            // clubId is updated first because triggerClubCatalogReload reads clubId before it
            // reads the club object.
            syncClubId(newClub);
            triggerClubCatalogReload();
        };
        observedClubProperty.addListener(clubPropertyListener);
    }

    private void detachClubPropertyListener() {
        if (observedClubProperty != null && clubPropertyListener != null) {
            observedClubProperty.removeListener(clubPropertyListener);
        }
        observedClubProperty = null;
        clubPropertyListener = null;
    }

    private void syncClubId(final ClubDto club) {
        model().object().clubIdProperty().set(club != null ? club.getId() : null);
    }

    private void triggerClubCatalogReload() {
        if (clubCatalogReloader == null) {
            return;
        }
        final MembershipCategoryFxo fxo = model().object();
        Long clubId = fxo.clubIdProperty().get();
        // When clubId is empty but a club object is set, the club's own id is used.
        if (clubId == null && fxo.clubProperty().get() != null) {
            clubId = fxo.clubProperty().get().getId();
        }
        clubCatalogReloader.accept(clubId);
    }

    private void reloadOptionChooser() {
        final List<MembershipOptionFxo> selected = new ArrayList<>();
        // Each link is resolved by id against the filtered catalog. Links with a null id are
        // skipped, and links whose option is absent from the catalog drop out of the selection.
        for (final MembershipCategoryOptionFxo link : model().object().options()) {
            if (link == null || link.membershipOptionIdProperty().get() == null) {
                continue;
            }
            catalogOptions.stream()
                    .filter(opt -> link.membershipOptionIdProperty().get().equals(opt.formIdProperty().get()))
                    .findFirst()
                    .ifPresent(selected::add);
        }
        view().optionChooser().load(catalogOptions, selected);
    }

    private Window ownerWindow() {
        // Returns null while the form is not in a scene, so the image fields get no owner window.
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }

}

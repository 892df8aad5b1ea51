/*
 * Converts between an item kind DTO and its JavaFX form object, optionally given a list of
 * candidate parents. Filling copies id, club id, name, description, a copy of the photo bytes with
 * their MIME type, and the parent reference, resolved from the list or as an id-only stub. toDto
 * trims text, takes the club id from clubIdProperty or else the selected club, passes the photo to
 * EntityImageFxoPatchSupport, and sends only the parent id.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.common.ui.formimage.EntityImageFxoPatchSupport;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.LongRefDto;

/**
 * Type d'item : DTO → FxO ; {@link #toDto(ItemKindFxo)} pour le sens inverse.
 */
public interface ItemKindFxMapper extends FxoMapper<ItemKindFxo, ItemKindDto> {

    @Override
    default ItemKindDto toDto(final ItemKindFxo fxo) {
        ItemKindDto d = new ItemKindDto();
        d.setId(fxo.formIdProperty().get());
        Long clubId = fxo.clubIdProperty().get();
        // clubIdProperty takes precedence; the club object's id is used only when it is null.
        if (clubId == null && fxo.clubProperty().get() != null) {
            clubId = fxo.clubProperty().get().getId();
        }
        d.setClubId(clubId);
        // The name is trimmed and null becomes "", so it is never null; the description, by
        // contrast, becomes null when blank.
        d.setName(trim(fxo.nameProperty().get()));
        d.setDescription(emptyToNull(trim(fxo.descriptionProperty().get())));
        applyPhotoToDraft(fxo, d);
        ItemKindDto parent = fxo.parentProperty().get();
        if (parent != null && parent.getId() != null) {
            LongRefDto ref = new LongRefDto();
            ref.setId(parent.getId());
            d.setParent(ref);
        }
        return d;
    }

    @Override
    default ItemKindFxo toFxo(final ItemKindDto dto) {
        ItemKindFxo fxo = new ItemKindFxo();
        fillFxo(fxo, dto, List.of());
        return fxo;
    }

    default ItemKindFxo toFxo(final ItemKindDto dto, final Iterable<ItemKindDto> parentChoices) {
        ItemKindFxo fxo = new ItemKindFxo();
        fillFxo(fxo, dto, parentChoices);
        return fxo;
    }

    @Override
    default void fillFxo(final ItemKindFxo fxo, final ItemKindDto d) {
        fillFxo(fxo, d, List.of());
    }

    default void fillFxo(final ItemKindFxo fxo, final ItemKindDto d, final Iterable<ItemKindDto> parentChoices) {
        if (d == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(d.getId());
        fxo.clubIdProperty().set(d.getClubId());
        fxo.nameProperty().set(Optional.ofNullable(d.getName()).orElse(""));
        fxo.descriptionProperty().set(Optional.ofNullable(d.getDescription()).orElse(""));
        // An empty array is treated like no photo. The bytes are cloned, so later form edits to
        // the array do not alter the DTO's array, and a missing MIME type becomes "".
        if (d.getPhotoData() != null && d.getPhotoData().length > 0) {
            fxo.photoDataProperty().set(d.getPhotoData().clone());
            fxo.photoMimeTypeProperty().set(Optional.ofNullable(d.getPhotoMimeType()).orElse(""));
        } else {
            // Both photo properties are cleared so an image from an earlier fill does not remain
            // on the form.
            fxo.photoDataProperty().set(null);
            fxo.photoMimeTypeProperty().set("");
        }
        matchParent(fxo, d.getParent(), parentChoices);
    }

    private static void applyPhotoToDraft(final ItemKindFxo fxo, final ItemKindDto dto) {
        // How bytes and MIME type reach the DTO is decided by applyBinaryToDto; the lambda only
        // stores the pair it receives.
        EntityImageFxoPatchSupport.applyBinaryToDto(
                fxo.photoDataProperty().get(),
                fxo.photoMimeTypeProperty().get(),
                (bytes, mime) -> {
                    dto.setPhotoData(bytes);
                    dto.setPhotoMimeType(mime);
                });
    }

    private static void matchParent(
            final ItemKindFxo fxo, final LongRefDto ref, final Iterable<ItemKindDto> choices) {
        if (ref == null || ref.getId() == null) {
            fxo.parentProperty().set(null);
            return;
        }
        ItemKindDto found = null;
        for (ItemKindDto k : choices) {
            if (k.getId() != null && k.getId().equals(ref.getId())) {
                found = k;
                break;
            }
        }
        // An unmatched parent id becomes an id-only stub, so toDto still sends that parent id.
        if (found == null) {
            found = new ItemKindDto();
            found.setId(ref.getId());
        }
        fxo.parentProperty().set(found);
    }

    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * isBlank treats whitespace-only text as empty; combined with trim, " x " is sent as "x" and "
     * " as null.
     */
    private static String emptyToNull(final String s) {
        return s != null && !s.isBlank() ? s : null;
    }
}

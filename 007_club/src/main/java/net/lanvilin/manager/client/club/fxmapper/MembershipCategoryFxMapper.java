/*
 * Maps membership categories between MembershipCategoryDto and the editable MembershipCategoryFxo,
 * including the category's ordered links to membership options. fillFxo copies every DTO field
 * into the form, defaulting null text to empty strings and copying image bytes. toDto reads the
 * form back: it trims text, resolves the club id and keeps only option links that name an option.
 * The two-argument toDto runs the plain conversion first and may then replace those links with
 * ones built from a catalog selection.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.club.fxo.MembershipCategoryOptionFxo;
import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.MembershipCategoryDto;
import net.lanvilin.manager.dto.MembershipCategoryOptionDto;

public interface MembershipCategoryFxMapper extends FxoMapper<MembershipCategoryFxo, MembershipCategoryDto> {

    @Override
    default MembershipCategoryDto toDto(final MembershipCategoryFxo fxo) {
        final var d = new MembershipCategoryDto();
        d.setId(fxo.formIdProperty().get());
        // The explicit club id wins and the selected club object's id is the fallback; the result
        // may still be null.
        var clubId = fxo.clubIdProperty().get();
        if (clubId == null && fxo.clubProperty().get() != null) {
            clubId = fxo.clubProperty().get().getId();
        }
        d.setClubId(clubId);
        d.setSeasonYear(fxo.seasonYearProperty().get());
        // Null text fields become empty strings here, not null.
        d.setName(trim(fxo.nameProperty().get()));
        d.setSubtitle(trim(fxo.subtitleProperty().get()));
        d.setDescription(trim(fxo.descriptionProperty().get()));
        applyImageToDraft(fxo, d);
        applyBadgeIconToDraft(fxo, d);
        d.setDisplayOrder(fxo.displayOrderProperty().get());
        d.setOfferOnWebsiteNewMembers(fxo.offerOnWebsiteNewMembersProperty().get());
        d.setOfferOnWebsiteExistingMembers(fxo.offerOnWebsiteExistingMembersProperty().get());
        // Option rows with no membership option id are dropped; the rest keep their own id and
        // sortOrder.
        d.setOptions(fxo.options().stream()
                .filter(o -> o.membershipOptionIdProperty().get() != null)
                .map(this::optionToDto)
                .toList());
        return d;
    }

    /**
     * Builds a DTO like {@link #toDto(MembershipCategoryFxo)}; when catalog options are given, the
     * {@link MembershipCategoryDto#setOptions(java.util.List) options} are replaced by links to them in list order,
     * skipping entries without an id.
     *
     * @param linkedCatalogOptions ordered catalog options attached to this category
     */
    default MembershipCategoryDto toDto(final MembershipCategoryFxo fxo, final List<MembershipOptionFxo> linkedCatalogOptions) {
        // A null or empty list keeps the links from the form. A non-empty one discards them even
        // if every entry lacks an id, which leaves an empty list.
        final var dto = toDto(fxo);
        if (linkedCatalogOptions == null || linkedCatalogOptions.isEmpty()) {
            return dto;
        }
        final var links = new ArrayList<MembershipCategoryOptionDto>();
        int order = 0;
        for (final var option : linkedCatalogOptions) {
            if (option.formIdProperty().get() == null) {
                continue;
            }
            final var link = new MembershipCategoryOptionDto();
            link.setMembershipOptionId(option.formIdProperty().get());
            // The order counts only kept entries, so for [A, no id, B] A gets 0 and B gets 1; the
            // new links carry no link id.
            link.setSortOrder(order++);
            links.add(link);
        }
        dto.setOptions(links);
        return dto;
    }

    @Override
    default MembershipCategoryFxo toFxo(final MembershipCategoryDto dto) {
        final var fxo = new MembershipCategoryFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final MembershipCategoryFxo fxo, final MembershipCategoryDto d) {
        if (d == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(d.getId());
        fxo.clubIdProperty().set(d.getClubId());
        fxo.seasonYearProperty().set(d.getSeasonYear());
        fxo.nameProperty().set(Optional.ofNullable(d.getName()).orElse(""));
        fxo.subtitleProperty().set(Optional.ofNullable(d.getSubtitle()).orElse(""));
        fxo.descriptionProperty().set(Optional.ofNullable(d.getDescription()).orElse(""));
        // Bytes are copied so the form and the DTO do not share an array.
        fxo.imageProperty().set(copyNullable(d.getImage()));
        fxo.imageMimeTypeProperty().set(Optional.ofNullable(d.getImageMimeType()).orElse(""));
        fxo.badgeIconProperty().set(copyNullable(d.getBadgeIcon()));
        fxo.badgeIconMimeTypeProperty().set(Optional.ofNullable(d.getBadgeIconMimeType()).orElse(""));
        fxo.displayOrderProperty().set(d.getDisplayOrder());
        fxo.offerOnWebsiteNewMembersProperty().set(d.isOfferOnWebsiteNewMembers());
        fxo.offerOnWebsiteExistingMembersProperty().set(d.isOfferOnWebsiteExistingMembers());
        fxo.options().setAll(mapOptions(d.getOptions()));
    }

    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Keeps null (no image) apart from an empty array; applyImageToDraft later sends the empty
     * array with a null MIME type.
     */
    private static byte[] copyNullable(final byte[] raw) {
        if (raw == null) {
            return null;
        }
        if (raw.length == 0) {
            return new byte[0];
        }
        return raw.clone();
    }

    private static String emptyToNull(final String s) {
        if (s == null || s.isBlank()) {
            return null;
        }
        return s.trim();
    }

    /**
     * Three cases: a null image leaves the DTO's image and type unset; an empty array is sent as
     * empty with a null MIME type; otherwise a copy is sent with the trimmed type, or null if the
     * type is blank.
     */
    private static void applyImageToDraft(final MembershipCategoryFxo fxo, final MembershipCategoryDto dto) {
        final var raw = fxo.imageProperty().get();
        if (raw == null) {
            return;
        }
        if (raw.length == 0) {
            dto.setImage(new byte[0]);
            dto.setImageMimeType(null);
            return;
        }
        dto.setImage(raw.clone());
        dto.setImageMimeType(emptyToNull(fxo.imageMimeTypeProperty().get()));
    }

    /**
     * Same three cases as applyImageToDraft, for the badge icon.
     */
    private static void applyBadgeIconToDraft(final MembershipCategoryFxo fxo, final MembershipCategoryDto dto) {
        final var raw = fxo.badgeIconProperty().get();
        if (raw == null) {
            return;
        }
        if (raw.length == 0) {
            dto.setBadgeIcon(new byte[0]);
            dto.setBadgeIconMimeType(null);
            return;
        }
        dto.setBadgeIcon(raw.clone());
        dto.setBadgeIconMimeType(emptyToNull(fxo.badgeIconMimeTypeProperty().get()));
    }

    /**
     * Copies the link's own id, option id and sort order one-to-one.
     */
    private MembershipCategoryOptionDto optionToDto(final MembershipCategoryOptionFxo o) {
        final var d = new MembershipCategoryOptionDto();
        d.setId(o.idProperty().get());
        d.setMembershipOptionId(o.membershipOptionIdProperty().get());
        d.setSortOrder(o.sortOrderProperty().get());
        return d;
    }

    /**
     * A null list yields an immutable empty list. Otherwise each DTO becomes a new option row with
     * its id, option id and sort order, in input order.
     */
    private List<MembershipCategoryOptionFxo> mapOptions(final List<MembershipCategoryOptionDto> list) {
        if (list == null) {
            return List.of();
        }
        final var out = new ArrayList<MembershipCategoryOptionFxo>();
        for (final var d : list) {
            final var o = new MembershipCategoryOptionFxo();
            o.idProperty().set(d.getId());
            o.membershipOptionIdProperty().set(d.getMembershipOptionId());
            o.sortOrderProperty().set(d.getSortOrder());
            out.add(o);
        }
        return out;
    }
}

/*
 * Exposes membership category operations as JRebirth wave types: listing by club, creation,
 * update, deletion, and fetching the category's image and badge icon. Each do-method's parameters
 * follow its wave type's items in order with the Wave last, and its return type matches the return
 * item. Calls go to the shared api client through withApi with a default value; list, create and
 * update results are converted to Fxo objects by the mapper interface, while the two fetches
 * return the client's EntityImageFetchResult unchanged. Both fetches check the id before any
 * request.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.MembershipCategoryFxMapper;
import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.common.api.MembershipCategoryApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.EntityImageFetchResult;
import net.lanvilin.manager.dto.MembershipCategoryDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for {@link MembershipCategoryFxo} collection endpoints on the Club API.
 */
public final class MembershipCategoryRestService extends AbstractLanvilinRestService implements MembershipCategoryFxMapper {

    /**
     * Input keys: the category id, shared by update, delete and both image fetches, the club
     * filter for listing, and the body for create and update.
     */
    public static final WaveItem<Long> MEMBERSHIP_CATEGORY_ID = new WaveItemBase<>() {
    };

    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {
    };

    public static final WaveItem<MembershipCategoryFxo> MEMBERSHIP_CATEGORY_BODY = new WaveItemBase<>() {
    };

    /**
     * Result keys for the CRUD calls: the mapped list, one mapped category for create and update,
     * and the delete outcome.
     */
    public static final WaveItem<List<MembershipCategoryFxo>> MEMBERSHIP_CATEGORY_LIST = new WaveItemBase<>() {
    };

    public static final WaveItem<MembershipCategoryFxo> MEMBERSHIP_CATEGORY_SINGLE = new WaveItemBase<>() {
    };

    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {
    };

    // Business actions
    public static final WaveType LIST_ALL_MEMBERSHIP_CATEGORIES = WBuilder.waveType("LIST_ALL_MEMBERSHIP_CATEGORIES").items(CLUB_ID_FILTER)
            .returnItem(MEMBERSHIP_CATEGORY_LIST).returnAction("LIST_ALL_MEMBERSHIP_CATEGORIES_DONE");

    public static final WaveType CREATE_MEMBERSHIP_CATEGORY = WBuilder.waveType("CREATE_MEMBERSHIP_CATEGORY").items(MEMBERSHIP_CATEGORY_BODY)
            .returnItem(MEMBERSHIP_CATEGORY_SINGLE).returnAction("CREATE_MEMBERSHIP_CATEGORY_DONE");

    public static final WaveType UPDATE_MEMBERSHIP_CATEGORY = WBuilder.waveType("UPDATE_MEMBERSHIP_CATEGORY").items(MEMBERSHIP_CATEGORY_ID, MEMBERSHIP_CATEGORY_BODY)
            .returnItem(MEMBERSHIP_CATEGORY_SINGLE).returnAction("UPDATE_MEMBERSHIP_CATEGORY_DONE");

    public static final WaveType DELETE_MEMBERSHIP_CATEGORY = WBuilder.waveType("DELETE_MEMBERSHIP_CATEGORY").items(MEMBERSHIP_CATEGORY_ID)
            .returnItem(OP_SUCCESS).returnAction("DELETE_MEMBERSHIP_CATEGORY_DONE");

    /**
     * Result key holding the raw fetch result for the category image; it is declared beside its
     * wave type rather than with the other items, and the wave type built after it refers to it.
     */
    public static final WaveItem<EntityImageFetchResult> MEMBERSHIP_CATEGORY_IMAGE = new WaveItemBase<>() {
    };

    public static final WaveType GET_MEMBERSHIP_CATEGORY_IMAGE = WBuilder.waveType("GET_MEMBERSHIP_CATEGORY_IMAGE").items(MEMBERSHIP_CATEGORY_ID)
            .returnItem(MEMBERSHIP_CATEGORY_IMAGE).returnAction("GET_MEMBERSHIP_CATEGORY_IMAGE_DONE");

    /**
     * Result key for the badge icon fetch, built the same way as the image pair above it with the
     * category id as its only input.
     */
    public static final WaveItem<EntityImageFetchResult> MEMBERSHIP_CATEGORY_BADGE_ICON = new WaveItemBase<>() {
    };

    public static final WaveType GET_MEMBERSHIP_CATEGORY_BADGE_ICON = WBuilder.waveType("GET_MEMBERSHIP_CATEGORY_BADGE_ICON").items(MEMBERSHIP_CATEGORY_ID)
            .returnItem(MEMBERSHIP_CATEGORY_BADGE_ICON).returnAction("GET_MEMBERSHIP_CATEGORY_BADGE_ICON_DONE");

    private final MembershipCategoryApiService api = new MembershipCategoryApiService();

    public List<MembershipCategoryFxo> doListAllMembershipCategories(final Long clubId, final Wave wave) {
        // An empty list, such as the List.of() default, passes through the stream and gives an
        // empty result.
        final List<MembershipCategoryDto> dtoList = withApi(wave, () -> api.listAll(clubId), List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public MembershipCategoryFxo doCreateMembershipCategory(final MembershipCategoryFxo body, final Wave wave) {
        // The body is converted inside the lambda, and a null DTO, the null default included, is
        // returned as null without mapping.
        final MembershipCategoryDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public MembershipCategoryFxo doUpdateMembershipCategory(final Long id, final MembershipCategoryFxo body, final Wave wave) {
        final MembershipCategoryDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * TRUE only after api.delete returns normally inside withApi; FALSE is the default supplied.
     */
    public Boolean doDeleteMembershipCategory(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

    /**
     * A null id returns null straight away, so no request is made and no Wave handling through
     * withApi takes place; the caller cannot tell this apart from a fetch that yielded null.
     */
    public EntityImageFetchResult doGetMembershipCategoryImage(final Long id, final Wave wave) {
        if (id == null) {
            return null;
        }
        return withApi(wave, () -> api.fetchImage(id), null);
    }

    /**
     * Same guard as the image fetch: a null id gives null without calling the api client,
     * otherwise the badge icon result is passed back unchanged with null as the default.
     */
    public EntityImageFetchResult doGetMembershipCategoryBadgeIcon(final Long id, final Wave wave) {
        if (id == null) {
            return null;
        }
        return withApi(wave, () -> api.fetchBadgeIcon(id), null);
    }
}

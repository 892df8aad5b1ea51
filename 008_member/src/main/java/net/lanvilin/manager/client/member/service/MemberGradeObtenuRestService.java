/*
 * Answers the LIST_MEMBER_GRADES_OBTENUS wave with the signed-in member's grades.
 * doListMemberGradesObtenus asks the club grade API for grades in member scope, going through
 * withApi with an empty-list fallback. It then converts each DTO to an FX object with the shared
 * mapper. JRebirth returns the resulting list in GRADE_OBTENU_LIST under the
 * LIST_MEMBER_GRADES_OBTENUS_DONE action.
 */
package net.lanvilin.manager.client.member.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.GradeObtenuApiService;
import net.lanvilin.manager.client.club.fxmapper.GradeObtenuFxMapper;
import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.GradeObtenuDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Member FX waves for "Mes grades" activity.
 */
public final class MemberGradeObtenuRestService extends AbstractLanvilinRestService {

    private static final GradeObtenuFxMapper MAPPER = GradeObtenuFxMapper.INSTANCE;

    public static final WaveItem<List<GradeObtenuFxo>> GRADE_OBTENU_LIST = new WaveItemBase<>() {
    };

    public static final WaveType LIST_MEMBER_GRADES_OBTENUS = WBuilder.waveType("LIST_MEMBER_GRADES_OBTENUS")
            .returnItem(GRADE_OBTENU_LIST)
            .returnAction("LIST_MEMBER_GRADES_OBTENUS_DONE");

    private final GradeObtenuApiService api = new GradeObtenuApiService();

    public List<GradeObtenuFxo> doListMemberGradesObtenus(final Wave wave) {
        // List.of() is the fallback handed to withApi; when it is returned, the mapping below
        // yields an empty list.
        List<GradeObtenuDto> dtoList = withApi(wave, () -> api.listForMemberScope(), List.of());
        // Stream.toList gives an unmodifiable list, so receivers cannot add to or sort it in
        // place.
        return dtoList.stream().map(MAPPER::toFxo).toList();
    }
}

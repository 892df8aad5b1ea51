/*
 * Loads the member's own course sessions through a JRebirth wave. A LOAD_MEMBER_MY_COURSES wave is
 * handled by the matching doLoadMemberMyCourses method, which calls the dashboard API through
 * withApi. The result goes back in MY_COURSES under the LOAD_MEMBER_MY_COURSES_DONE action.
 */
package net.lanvilin.manager.client.member.service;

import net.lanvilin.manager.client.common.api.MemberDashboardApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.MemberHomeSessionsDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Member dashboard wave service.
 */
public final class MemberDashboardRestService extends AbstractLanvilinRestService {

    /**
     * The empty anonymous body makes each wave item its own subclass of WaveItemBase.
     */
    public static final WaveItem<MemberHomeSessionsDto> MY_COURSES = new WaveItemBase<>() {
    };

    public static final WaveType LOAD_MEMBER_MY_COURSES = WBuilder.waveType("LOAD_MEMBER_MY_COURSES")
            .returnItem(MY_COURSES)
            .returnAction("LOAD_MEMBER_MY_COURSES_DONE");

    private final MemberDashboardApiService api = new MemberDashboardApiService();

    public MemberHomeSessionsDto doLoadMemberMyCourses(final Wave wave) {
        // The fallback given to withApi here is null, while the list services pass an empty list,
        // so receivers of MY_COURSES must handle null.
        return withApi(wave, api::loadMyCourses, null);
    }
}

package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.LicenceApiService;
import net.lanvilin.manager.dto.LicenceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Client delegation service for {@link net.lanvilin.manager.dto.LicenceDto} operations.
 */
public final class LicenceRestService extends AbstractLanvilinRestService {

    // Wave items (IO between Models/Commands and Services)
    public static final WaveItem<List<LicenceDto>> LICENCE_LIST = new WaveItemBase<>() { };

    // Wave types (Models -> Commands)
    public static final WaveType LIST_LICENCES_FOR_COACH_CHOICES = WBuilder.waveType("LIST_LICENCES_FOR_COACH_CHOICES")
            .returnItem(LICENCE_LIST)
            .returnAction("LIST_LICENCES_FOR_COACH_CHOICES_DONE");

    private final LicenceApiService api = new LicenceApiService();

    /** Delegates LIST_LICENCES_FOR_COACH_CHOICES – list all licences (used by Coach choices). */
    public List<LicenceDto> doListLicencesForCoachChoices(final Wave wave) {
        // All licences from listAll are returned without filtering, and the wave carries no input
        // items. The empty list fallback keeps LICENCE_LIST from being null.
        return withApi(wave, api::listAll, List.<LicenceDto>of());
    }
}

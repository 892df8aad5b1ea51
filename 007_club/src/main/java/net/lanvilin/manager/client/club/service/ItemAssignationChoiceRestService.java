/*
 * Loads the choices offered by the item assignation form for one club through a single wave type.
 * The club id comes in as the wave's only item, and the choices DTO goes back under FORM_CHOICES.
 */
package net.lanvilin.manager.client.club.service;

import net.lanvilin.manager.client.common.api.ItemAssignationApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.ItemAssignationFormChoicesDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Service dedicated to the item assignation form choices.
 */
public final class ItemAssignationChoiceRestService extends AbstractLanvilinRestService {

    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<Long>() {};

    public static final WaveItem<ItemAssignationFormChoicesDto> FORM_CHOICES = new WaveItemBase<ItemAssignationFormChoicesDto>() {};

    /**
     * The handler name follows this string, so the constant LOAD_FORM_CHOICES maps to
     * doLoadItemAssignationFormChoices.
     */
    public static final WaveType LOAD_FORM_CHOICES = WBuilder.waveType("LOAD_ITEM_ASSIGNATION_FORM_CHOICES")
            .items(CLUB_ID)
            .returnItem(FORM_CHOICES)
            .returnAction("LOAD_ITEM_ASSIGNATION_FORM_CHOICES_DONE");

    private final ItemAssignationApiService api = new ItemAssignationApiService();

    /**
     * Load the form choices for one club.
     */
    public ItemAssignationFormChoicesDto doLoadItemAssignationFormChoices(final Long clubId, final Wave wave) {
        // A null club returns a fresh empty choices object without calling the API, so callers
        // never receive null on this path.
        if (clubId == null) {
            return new ItemAssignationFormChoicesDto();
        }
        // The empty alternative is built on every call, even when the API answers, because Java
        // evaluates the argument before withApi runs.
        return withApi(wave, () -> api.loadFormChoices(clubId), new ItemAssignationFormChoicesDto());
    }
}

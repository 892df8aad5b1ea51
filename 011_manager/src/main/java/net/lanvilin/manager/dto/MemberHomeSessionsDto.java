/*
 * Groups member home session rows into past, today and upcoming lists. Each list starts empty and
 * is kept non-null by its setter, which swaps a null argument for a new empty list.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class MemberHomeSessionsDto {

    private List<MemberHomeSessionRowDto> past = new ArrayList<>();
    private List<MemberHomeSessionRowDto> today = new ArrayList<>();
    private List<MemberHomeSessionRowDto> upcoming = new ArrayList<>();

    public List<MemberHomeSessionRowDto> getPast() { return past; }
    public void setPast(final List<MemberHomeSessionRowDto> past) { this.past = past != null ? past : new ArrayList<>(); }

    public List<MemberHomeSessionRowDto> getToday() { return today; }
    public void setToday(final List<MemberHomeSessionRowDto> today) { this.today = today != null ? today : new ArrayList<>(); }

    public List<MemberHomeSessionRowDto> getUpcoming() { return upcoming; }
    public void setUpcoming(final List<MemberHomeSessionRowDto> upcoming) {
        this.upcoming = upcoming != null ? upcoming : new ArrayList<>();
    }

    /**
     * Because the three lists are never null, isEmpty can be called directly. The result is false
     * only when all three are empty; for example, two past rows and nothing else give true.
     */
    public boolean hasAnySession() {
        return !past.isEmpty() || !today.isEmpty() || !upcoming.isEmpty();
    }
}

/*
 * Jackson bean for a club's accounting settings: two opening amounts, an opening balance date and
 * an exercise close kind kept as a raw string. Null fields are dropped on serialization and
 * unknown JSON properties are ignored on reading.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.time.LocalDate;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubAccountingConfigDto {

    private Long id;
    private LongRefDto club;
    /**
     * `BigDecimal` keeps amounts at exact decimal scale; this bean applies no rounding and no sign
     * rule.
     */
    private BigDecimal openingBalanceAmount;
    private BigDecimal openingCashBalanceAmount;
    /**
     * `LocalDate` carries no time of day or zone, only the calendar date.
     */
    private LocalDate openingBalanceDate;
    /**
     * Any string is accepted here, including null, since the bean does no validation.
     */
    private String exerciseCloseKind;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public LongRefDto getClub() {
        return club;
    }

    public void setClub(final LongRefDto club) {
        this.club = club;
    }

    public BigDecimal getOpeningBalanceAmount() {
        return openingBalanceAmount;
    }

    public void setOpeningBalanceAmount(final BigDecimal openingBalanceAmount) {
        this.openingBalanceAmount = openingBalanceAmount;
    }

    public BigDecimal getOpeningCashBalanceAmount() {
        return openingCashBalanceAmount;
    }

    public void setOpeningCashBalanceAmount(final BigDecimal openingCashBalanceAmount) {
        this.openingCashBalanceAmount = openingCashBalanceAmount;
    }

    public LocalDate getOpeningBalanceDate() {
        return openingBalanceDate;
    }

    public void setOpeningBalanceDate(final LocalDate openingBalanceDate) {
        this.openingBalanceDate = openingBalanceDate;
    }

    public String getExerciseCloseKind() {
        return exerciseCloseKind;
    }

    public void setExerciseCloseKind(final String exerciseCloseKind) {
        this.exerciseCloseKind = exerciseCloseKind;
    }
}

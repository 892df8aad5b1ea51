/*
 * Holds one payment method's line in the club setup summary as a mutable Jackson bean with a
 * label, an optional detail and a usable flag. A null label or detail is left out of the JSON,
 * while usable is always written.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Récapitulatif d'un moyen de paiement du club dans la synthèse de préparation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubSetupPaymentMethodRecapDto {

    private String label;
    private String detail;
    /**
     * A primitive, so it is never omitted, and it reads false until set.
     */
    private boolean usable;

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(final boolean usable) {
        this.usable = usable;
    }
}

/*
 * Carries the changeable workflow state of an enrollment: the validated and cancelled flags and a
 * payment status string.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/** État modifiable d'une adhésion. */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentStateUpdateDto {

    /**
     * The flags are primitive, so a JSON body that omits one is read as false rather than as
     * unchanged; paymentStatus instead stays null when omitted.
     */
    private boolean validated;
    private boolean cancelled;
    private String paymentStatus;

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(final boolean validated) {
        this.validated = validated;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(final String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}

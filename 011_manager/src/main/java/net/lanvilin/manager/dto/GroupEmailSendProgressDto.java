/*
 * Reports the progress of a send run as a current rank, a total and the delivery status of the
 * latest message, with that status nested as its own JSON object.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Avancement d'un envoi d'e-mails (groupé ou individuel) : rang courant, total et état du dernier envoi.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailSendProgressDto {

    /**
     * Both counters are primitive ints, so they default to 0 and are always written; delivery is a
     * reference and is omitted while null.
     */
    private int current;
    private int total;
    private GroupEmailDeliveryStatusDto delivery;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(final int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(final int total) {
        this.total = total;
    }

    public GroupEmailDeliveryStatusDto getDelivery() {
        return delivery;
    }

    public void setDelivery(final GroupEmailDeliveryStatusDto delivery) {
        this.delivery = delivery;
    }
}

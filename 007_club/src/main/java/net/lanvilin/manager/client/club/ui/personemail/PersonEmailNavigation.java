/*
 * Lets other screens open the email module with people preselected. The ids are stored in the
 * model's static pending slot first, and then the activity is opened. Null or empty input does
 * nothing.
 */
package net.lanvilin.manager.client.club.ui.personemail;

import java.util.List;

import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;

/**
 * Ouverture du module d'envoi d'e-mails depuis d'autres vues.
 */
public final class PersonEmailNavigation {

    private PersonEmailNavigation() {
    }

    public static void openForPerson(final Long personId) {
        if (personId == null) {
            return;
        }
        openForPersons(List.of(personId));
    }

    public static void openForPersons(final List<Long> personIds) {
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        PersonEmailModel.setPendingPersonIds(personIds);
        NavigationBridge.openActivity(ClubActivityGroups.personEmailActivity());
    }
}

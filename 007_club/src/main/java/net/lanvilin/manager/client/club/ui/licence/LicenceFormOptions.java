/*
 * Holds the static, shared observable lists that fill the licence form's combos. Each constant is
 * a single instance, so every form that uses one shares the same items. Some lists hold fixed
 * labels, and the rest copy ALL_CHOICES from the util support classes.
 */
package net.lanvilin.manager.client.club.ui.licence;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.util.FfkdaAgeCategorySupport;
import net.lanvilin.manager.util.LicenceEditionStateSupport;
import net.lanvilin.manager.util.MembershipEnrollmentFederationLicenceModeLabels;

/**
 * Choix des combos du formulaire licence.
 */
final class LicenceFormOptions {

    /**
     * Not instantiable; only the static lists are used.
     */
    private LicenceFormOptions() {
        // utility
    }

    /**
     * État de création / renouvellement de la licence.
     */
    static final ObservableList<String> LICENCE_STATE_CHOICES =
            FXCollections.observableArrayList("Création", "Renouvellement");

    /**
     * État d'édition de la licence.
     */
    static final ObservableList<String> EDITION_STATE_CHOICES =
            FXCollections.observableArrayList(LicenceEditionStateSupport.ALL_CHOICES);

    /**
     * Federation licence mode labels, copied once from
     * MembershipEnrollmentFederationLicenceModeLabels.ALL_CHOICES.
     */
    static final ObservableList<String> FEDERATION_LICENCE_MODE_CHOICES =
            FXCollections.observableArrayList(MembershipEnrollmentFederationLicenceModeLabels.ALL_CHOICES);

    /**
     * Two fixed tariff labels, one with insurance and one without.
     */
    static final ObservableList<String> TARIFF_LABEL_CHOICES =
            FXCollections.observableArrayList("Licence avec assurance", "Licence sans assurance");

    /**
     * Category choices come from FfkdaAgeCategorySupport, the same class the controller uses to
     * compute and check categories.
     */
    static final ObservableList<String> CATEGORY_AGE_CHOICES =
            FXCollections.observableArrayList(FfkdaAgeCategorySupport.ALL_CHOICES);
}

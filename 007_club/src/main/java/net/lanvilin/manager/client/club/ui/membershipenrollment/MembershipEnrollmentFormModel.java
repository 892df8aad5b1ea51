/*
 * Binds a MembershipEnrollmentFxo to the enrollment form view. Most labels are one-way bound to
 * fxo properties, the medical-certificate comment is bound both ways, and the three lists show the
 * fxo's own observable lists. Two listeners keep the validation toggles and the category combo in
 * step with the fxo. unbind undoes bind step by step, removing the exact listener instances stored
 * in fields by bind. syncCategorySelection realigns the combo with the fxo's category id after the
 * choices change.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;

import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.dto.MembershipEnrollmentCategoryChoiceDto;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class MembershipEnrollmentFormModel
        extends DefaultObjectModel<
        MembershipEnrollmentFormModel, MembershipEnrollmentFormView, MembershipEnrollmentFxo> {

    /**
     * Held in a field so unbind can remove this same listener instance; the same goes for
     * categorySync.
     */
    private InvalidationListener validationSync;

    private ChangeListener<MembershipEnrollmentCategoryChoiceDto> categorySync;

    @Override
    protected void bind() {
        final MembershipEnrollmentFormView v = view();
        final MembershipEnrollmentFxo fxo = object();
        v.confirmationReferenceLabel().textProperty().bind(fxo.confirmationReferenceProperty());
        v.personDisplayNameLabel().textProperty().bind(fxo.personDisplayNameProperty());
        v.editLinkedPersonButton().disableProperty().bind(fxo.personIdProperty().isNull());
        v.existingMemberLabel().textProperty().bind(fxo.existingMemberLabelProperty());
        v.acceptedInternalRulesAtLabel().textProperty().bind(fxo.acceptedInternalRulesAtLabelProperty());
        v.acceptedTermsAtLabel().textProperty().bind(fxo.acceptedTermsAtLabelProperty());
        // Recomputed on every payment method change; a null or blank method shows "—".
        v.paymentMethodLabel()
                .textProperty()
                .bind(
                        Bindings.createStringBinding(
                                () -> MembershipEnrollmentLabels.paymentMethodLabel(fxo.paymentMethodProperty().get()),
                                fxo.paymentMethodProperty()));
        v.paidAmountLabel().textProperty().bind(fxo.paidAmountLabelProperty());
        v.suggestedContributionLabel().textProperty().bind(fxo.suggestedContributionLabelProperty());
        // Boutons suivis par l'état, sans liaison : un bouton à bascule lié ne peut plus être cliqué.
        validationSync = obs -> {
            // For example, validated with no cancellation selects only the "on" toggle, and a
            // cancellation selects only the cancelled toggle, whatever the validated value.
            v.validatedOnToggle().setSelected(fxo.validatedProperty().get() && !fxo.cancelledProperty().get());
            v.validatedOffToggle().setSelected(!fxo.validatedProperty().get() && !fxo.cancelledProperty().get());
            v.validatedCancelledToggle().setSelected(fxo.cancelledProperty().get());
        };
        fxo.validatedProperty().addListener(validationSync);
        fxo.cancelledProperty().addListener(validationSync);
        // Run once now so the toggles show the current state before any property changes.
        validationSync.invalidated(null);
        v.paymentStatusLabel().textProperty().bind(fxo.paymentStatusLabelProperty());
        v.balanceSummaryLabel().textProperty().bind(fxo.balanceSummaryLabelProperty());
        v.statusLabel().textProperty().bind(fxo.statusProperty());
        v.enrolledAtLabel().textProperty().bind(fxo.enrolledAtLabelProperty());
        v.billingNameLabel().textProperty().bind(fxo.billingNameProperty());
        v.billingEmailLabel().textProperty().bind(fxo.billingEmailProperty());
        v.billingAddressLabel().textProperty().bind(fxo.billingAddressProperty());
        v.medicalCertificateCommentArea()
                .textProperty()
                .bindBidirectional(fxo.medicalCertificateModeCommentProperty());
        v.referentsList().setItems(fxo.referentLines());
        v.documentsList().setItems(fxo.documents());
        v.paymentsList().setItems(fxo.payments());
        v.wireCategoryChoices(fxo.categoryChoices());
        // The combo writes to the fxo in one direction only; a cleared selection or a choice
        // without an id leaves the fxo's category id unchanged.
        categorySync = (obs, oldV, newV) -> {
            if (newV != null && newV.getId() != null) {
                fxo.membershipCategoryIdProperty().set(newV.getId());
            }
        };
        v.categoryComboBox().valueProperty().addListener(categorySync);
    }

    @Override
    protected void unbind() {
        final MembershipEnrollmentFormView v = view();
        final MembershipEnrollmentFxo fxo = object();
        v.confirmationReferenceLabel().textProperty().unbind();
        v.personDisplayNameLabel().textProperty().unbind();
        v.editLinkedPersonButton().disableProperty().unbind();
        v.existingMemberLabel().textProperty().unbind();
        v.acceptedInternalRulesAtLabel().textProperty().unbind();
        v.acceptedTermsAtLabel().textProperty().unbind();
        v.paymentMethodLabel().textProperty().unbind();
        v.paidAmountLabel().textProperty().unbind();
        v.suggestedContributionLabel().textProperty().unbind();
        fxo.validatedProperty().removeListener(validationSync);
        fxo.cancelledProperty().removeListener(validationSync);
        v.paymentStatusLabel().textProperty().unbind();
        v.balanceSummaryLabel().textProperty().unbind();
        v.statusLabel().textProperty().unbind();
        v.enrolledAtLabel().textProperty().unbind();
        v.billingNameLabel().textProperty().unbind();
        v.billingEmailLabel().textProperty().unbind();
        v.billingAddressLabel().textProperty().unbind();
        v.medicalCertificateCommentArea()
                .textProperty()
                .unbindBidirectional(fxo.medicalCertificateModeCommentProperty());
        // Null items detach the views from the fxo's lists.
        v.referentsList().setItems(null);
        v.documentsList().setItems(null);
        v.paymentsList().setItems(null);
        v.categoryComboBox().valueProperty().removeListener(categorySync);
        v.wireCategoryChoices(List.of());
    }

    public void loadObject(final MembershipEnrollmentFxo fxo) {
        // A null fxo is replaced by a fresh empty one, so the model always has an object to bind.
        object(fxo != null ? fxo : new MembershipEnrollmentFxo());
    }

    /**
     * After rewiring the choices, a null category id clears the selection. A combo already showing
     * that id is left alone, which avoids firing categorySync again. Otherwise the first choice
     * with that id is selected, and if none matches, the selection is left as it was.
     */
    void syncCategorySelection() {
        view().wireCategoryChoices(object().categoryChoices());
        final Long categoryId = object().membershipCategoryIdProperty().get();
        if (categoryId == null) {
            view().categoryComboBox().getSelectionModel().clearSelection();
            return;
        }
        final MembershipEnrollmentCategoryChoiceDto selected =
                view().categoryComboBox().getSelectionModel().getSelectedItem();
        if (selected != null && categoryId.equals(selected.getId())) {
            return;
        }
        for (final MembershipEnrollmentCategoryChoiceDto choice : object().categoryChoices()) {
            if (categoryId.equals(choice.getId())) {
                view().categoryComboBox().getSelectionModel().select(choice);
                return;
            }
        }
    }
}

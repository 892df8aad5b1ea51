/*
 * Drives a JavaFX membership enrollment form: it turns button, list, toggle and combo events into
 * changes on the enrollment FXO held by the model, and sends server work (edit-form previews,
 * downloads, status email) to the MembershipEnrollmentCrudModel taken from the local facade. Most
 * of the code keeps the in-memory payment lines consistent: adding, cloning, refunding or removing
 * a line re-numbers the pending cheque instalments, re-dates them from October 5 of the current
 * year, re-splits the remaining balance across them and re-sorts the list. After each such change
 * the view list and the live totals are refreshed. openDraft and applyEditForm push FXO values
 * back into the combos and toggles; collectContentUpdate pulls them back out before mapping to a
 * DTO.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Month;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import javafx.collections.FXCollections;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxmapper.MembershipEnrollmentFxMapper;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentPaymentFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.common.ui.FormBinaryDownloadSupport;
import net.lanvilin.manager.client.common.ui.person.PersonFormDialog;
import net.lanvilin.manager.dto.MembershipEnrollmentContentUpdateDto;
import net.lanvilin.manager.dto.MembershipEnrollmentEditFormDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Wires membership enrollment form events to FXO state and shared crud commands.
 */
public final class MembershipEnrollmentFormController extends AbstractController<MembershipEnrollmentFormModel, MembershipEnrollmentFormView> {

    /**
     * Bundle name given to ClubI18n.text for every alert and combo label looked up here.
     */
    private static final String I18N = "membership";

    /** Maximum pending non-refund payment lines. */
    private static final int MAX_PENDING_PAYMENTS = 10;

    /**
     * Host passed to PersonFormDialog; stays null until setLinkedPersonEditSupport is called, and
     * while null the edit-person button does nothing.
     */
    private DefaultObjectModel<?, ?, ?> linkedPersonWaveHost;

    /**
     * Optional callback run with the saved PersonDto after the linked person dialog saves.
     */
    private Consumer<PersonDto> linkedPersonSavedHandler;

    /**
     * Create controller.
     *
     * @param view form view
     *
     * @throws CoreException initialisation failure
     */
    public MembershipEnrollmentFormController(final MembershipEnrollmentFormView view) throws CoreException {
        // Event wiring happens later, in initEventHandlers.
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventHandlers() throws CoreException {
        view().downloadDocumentButton().setOnAction(e -> onDownloadDocument());
        view().downloadInvoiceButton().setOnAction(e -> onDownloadInvoice());
        view().resendStatusEmailButton().setOnAction(e -> onResendStatusEmail());

        view().editLinkedPersonButton().setOnAction(e -> openLinkedPersonEdit());

        // A double click on a document row downloads it, like the download button.
        view().documentsList().setOnMouseClicked(e -> {
            if (e.getClickCount() == 2) {
                onDownloadDocument();
            }
        });
        // Keeps the download button enabled only for a selected row that has stored file data and
        // a document id.
        view().documentsList().getSelectionModel().selectedItemProperty().addListener(
                (obs, o, n) -> updateDownloadButtonState(n)
        );

        view().categoryComboBox().valueProperty().addListener((obs, oldCat, newCat) -> {
            if (newCat == null || newCat.getId() == null) {
                return;
            }
            // Sans catégorie avant : c'est le formulaire rechargé qui la remet (syncCategorySelection), pas un choix.
            if (oldCat == null || newCat.getId().equals(oldCat.getId())) {
                return;
            }
            requestEditFormPreview(newCat.getId());
        });

        // Any choice changed in the edit panels re-requests the form for the category already on
        // the FXO, so dependent options are recomputed.
        view().editPanels().onChoiceChanged(() ->
                requestEditFormPreview(model().object().membershipCategoryIdProperty().get()));

        view().addPaymentButton().setOnAction(e -> onAddPayment(false));
        view().addRefundButton().setOnAction(e -> onAddRefund());
        view().removePaymentButton().setOnAction(e -> onRemovePayment());

        // Each of the three status toggles writes both flags, clearing one before setting the
        // other, so validated and cancelled are never true at the same moment.
        view().validatedOffToggle().setOnAction(e -> {
            model().object().validatedProperty().set(false);
            model().object().cancelledProperty().set(false);
        });
        view().validatedOnToggle().setOnAction(e -> {
            model().object().cancelledProperty().set(false);
            model().object().validatedProperty().set(true);
        });
        view().validatedCancelledToggle().setOnAction(e -> {
            model().object().validatedProperty().set(false);
            model().object().cancelledProperty().set(true);
        });

        // Toggle to FXO direction: the selected toggle's String user data becomes the licence
        // mode; a cleared selection leaves the mode as it was.
        view().federationLicenceToggleGroup().selectedToggleProperty().addListener((obs, o, n) -> {
            if (n != null) {
                Object data = n.getUserData();
                if (data instanceof String mode) {
                    model().object().federationLicenceModeProperty().set(mode);
                }
            }
        });
        // FXO to toggle direction: mode changes from any source, such as loading a draft, reselect
        // the matching toggle.
        model().object().federationLicenceModeProperty().addListener((obs, o, n) ->
                syncFederationLicenceToggleSelection(n));

    }

    /** Redemande le formulaire pour ce type d'adhésion, les choix en cours envoyés comme brouillon. */
    private void requestEditFormPreview(final Long categoryId) {
        // Unsaved enrollments (no form id) get no preview. Otherwise the current form state goes
        // as a draft with the candidate category swapped in, so choices already made survive the
        // reload.
        Long enrollmentId = model().object().formIdProperty().get();
        if (enrollmentId != null) {
            var previewState = collectContentUpdate();
            previewState.setMembershipCategoryId(categoryId);
            model().localFacade().retrieve(MembershipEnrollmentCrudModel.class)
                    .loadEditFormForCategory(enrollmentId, categoryId, previewState);
        }
    }

    /** Select federation licence segmented toggle from FXO mode value. */
    void syncFederationLicenceToggleSelection(final String mode) {
        // Null or blank mode counts as NONE, and any value other than EDITED or EXTERNAL also
        // selects the NONE toggle.
        String resolved = mode == null || mode.isBlank() ? "NONE" : mode;
        var target = switch (resolved) {
            case "EDITED" -> view().federationLicenceEditedToggle();
            case "EXTERNAL" -> view().federationLicenceExternalToggle();
            default -> view().federationLicenceNoneToggle();
        };
        view().federationLicenceToggleGroup().selectToggle(target);
    }

    /**
     * A null answer from the prompt means the user cancelled, so no line is added.
     */
    private void onAddRefund() {
        String method = view().promptRefundMethod();
        if (method == null) {
            return;
        }
        onAddRefundPayment(method);
    }

    private void onAddRefundPayment(final String method) {
        MembershipEnrollmentPaymentFxo payment = new MembershipEnrollmentPaymentFxo();
        // Method is trimmed and upper-cased; blank falls back to CHEQUE. For example " virement "
        // becomes "VIREMENT".
        String resolved = method == null || method.isBlank() ? "CHEQUE" : method.trim().toUpperCase();
        payment.paymentMethodProperty().set(resolved);
        payment.receivedAtProperty().set(LocalDate.now());
        // Refund lines never carry instalment data, so index, count and expected encashment are
        // cleared.
        payment.checkInstallmentIndexProperty().set(null);
        payment.checkInstallmentCountProperty().set(null);
        payment.expectedEncashmentAtProperty().set(null);
        // Immediate refund methods count as cashed today and VALIDATED; all other methods stay
        // PENDING until confirmed. The amount is left unset here.
        if (MembershipEnrollmentLabels.isImmediateRefundMethod(resolved)) {
            payment.encashedAtProperty().set(LocalDate.now());
            payment.statusProperty().set("VALIDATED");
        } else {
            payment.statusProperty().set("PENDING");
        }
        model().object().payments().add(payment);
        view().paymentsList().getSelectionModel().select(payment);
        view().refreshPaymentList();
        refreshLivePaymentTotals();
    }

    /**
     * Adds a pending payment line. When the selected line is a non-refund cheque-like payment, the
     * new line copies it as the next cheque in a series.
     */
    private void onAddPayment(final boolean refund) {
        if (!refund && pendingNonRefundPayments().size() >= MAX_PENDING_PAYMENTS) {
            return;
        }
        MembershipEnrollmentPaymentFxo selected = view().paymentsList().getSelectionModel().getSelectedItem();
        MembershipEnrollmentPaymentFxo payment = new MembershipEnrollmentPaymentFxo();
        // The method starts from the enrollment's chosen payment method, or CHEQUE when none is
        // set.
        payment.paymentMethodProperty().set(resolveDefaultPaymentMethod());
        payment.statusProperty().set("PENDING");
        payment.receivedAtProperty().set(null);
        payment.checkInstallmentIndexProperty().set(null);
        payment.checkInstallmentCountProperty().set(null);

        // Cloning needs a selected line whose method requires cheque details and whose amount is
        // not a refund.
        boolean clonedFromCheque = !refund
                && selected != null
                && MembershipEnrollmentLabels.requiresCheckDetails(selected.paymentMethodProperty().get())
                && !MembershipEnrollmentLabels.isRefundAmount(selected.amountProperty().get());

        if (clonedFromCheque) {
            payment.paymentMethodProperty().set(selected.paymentMethodProperty().get());
            payment.checkBankNameProperty().set(selected.checkBankNameProperty().get());
            // Copies the bank and received date and bumps the cheque number, so a series of
            // cheques can be entered quickly.
            payment.checkNumberProperty().set(incrementCheckNumber(selected.checkNumberProperty().get()));
            if (selected.receivedAtProperty().get() != null) {
                payment.receivedAtProperty().set(selected.receivedAtProperty().get());
            }
        }

        model().object().payments().add(payment);
        if (!refund) {
            // Recomputes instalment numbers, dates and amounts with the new line included.
            applyAmountsAfterPaymentChange();
            // Set after applyAmountsAfterPaymentChange because that call overwrites expected
            // encashment for pending CHEQUE lines; the clone ends up one month after its source.
            if (clonedFromCheque && selected.expectedEncashmentAtProperty().get() != null) {
                payment.expectedEncashmentAtProperty().set(selected.expectedEncashmentAtProperty().get().plusMonths(1));
            }
        }
        view().paymentsList().getSelectionModel().select(payment);
        view().refreshPaymentList();
        refreshLivePaymentTotals();
    }

    private String resolveDefaultPaymentMethod() {
        String chosen = model().object().paymentMethodProperty().get();
        // A blank value or the dash placeholder means no method was chosen.
        if (chosen != null && !chosen.isBlank() && !"—".equals(chosen.trim())) {
            return chosen.trim().toUpperCase();
        }
        return "CHEQUE";
    }

    private List<MembershipEnrollmentPaymentFxo> pendingNonRefundPayments() {
        // Pending lines that are not refunds. Their count is what MAX_PENDING_PAYMENTS limits, and
        // a single such line is what applyAmountsAfterPaymentChange fills with the balance.
        return model().object().payments().stream()
                .filter(payment -> payment != null
                        && "PENDING".equals(payment.statusProperty().get())
                        && !MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get()))
                .toList();
    }

    private List<MembershipEnrollmentPaymentFxo> pendingChequePayments() {
        List<MembershipEnrollmentPaymentFxo> payments = model().object().payments();
        // Uses indexed access so the comparator can break ties by each line's position in the full
        // payment list.
        return IntStream.range(0, payments.size())
                .mapToObj(payments::get)
                .filter(payment -> payment != null
                        && "PENDING".equals(payment.statusProperty().get())
                        && !MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get())
                        && "CHEQUE".equalsIgnoreCase(payment.paymentMethodProperty().get()))
                .sorted((left, right) -> compareChequeInstallmentOrder(left, right, payments))
                .toList();
    }

    /**
     * Orders cheques by expected encashment date, with dated lines before undated ones, then by
     * instalment index (a missing index sorts last via Integer.MAX_VALUE), then by position in the
     * list.
     */
    private static int compareChequeInstallmentOrder(final MembershipEnrollmentPaymentFxo left,
                                                     final MembershipEnrollmentPaymentFxo right,
                                                     final List<MembershipEnrollmentPaymentFxo> payments) {
        LocalDate leftDate = left.expectedEncashmentAtProperty().get();
        LocalDate rightDate = right.expectedEncashmentAtProperty().get();
        if (leftDate != null && rightDate != null) {
            int dateCompare = leftDate.compareTo(rightDate);
            if (dateCompare != 0) {
                return dateCompare;
            }
        } else if (leftDate != null) {
            return -1;
        } else if (rightDate != null) {
            return 1;
        }
        int leftIndex = left.checkInstallmentIndexProperty().get() != null
                ? left.checkInstallmentIndexProperty().get() : Integer.MAX_VALUE;
        int rightIndex = right.checkInstallmentIndexProperty().get() != null
                ? right.checkInstallmentIndexProperty().get() : Integer.MAX_VALUE;
        if (leftIndex != rightIndex) {
            return Integer.compare(leftIndex, rightIndex);
        }
        return Integer.compare(payments.indexOf(left), payments.indexOf(right));
    }

    void sortPaymentsForDisplay() {
        // Display order puts all non-refund lines before refunds; inside each group the cheque
        // instalment order applies. A null line compares equal to anything.
        FXCollections.sort(model().object().payments(), (left, right) -> {
            if (left == null || right == null) {
                return 0;
            }
            boolean leftRefund = MembershipEnrollmentLabels.isRefundAmount(left.amountProperty().get());
            boolean rightRefund = MembershipEnrollmentLabels.isRefundAmount(right.amountProperty().get());
            if (leftRefund != rightRefund) {
                return leftRefund ? 1 : -1;
            }
            return compareChequeInstallmentOrder(left, right, model().object().payments());
        });
    }

    private void syncChequeInstallmentMetadata() {
        // First clears instalment index and count on every line that is not a pending, non-refund,
        // cheque-detail payment, so stale numbering cannot remain after a status or method change.
        for (MembershipEnrollmentPaymentFxo payment : model().object().payments()) {
            if (payment == null
                    || !"PENDING".equals(payment.statusProperty().get())
                    || MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get())
                    || !MembershipEnrollmentLabels.requiresCheckDetails(payment.paymentMethodProperty().get())) {
                payment.checkInstallmentIndexProperty().set(null);
                payment.checkInstallmentCountProperty().set(null);
            }
        }
        // Pending CHEQUE lines come back sorted by their current date and index, so renumbering
        // keeps the existing order.
        List<MembershipEnrollmentPaymentFxo> pendingCheques = pendingChequePayments();
        int count = pendingCheques.size();
        for (int index = 0; index < pendingCheques.size(); index++) {
            MembershipEnrollmentPaymentFxo payment = pendingCheques.get(index);
            // Numbers cheques 1..n, stores n as the count, and re-derives each expected encashment
            // date from its new index. For example, the third of three cheques gets index 3, count
            // 3 and December 5.
            payment.checkInstallmentIndexProperty().set(index + 1);
            payment.checkInstallmentCountProperty().set(count);
            payment.expectedEncashmentAtProperty().set(expectedEncashmentAt(index + 1));
        }
        // Re-sorts the observable list so the view shows the new instalment order.
        sortPaymentsForDisplay();
    }

    private void redistributePendingChequeAmounts() {
        List<MembershipEnrollmentPaymentFxo> pendingCheques = pendingChequePayments();
        if (pendingCheques.isEmpty()) {
            return;
        }
        // Balance still owed after validated payments and pending non-cheque payments, floored at
        // zero.
        BigDecimal balance = remainingBalanceForChequeAllocation();
        // Cheques whose method needs a received date and already has one are treated as physically
        // received: their amounts stay as typed.
        List<MembershipEnrollmentPaymentFxo> frozenCheques = pendingCheques.stream()
                .filter(MembershipEnrollmentFormController::isPendingPaperReceivedFrozen)
                .toList();
        List<MembershipEnrollmentPaymentFxo> autoCheques = pendingCheques.stream()
                .filter(payment -> !isPendingPaperReceivedFrozen(payment))
                .toList();
        // With every cheque frozen there is nothing to recompute.
        if (autoCheques.isEmpty()) {
            return;
        }
        BigDecimal frozenTotal = BigDecimal.ZERO;
        for (MembershipEnrollmentPaymentFxo payment : frozenCheques) {
            if (payment.amountProperty().get() != null) {
                frozenTotal = frozenTotal.add(payment.amountProperty().get());
            }
        }
        // Only what the frozen cheques do not cover is split, never below zero. For example, due
        // 300, validated 50 and a frozen cheque of 100 leave 150 for two automatic cheques, so
        // each gets 75.00.
        BigDecimal autoBalance = balance.subtract(frozenTotal).max(BigDecimal.ZERO);
        int count = autoCheques.size();
        for (int index = 0; index < autoCheques.size(); index++) {
            MembershipEnrollmentPaymentFxo payment = autoCheques.get(index);
            // When nothing remains, automatic cheques are set to 0.00 instead of keeping their old
            // amounts.
            if (autoBalance.compareTo(BigDecimal.ZERO) > 0) {
                payment.amountProperty().set(installmentAmount(autoBalance, count, index + 1));
            } else {
                payment.amountProperty().set(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP));
            }
        }
    }

    private static boolean isPendingPaperReceivedFrozen(final MembershipEnrollmentPaymentFxo payment) {
        // Frozen status only applies to pending non-refund lines with an amount, and only to
        // methods that need a received date.
        if (!isPendingNonRefundPayment(payment)) {
            return false;
        }
        if (!MembershipEnrollmentLabels.requiresReceivedAt(payment.paymentMethodProperty().get())) {
            return false;
        }
        return payment.receivedAtProperty().get() != null;
    }

    private BigDecimal remainingBalanceForChequeAllocation() {
        // Pending cheques are left out because their amounts are what is being recomputed.
        return remainingBalanceForPayments(payment -> isPendingChequePayment(payment));
    }

    private BigDecimal remainingBalanceForPayments(final Predicate<MembershipEnrollmentPaymentFxo> excludePending) {
        // A missing amount due counts as zero.
        BigDecimal amountDue = model().object().amountDueProperty().get() != null
                ? model().object().amountDueProperty().get()
                : BigDecimal.ZERO;
        // Amount due minus validated non-refund payments minus pending non-refund lines the
        // predicate does not exclude, clamped at zero so overpayment never yields a negative
        // target.
        return amountDue
                .subtract(validatedNonRefundPaid())
                .subtract(pendingNonRefundRecordedExcluding(excludePending))
                .max(BigDecimal.ZERO);
    }

    private BigDecimal pendingNonRefundRecordedExcluding(final Predicate<MembershipEnrollmentPaymentFxo> excludePending) {
        BigDecimal total = BigDecimal.ZERO;
        for (MembershipEnrollmentPaymentFxo payment : model().object().payments()) {
            if (!isPendingNonRefundPayment(payment)) {
                continue;
            }
            // A null predicate excludes nothing, so every pending non-refund amount is counted.
            if (excludePending != null && excludePending.test(payment)) {
                continue;
            }
            total = total.add(payment.amountProperty().get());
        }
        return total;
    }

    private static boolean isPendingNonRefundPayment(final MembershipEnrollmentPaymentFxo payment) {
        // Requires a non-null amount, which lets callers add the amount without a null check.
        return payment != null
                && "PENDING".equals(payment.statusProperty().get())
                && !MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get())
                && payment.amountProperty().get() != null;
    }

    private static boolean isPendingChequePayment(final MembershipEnrollmentPaymentFxo payment) {
        // Matches the literal CHEQUE method in any case, which can be narrower than
        // requiresCheckDetails.
        return isPendingNonRefundPayment(payment)
                && "CHEQUE".equalsIgnoreCase(payment.paymentMethodProperty().get());
    }

    private void applyAmountsAfterPaymentChange() {
        // Instalment numbering is refreshed first, so the cheque list below reflects the current
        // lines.
        syncChequeInstallmentMetadata();
        // With pending cheques, the cheques absorb the balance and other pending lines keep their
        // amounts.
        if (!pendingChequePayments().isEmpty()) {
            redistributePendingChequeAmounts();
            return;
        }
        List<MembershipEnrollmentPaymentFxo> pending = pendingNonRefundPayments();
        // With no cheques and exactly one pending line, that line is set to the remaining balance,
        // unless it is frozen or nothing is left to pay. With two or more such lines, amounts are
        // left to the user.
        if (pending.size() == 1) {
            MembershipEnrollmentPaymentFxo onlyPending = pending.getFirst();
            if (isPendingPaperReceivedFrozen(onlyPending)) {
                return;
            }
            // Excludes the line itself so its current amount does not reduce the balance it is
            // being set to.
            BigDecimal balance = remainingBalanceForPayments(payment -> payment == onlyPending);
            if (balance.compareTo(BigDecimal.ZERO) > 0) {
                onlyPending.amountProperty().set(balance.setScale(2, RoundingMode.HALF_UP));
            }
        }
    }

    private BigDecimal validatedNonRefundPaid() {
        BigDecimal paid = BigDecimal.ZERO;
        for (MembershipEnrollmentPaymentFxo payment : model().object().payments()) {
            // Only VALIDATED non-refund lines with an amount count as paid.
            if (payment == null || !"VALIDATED".equals(payment.statusProperty().get())) {
                continue;
            }
            if (MembershipEnrollmentLabels.isRefundAmount(payment.amountProperty().get())) {
                continue;
            }
            if (payment.amountProperty().get() != null) {
                paid = paid.add(payment.amountProperty().get());
            }
        }
        return paid;
    }

    private static BigDecimal installmentAmount(final BigDecimal total, final int count, final int index) {
        // A null total, a count below one or an index below one yields plain zero.
        if (total == null || count < 1 || index < 1) {
            return BigDecimal.ZERO;
        }
        // Every instalment but the last gets the total divided by count, rounded half-up to cents;
        // the last takes the remainder so the sum is exact. For example, 100 over 3 gives 33.33,
        // 33.33 and 33.34.
        BigDecimal base = total.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP);
        if (index < count) {
            return base;
        }
        return total.subtract(base.multiply(BigDecimal.valueOf(count - 1L)));
    }

    private void onRemovePayment() {
        MembershipEnrollmentPaymentFxo selected = view().paymentsList().getSelectionModel().getSelectedItem();
        // Validated lines cannot be removed; with no selection nothing happens.
        if (selected != null && !"VALIDATED".equals(selected.statusProperty().get())) {
            model().object().payments().remove(selected);
            applyAmountsAfterPaymentChange();
            // Clears the editor, since the line it showed is gone.
            view().bindPaymentEditor(null);
            view().refreshPaymentList();
            refreshLivePaymentTotals();
        }
    }

    /** Add automatic refund line when balance becomes negative. */
    void maybeAutoRefund() {
        // A negative balance, meaning overpayment, adds one pending cheque refund line carrying
        // that negative amount. Totals are refreshed either way.
        BigDecimal balance = model().object().balanceProperty().get();
        if (balance != null && balance.compareTo(BigDecimal.ZERO) < 0) {
            MembershipEnrollmentPaymentFxo refund = new MembershipEnrollmentPaymentFxo();
            refund.paymentMethodProperty().set("CHEQUE");
            refund.statusProperty().set("PENDING");
            refund.amountProperty().set(balance);
            refund.receivedAtProperty().set(LocalDate.now());
            refund.checkInstallmentIndexProperty().set(null);
            refund.checkInstallmentCountProperty().set(null);
            refund.expectedEncashmentAtProperty().set(null);
            model().object().payments().add(refund);
            view().paymentsList().getSelectionModel().select(refund);
            view().refreshPaymentList();
        }
        refreshLivePaymentTotals();
    }

    private LocalDate expectedEncashmentAt(final int installmentIndex) {
        // Indexes below one give no date.
        if (installmentIndex < 1) {
            return null;
        }
        // Dates start on October 5 of the current calendar year and step by one month per
        // instalment: index 1 is October 5 and index 4 is January 5 of the next year.
        int seasonYear = LocalDate.now().getYear();
        return LocalDate.of(seasonYear, Month.OCTOBER, 5).plusMonths(installmentIndex - 1L);
    }

    private static String incrementCheckNumber(final String value) {
        // Blank input gives an empty string, and a value that does not end in digits is returned
        // trimmed but otherwise unchanged.
        if (value == null || value.isBlank()) {
            return "";
        }
        String raw = value.trim();
        // The lazy prefix with a greedy digit group captures the whole trailing run of digits.
        Matcher matcher = Pattern.compile("^(.*?)(\\d+)$").matcher(raw);
        if (!matcher.matches()) {
            return raw;
        }
        String prefix = matcher.group(1);
        String digits = matcher.group(2);
        // A digit run too large for int makes Integer.parseInt throw NumberFormatException.
        int next = Integer.parseInt(digits) + 1;
        // A leading zero keeps the original width, so "A0099" becomes "A0100"; without one the
        // number is not padded, so "12" becomes "13". When the value overflows the width, as in
        // "099" becoming "100", the result is just longer.
        String nextDigits = digits.length() > 1 && digits.startsWith("0")
                ? String.format("%0" + digits.length() + "d", next)
                : String.valueOf(next);
        return prefix + nextDigits;
    }

    void refreshPaymentInstallmentMetadata() {
        // Renumbers, re-dates and re-sorts the cheques, then redraws the list; amounts are not
        // redistributed here.
        syncChequeInstallmentMetadata();
        view().refreshPaymentList();
    }

    void refreshExpectedEncashmentAt(final MembershipEnrollmentPaymentFxo payment) {
        // Only lines that have an instalment index get a computed date.
        if (payment == null || payment.checkInstallmentIndexProperty().get() == null) {
            return;
        }
        payment.expectedEncashmentAtProperty().set(expectedEncashmentAt(payment.checkInstallmentIndexProperty().get()));
    }

    /**
     * Load an enrollment FXO into the form and refresh document selection.
     *
     * @param fxo enrollment form object
     */
    void openDraft(final MembershipEnrollmentFxo fxo) {
        // Loading the object comes first, because the combo, category and toggle syncs below read
        // it.
        model().loadObject(fxo);
        view().documentsList().getSelectionModel().clearSelection();
        updateDownloadButtonState(null);
        // Invoice download and the status email both need a saved enrollment id.
        view().downloadInvoiceButton().setDisable(fxo == null || fxo.formIdProperty().get() == null);
        view().resendStatusEmailButton().setDisable(fxo == null || fxo.formIdProperty().get() == null);
        syncDocumentCombos(fxo);
        model().syncCategorySelection();
        syncFederationLicenceToggleSelection(fxo != null ? fxo.federationLicenceModeProperty().get() : null);
    }

    /**
     * Apply option lists loaded for a membership category.
     *
     * @param editForm server option catalogue
     */
    void applyEditForm(final MembershipEnrollmentEditFormDto editForm) {
        // A null catalogue leaves the form untouched.
        if (editForm == null) {
            return;
        }
        // New option lists can replace combo values, so category, document combos, instalments,
        // totals and the licence toggle are all re-synced afterwards.
        view().editPanels().applyEditForm(editForm);
        model().syncCategorySelection();
        syncDocumentCombos(model().object());
        syncChequeInstallmentMetadata();
        refreshLivePaymentTotals();
        syncFederationLicenceToggleSelection(model().object().federationLicenceModeProperty().get());
    }

    /**
     * Does nothing; photo bytes are not used by this form.
     *
     * @param bytes photo bytes
     * @param mimeType MIME type
     */
    void applyPersonPhotoBytes(final byte[] bytes, final String mimeType) {
    }

    /**
     * Collect form state for content update.
     *
     * @return DTO for draft persistence
     */
    MembershipEnrollmentContentUpdateDto collectContentUpdate() {
        // Combo values are written into the FXO first, so the mapper sees the current document
        // choices.
        MembershipEnrollmentFxo fxo = model().object();
        collectDocumentFields(fxo);
        // The crud model retrieved from the facade also serves as the FXO-to-DTO mapper.
        MembershipEnrollmentFxMapper mapper = model().localFacade()
                .retrieve(MembershipEnrollmentCrudModel.class);
        MembershipEnrollmentContentUpdateDto dto = mapper.toContentUpdateDto(fxo);
        // Edit-panel choices are not on the FXO, so the panels write them into the DTO directly.
        view().editPanels().collectInto(dto);
        return dto;
    }

    /**
     * Save download bytes from view when content loader returns data.
     *
     * @param data file bytes
     * @param fileName suggested name
     * @param mimeType MIME type
     */
    void promptSaveDownloadedFile(final byte[] data, final String fileName, final String mimeType) {
        // The owner window may be null when the view is not in a scene.
        FormBinaryDownloadSupport.promptSave(ownerWindow(), data, mimeType, fileName);
    }

    private void collectDocumentFields(final MembershipEnrollmentFxo fxo) {
        // Maps combo display text to stored values by prefix or substring. A value matching no
        // branch, or a null value, leaves the FXO field as it was.
        String medical = view().medicalCertificateModeComboBox().getValue();
        if (medical != null && medical.startsWith("QUESTIONNAIRE")) {
            fxo.medicalCertificateModeProperty().set("QUESTIONNAIRE_ALL_NO");
        } else if (medical != null && medical.startsWith("CERTIFICATE")) {
            fxo.medicalCertificateModeProperty().set("CERTIFICATE_FILE");
        } else if (medical != null && medical.contains("majeur")) {
            fxo.medicalCertificateModeProperty().set("Adhérent majeur");
        }
        String parental = view().parentalAuthorizationComboBox().getValue();
        // "n'autorise" must be checked first: it also contains "autorise"
        if (parental != null && parental.contains("n'autorise")) {
            fxo.parentalAuthorizationProperty().set("Non, je n'autorise pas");
        } else if (parental != null && parental.contains("autorise")) {
            fxo.parentalAuthorizationProperty().set("Oui, j'autorise");
        } else if (parental != null && parental.contains("majeur")) {
            fxo.parentalAuthorizationProperty().set("Adhérent majeur");
        }
        // Only texts containing "Accord" or "Refus" change the stored image-rights value.
        String imageRights = view().imageRightsComboBox().getValue();
        if (imageRights != null && imageRights.contains("Accord")) {
            fxo.imageRightsProperty().set("Accordé");
        } else if (imageRights != null && imageRights.contains("Refus")) {
            fxo.imageRightsProperty().set("Refusé");
        }
    }

    private void syncDocumentCombos(final MembershipEnrollmentFxo fxo) {
        if (fxo == null) {
            return;
        }
        // Reverse of collectDocumentFields. Any medical value other than the two codes shows the
        // adult label.
        String medical = fxo.medicalCertificateModeProperty().get();
        if ("QUESTIONNAIRE_ALL_NO".equals(medical)) {
            view().medicalCertificateModeComboBox().setValue("QUESTIONNAIRE_ALL_NO");
        } else if ("CERTIFICATE_FILE".equals(medical)) {
            view().medicalCertificateModeComboBox().setValue("CERTIFICATE_FILE");
        } else {
            view().medicalCertificateModeComboBox().setValue(ClubI18n.text(I18N, "enrollment.medical.adult"));
        }
        // Parental values other than the two stored answers show the label read from the medical
        // adult key.
        String parental = fxo.parentalAuthorizationProperty().get();
        if ("Oui, j'autorise".equals(parental)) {
            view().parentalAuthorizationComboBox().setValue(ClubI18n.text(I18N, "enrollment.parental.granted"));
        } else if ("Non, je n'autorise pas".equals(parental)) {
            view().parentalAuthorizationComboBox().setValue(ClubI18n.text(I18N, "enrollment.parental.denied"));
        } else {
            view().parentalAuthorizationComboBox().setValue(ClubI18n.text(I18N, "enrollment.medical.adult"));
        }
        // Unrecognised image-rights values leave the combo showing what it already had.
        String imageRights = fxo.imageRightsProperty().get();
        if ("Accordé".equals(imageRights)) {
            view().imageRightsComboBox().setValue(ClubI18n.text(I18N, "enrollment.imageRights.granted"));
        } else if ("Refusé".equals(imageRights)) {
            view().imageRightsComboBox().setValue(ClubI18n.text(I18N, "enrollment.imageRights.denied"));
        }
    }

    private void onDownloadDocument() {
        MembershipEnrollmentDocumentItem doc = view().documentsList().getSelectionModel().getSelectedItem();
        Long enrollmentId = model().object().formIdProperty().get();
        // Both a selected row and a saved enrollment are needed; otherwise the user sees the
        // select-document alert.
        if (doc == null || enrollmentId == null) {
            new Alert(Alert.AlertType.INFORMATION, ClubI18n.text(I18N, "enrollment.alert.selectDocument")).showAndWait();
            return;
        }
        // Rows without stored file data or a document id get a missing-document alert instead of a
        // request.
        if (doc.hasFileData() && doc.documentId() != null) {
            model().localFacade().retrieve(MembershipEnrollmentCrudModel.class)
                    .requestDocumentDownload(enrollmentId, doc.documentId(), doc.fileName(), doc.mimeType());
        } else {
            new Alert(Alert.AlertType.INFORMATION, ClubI18n.text(I18N, "enrollment.alert.documentMissing")).showAndWait();
        }
    }

    private void onResendStatusEmail() {
        Long enrollmentId = model().object().formIdProperty().get();
        // An unsaved enrollment is ignored without an alert.
        if (enrollmentId == null) {
            return;
        }
        model().localFacade().retrieve(MembershipEnrollmentCrudModel.class).requestResendStatusEmail(enrollmentId);
    }

    private void onDownloadInvoice() {
        Long enrollmentId = model().object().formIdProperty().get();
        if (enrollmentId == null) {
            new Alert(Alert.AlertType.INFORMATION, ClubI18n.text(I18N, "enrollment.alert.selectDocument")).showAndWait();
            return;
        }
        String reference = model().object().confirmationReferenceProperty().get();
        // The file name comes from the confirmation reference when present; for example " ABC1 "
        // gives "facture-ABC1.pdf", and a blank reference gives "facture.pdf".
        String fileName = reference == null || reference.isBlank()
                ? "facture.pdf"
                : "facture-" + reference.trim() + ".pdf";
        model().localFacade().retrieve(MembershipEnrollmentCrudModel.class)
                .requestInvoiceDownload(enrollmentId, fileName);
    }

    private void updateDownloadButtonState(final MembershipEnrollmentDocumentItem selected) {
        view().downloadDocumentButton().setDisable(selected == null || !selected.hasFileData() || selected.documentId() == null);
    }

    /** Refresh payment totals after editing payment lines in memory. */
    void refreshLivePaymentTotals() {
        // Totals are recomputed from the in-memory lines only; nothing is sent to the server.
        MembershipEnrollmentLiveTotalsSupport.refreshPaymentTotals(model().object());
    }

    private void openLinkedPersonEdit() {
        Long personId = model().object().personIdProperty().get();
        // Needs both a linked person id and a host set through setLinkedPersonEditSupport.
        if (personId == null || linkedPersonWaveHost == null) {
            return;
        }
        PersonFormDialog.openEdit(
                linkedPersonWaveHost,
                ownerWindow(),
                personId,
                updated -> {
                    // The handler is read when the save completes, so it runs whatever callback is
                    // set at that moment.
                    if (linkedPersonSavedHandler != null) {
                        linkedPersonSavedHandler.accept(updated);
                    }
                }
        );
    }

    /**
     * Wire an embedded person edit dialog.
     *
     * @param waveHost wave host for person CRUD
     * @param onSaved callback after a successful save
     */
    public void setLinkedPersonEditSupport(final DefaultObjectModel<?, ?, ?> waveHost,
                                           final Consumer<PersonDto> onSaved) {
        // Both values are stored as given; passing null turns the linked-person edit off.
        this.linkedPersonWaveHost = waveHost;
        this.linkedPersonSavedHandler = onSaved;
    }

    private Window ownerWindow() {
        // Prefers the download button's window and falls back to the view root's; returns null
        // when neither is attached to a scene.
        if (view().downloadDocumentButton().getScene() != null) {
            return view().downloadDocumentButton().getScene().getWindow();
        }
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }
}

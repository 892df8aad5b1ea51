/*
 * Converts enrollment records received from the server into observable FX objects for display and
 * editing. It also turns an edited FX object back into one of two update DTOs: one carrying only
 * the state flags, or one carrying the full content. The generic toDto is refused. toFxo creates a
 * fresh object and delegates to fillFxo, where a null DTO clears the target instead. Display text
 * comes from small helpers that replace null or blank values by "—", add a euro suffix to amounts
 * and format dates with the shared pattern. applyEditForm layers edit-form data onto an existing
 * FX object. Payments round-trip through toPaymentFxos and toPaymentDtos.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentPaymentFxo;
import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentDocumentItem;
import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentLabels;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.common.ui.formimage.EntityImageFxoPatchSupport;
import net.lanvilin.manager.dto.MembershipEnrollmentContentUpdateDto;
import net.lanvilin.manager.dto.MembershipEnrollmentDto;
import net.lanvilin.manager.dto.MembershipEnrollmentEditFormDto;
import net.lanvilin.manager.dto.MembershipEnrollmentOptionLineDto;
import net.lanvilin.manager.dto.MembershipEnrollmentPaymentDto;
import net.lanvilin.manager.dto.MembershipEnrollmentReferentDto;
import net.lanvilin.manager.dto.MembershipEnrollmentStateUpdateDto;

/**
 * Mapping {@link MembershipEnrollmentDto} (lignes distantes) → {@link MembershipEnrollmentFxo}.
 */
public interface MembershipEnrollmentFxMapper extends FxoMapper<MembershipEnrollmentFxo, MembershipEnrollmentDto> {

	/**
	 * Day/month/year with 24-hour time; formatDateTime applies this single pattern to the
	 * enrollment and acceptance timestamps alike.
	 */
	DateTimeFormatter ENROLLED_AT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	/**
	 * The generic FX-to-DTO path is refused, so changes must be sent through toStateUpdateDto or
	 * toContentUpdateDto.
	 */
	@Override
	default MembershipEnrollmentDto toDto(final MembershipEnrollmentFxo fxo) {
		throw new UnsupportedOperationException("MembershipEnrollment is read-only on client");
	}

	/**
	 * Carries only the validated and cancelled flags; no other edited field travels with this
	 * update.
	 */
	default MembershipEnrollmentStateUpdateDto toStateUpdateDto(final MembershipEnrollmentFxo fxo) {
		MembershipEnrollmentStateUpdateDto dto = new MembershipEnrollmentStateUpdateDto();
		dto.setValidated(fxo.validatedProperty().get());
		dto.setCancelled(fxo.cancelledProperty().get());
		return dto;
	}

	/**
	 * Text fields go through blankToNull, so they are sent trimmed, and empty or whitespace-only
	 * input is sent as null rather than "".
	 */
	default MembershipEnrollmentContentUpdateDto toContentUpdateDto(final MembershipEnrollmentFxo fxo) {
		MembershipEnrollmentContentUpdateDto dto = new MembershipEnrollmentContentUpdateDto();
		dto.setMembershipCategoryId(fxo.membershipCategoryIdProperty().get());
		dto.setMedicalCertificateMode(blankToNull(fxo.medicalCertificateModeProperty().get()));
		dto.setMedicalCertificateComment(blankToNull(fxo.medicalCertificateModeCommentProperty().get()));
		dto.setParentalAuthorization(blankToNull(fxo.parentalAuthorizationProperty().get()));
		dto.setImageRights(blankToNull(fxo.imageRightsProperty().get()));
		dto.setValidated(fxo.validatedProperty().get());
		dto.setCancelled(fxo.cancelledProperty().get());
		dto.setFederationLicenceMode(fxo.federationLicenceModeProperty().get());
		// The family reduction count is copied only when present; otherwise the DTO keeps whatever
		// its constructor leaves in that field.
		if (fxo.familyReductionAdhesionCountProperty().get() != null) {
			dto.setFamilyReductionAdhesionCount(fxo.familyReductionAdhesionCountProperty().get());
		}
		// Each non-null payment row becomes a DTO; with no rows the DTO receives an empty
		// immutable list.
		dto.setPayments(toPaymentDtos(fxo.payments()));
		// The photo fields are written only inside this callback, so whether bytes and MIME type
		// reach the DTO depends on applyBinaryToDto.
		EntityImageFxoPatchSupport.applyBinaryToDto(
				fxo.photoDataProperty().get(),
				fxo.photoMimeTypeProperty().get(),
				(bytes, mime) -> {
					dto.setPhotoData(bytes);
					dto.setPhotoMimeType(mime);
				});
		return dto;
	}

	/**
	 * Does nothing if either argument is null. Missing text here becomes "" rather than the "—"
	 * that fillFxo uses, and a missing licence mode falls back to "NONE".
	 */
	default void applyEditForm(final MembershipEnrollmentFxo fxo, final MembershipEnrollmentEditFormDto form) {
		if (fxo == null || form == null) {
			return;
		}
		fxo.membershipCategoryIdProperty().set(form.getMembershipCategoryId());
		fxo.personIdProperty().set(form.getPersonId());
		fxo.personHasPhotoProperty().set(form.isPersonHasPhoto());
		fxo.minorProperty().set(form.isMinor());
		fxo.imageRightsProperty().set(form.getImageRights() != null ? form.getImageRights() : "");
		fxo.medicalCertificateModeProperty().set(form.getMedicalCertificateMode() != null ? form.getMedicalCertificateMode() : "");
		fxo.medicalCertificateModeCommentProperty().set(
				form.getMedicalCertificateComment() != null ? form.getMedicalCertificateComment() : "");
		fxo.parentalAuthorizationProperty().set(
				form.getParentalAuthorization() != null ? form.getParentalAuthorization() : "");
		fxo.validatedProperty().set(form.isValidated());
		fxo.cancelledProperty().set(form.isCancelled());
		fxo.federationLicenceModeProperty().set(
				form.getFederationLicenceMode() != null ? form.getFederationLicenceMode() : "NONE");
		fxo.discountCodeProperty().set(form.getDiscountCode() != null ? form.getDiscountCode() : "");
		// The family counts and the amount due are overwritten only when the form supplies them,
		// so earlier values survive a form that omits them.
		if (form.getFamilyReductionAdhesionCount() != null) {
			fxo.familyReductionAdhesionCountProperty().set(form.getFamilyReductionAdhesionCount());
		}
		if (form.getFamilyHouseholdSize() != null) {
			fxo.familyHouseholdSizeProperty().set(form.getFamilyHouseholdSize());
		}
		// Replaces the whole category list in one setAll call, rather than merging with earlier
		// choices.
		fxo.categoryChoices().setAll(form.getCategories());
		if (form.getAmountDue() != null) {
			fxo.amountDueProperty().set(form.getAmountDue());
			// The paid-amount label mirrors the amount due here; for example, 120.50 shows as
			// "120.50 €".
			fxo.paidAmountLabelProperty().set(formatAmount(form.getAmountDue()));
		}
	}

	/**
	 * Null or whitespace gives null; anything else is trimmed, so "  A12 " becomes "A12".
	 */
	private static String blankToNull(final String value) {
		return value == null || value.isBlank() ? null : value.trim();
	}

	@Override
	default MembershipEnrollmentFxo toFxo(final MembershipEnrollmentDto dto) {
		MembershipEnrollmentFxo fxo = new MembershipEnrollmentFxo();
		fillFxo(fxo, dto);
		return fxo;
	}

	@Override
	default void fillFxo(final MembershipEnrollmentFxo fxo, final MembershipEnrollmentDto d) {
		if (d == null) {
			fxo.clear();
			return;
		}
		fxo.formIdProperty().set(d.getId());
		// Club and person are reduced to their ids, and a missing reference gives a null id.
		fxo.clubIdProperty().set(d.getClub() != null ? d.getClub().getId() : null);
		fxo.personIdProperty().set(d.getPerson() != null ? d.getPerson().getId() : null);
		fxo.confirmationReferenceProperty().set(Optional.ofNullable(d.getConfirmationReference()).orElse(""));
		fxo.personDisplayNameProperty().set(Optional.ofNullable(d.getPersonDisplayName()).orElse(""));
		fxo.categoryNameProperty().set(Optional.ofNullable(d.getCategoryName()).orElse(""));
		fxo.paidAmountLabelProperty().set(formatAmount(d.getAmountDue()));
		fxo.validatedProperty().set(d.isValidated());
		fxo.cancelledProperty().set(d.isCancelled());
		fxo.paymentSettledProperty().set(d.isPaymentSettled());
		fxo.usesReductionCodeProperty().set(d.isUsesReductionCode());
		// A null or blank licence mode becomes "NONE" and a null or blank payment status becomes
		// "NOT_PAID", so these properties always hold a code.
		fxo.federationLicenceModeProperty().set(
				d.getFederationLicenceMode() == null || d.getFederationLicenceMode().isBlank()
						? "NONE" : d.getFederationLicenceMode());
		fxo.paymentStatusProperty().set(
				d.getPaymentStatus() == null || d.getPaymentStatus().isBlank() ? "NOT_PAID" : d.getPaymentStatus());
		// The label is built from the raw status values, not from the defaulted payment status set
		// just above.
		fxo.paymentStatusLabelProperty().set(MembershipEnrollmentLabels.paymentStatusLabel(
				d.getPaymentStatus(), d.getPaymentMethod(), d.getStatus()));
		fxo.amountDueProperty().set(d.getAmountDue());
		fxo.amountPaidProperty().set(d.getAmountPaid());
		fxo.balanceProperty().set(d.getBalance());
		// For example, due 150, paid 100 and balance 50 give "Dû 150 € · Payé 100 € · Solde 50 €";
		// any null amount shows "—" in its slot.
		fxo.balanceSummaryLabelProperty().set(formatBalanceSummary(
				d.getAmountDue(), d.getAmountPaid(), d.getBalance()));
		fxo.statusProperty().set(MembershipEnrollmentLabels.statusLabel(d.getStatus(), d.getPaymentMethod()));
		// Keeps the raw status code, or "" when missing, apart from the human-readable label in
		// statusProperty.
		fxo.technicalStatusCodeProperty().set(
				d.getStatus() == null || d.getStatus().isBlank() ? "" : d.getStatus());
		fxo.enrolledAtLabelProperty().set(formatDateTime(d.getEnrolledAt()));
		fxo.existingMemberLabelProperty().set(d.isExistingMember() ? "Oui" : "Non");
		fxo.tshirtSizeProperty().set(emptyDash(d.getTshirtSize()));
		fxo.discountCodeProperty().set(emptyDash(d.getDiscountCode()));
		fxo.medicalCertificateModeProperty().set(emptyDash(d.getMedicalCertificateMode()));
		fxo.medicalCertificateModeCommentProperty().set(emptyDash(d.getMedicalCertificateComment()));
		fxo.parentalAuthorizationProperty().set(emptyDash(d.getParentalAuthorization()));
		fxo.acceptedInternalRulesAtLabelProperty().set(formatDateTime(d.getAcceptedInternalRulesAt()));
		fxo.acceptedTermsAtLabelProperty().set(formatDateTime(d.getAcceptedTermsAt()));
		fxo.paymentMethodProperty().set(emptyDash(d.getPaymentMethod()));
		// Counts of 1 or below all display "1"; a count of 3 displays "3".
		fxo.chequeInstallmentCountLabelProperty().set(
				d.getChequeInstallmentCount() > 1 ? String.valueOf(d.getChequeInstallmentCount()) : "1");
		fxo.suggestedContributionLabelProperty().set(formatAmount(d.getSuggestedContribution()));
		fxo.billingNameProperty().set(formatBillingName(d));
		fxo.billingEmailProperty().set(emptyDash(d.getBillingEmail()));
		fxo.billingAddressProperty().set(formatBillingAddress(d));
		// The option, referent, document and payment lists are replaced wholesale, so no rows from
		// a previous record remain.
		fxo.optionLines().setAll(formatOptions(d.getOptions()));
		fxo.referentLines().setAll(formatReferents(d.getReferents()));
		fxo.documents().setAll(toDocumentItems(d.getDocuments()));
		fxo.payments().setAll(toPaymentFxos(d.getPayments()));
	}

	/**
	 * Null or empty input gives an empty immutable list, and null entries are skipped. A missing
	 * method defaults to "CHEQUE", a missing status to "PENDING", and missing bank, number and
	 * notes to "".
	 */
	private static List<MembershipEnrollmentPaymentFxo> toPaymentFxos(final List<MembershipEnrollmentPaymentDto> payments) {
		if (payments == null || payments.isEmpty()) {
			return List.of();
		}
		java.util.List<MembershipEnrollmentPaymentFxo> rows = new java.util.ArrayList<>();
		for (var payment : payments) {
			if (payment == null) {
				continue;
			}
			MembershipEnrollmentPaymentFxo fxo = new MembershipEnrollmentPaymentFxo();
			fxo.idProperty().set(payment.getId());
			fxo.amountProperty().set(payment.getAmount());
			fxo.paymentMethodProperty().set(payment.getPaymentMethod() != null ? payment.getPaymentMethod() : "CHEQUE");
			fxo.statusProperty().set(payment.getStatus() != null ? payment.getStatus() : "PENDING");
			fxo.checkBankNameProperty().set(payment.getCheckBankName() != null ? payment.getCheckBankName() : "");
			fxo.checkNumberProperty().set(payment.getCheckNumber() != null ? payment.getCheckNumber() : "");
			fxo.receivedAtProperty().set(payment.getReceivedAt());
			fxo.checkInstallmentIndexProperty().set(payment.getCheckInstallmentIndex());
			fxo.checkInstallmentCountProperty().set(payment.getCheckInstallmentCount());
			fxo.expectedEncashmentAtProperty().set(payment.getExpectedEncashmentAt());
			fxo.encashedAtProperty().set(payment.getEncashedAt());
			fxo.notesProperty().set(payment.getNotes() != null ? payment.getNotes() : "");
			rows.add(fxo);
		}
		return rows;
	}

	/**
	 * The reverse of toPaymentFxos applies no defaults. Method and status are passed as they are,
	 * while bank name, check number and notes are trimmed and blank ones become null.
	 */
	private static List<MembershipEnrollmentPaymentDto> toPaymentDtos(
			final javafx.collections.ObservableList<MembershipEnrollmentPaymentFxo> payments) {
		if (payments == null || payments.isEmpty()) {
			return List.of();
		}
		java.util.List<MembershipEnrollmentPaymentDto> rows = new java.util.ArrayList<>();
		for (MembershipEnrollmentPaymentFxo fxo : payments) {
			if (fxo == null) {
				continue;
			}
			MembershipEnrollmentPaymentDto dto = new MembershipEnrollmentPaymentDto();
			dto.setId(fxo.idProperty().get());
			dto.setAmount(fxo.amountProperty().get());
			dto.setPaymentMethod(fxo.paymentMethodProperty().get());
			dto.setStatus(fxo.statusProperty().get());
			dto.setCheckBankName(blankToNull(fxo.checkBankNameProperty().get()));
			dto.setCheckNumber(blankToNull(fxo.checkNumberProperty().get()));
			dto.setReceivedAt(fxo.receivedAtProperty().get());
			dto.setCheckInstallmentIndex(fxo.checkInstallmentIndexProperty().get());
			dto.setCheckInstallmentCount(fxo.checkInstallmentCountProperty().get());
			dto.setExpectedEncashmentAt(fxo.expectedEncashmentAtProperty().get());
			dto.setEncashedAt(fxo.encashedAtProperty().get());
			dto.setNotes(blankToNull(fxo.notesProperty().get()));
			rows.add(dto);
		}
		return rows;
	}

	private static String formatBalanceSummary(
			final java.math.BigDecimal amountDue,
			final java.math.BigDecimal amountPaid,
			final java.math.BigDecimal balance) {
		return "Dû " + formatAmount(amountDue) + " · Payé " + formatAmount(amountPaid)
				+ " · Solde " + formatAmount(balance);
	}

	/**
	 * toPlainString avoids exponent notation, so an amount of 1E+2 shows as "100 €"; null shows
	 * "—".
	 */
	private static String formatAmount(final java.math.BigDecimal amount) {
		return amount == null ? "—" : amount.toPlainString() + " €";
	}

	private static String formatDateTime(final LocalDateTime value) {
		return value == null ? "—" : ENROLLED_AT.format(value);
	}

	/**
	 * Null or blank gives "—"; anything else is trimmed.
	 */
	private static String emptyDash(final String value) {
		return value == null || value.isBlank() ? "—" : value.trim();
	}

	/**
	 * Joining then trimming drops the separator when one part is missing, so only a first name
	 * gives that name alone; if both are missing the result is "—".
	 */
	private static String formatBillingName(final MembershipEnrollmentDto d) {
		String first = d.getBillingFirstName() != null ? d.getBillingFirstName().trim() : "";
		String last = d.getBillingLastName() != null ? d.getBillingLastName().trim() : "";
		String combined = (first + " " + last).trim();
		return combined.isEmpty() ? "—" : combined;
	}

	/**
	 * Street, postal code and town join as "Street, 12345 Town". Street and town without a postal
	 * code give "Street Town". A town alone gives "Town", and nothing at all gives "—".
	 */
	private static String formatBillingAddress(final MembershipEnrollmentDto d) {
		StringBuilder sb = new StringBuilder();
		if (d.getBillingAddress() != null && !d.getBillingAddress().isBlank()) {
			sb.append(d.getBillingAddress().trim());
		}
		if (d.getBillingPostalCode() != null && !d.getBillingPostalCode().isBlank()) {
			if (!sb.isEmpty()) {
				sb.append(", ");
			}
			sb.append(d.getBillingPostalCode().trim());
		}
		if (d.getBillingCity() != null && !d.getBillingCity().isBlank()) {
			if (!sb.isEmpty()) {
				sb.append(' ');
			}
			sb.append(d.getBillingCity().trim());
		}
		return sb.isEmpty() ? "—" : sb.toString();
	}

	/**
	 * Each non-null option yields "name — price"; a missing name shows "Option" and a missing
	 * price "—".
	 */
	private static java.util.List<String> formatOptions(final java.util.List<MembershipEnrollmentOptionLineDto> options) {
		if (options == null || options.isEmpty()) {
			return java.util.List.of();
		}
		java.util.List<String> lines = new java.util.ArrayList<>();
		for (MembershipEnrollmentOptionLineDto opt : options) {
			if (opt == null) {
				continue;
			}
			String name = opt.getOptionName() != null ? opt.getOptionName() : "Option";
			lines.add(name + " — " + formatAmount(opt.getOptionPrice()));
		}
		return lines;
	}

	/**
	 * Each non-null referent yields "Référent rank — First Last (link) — phone — email". Blank
	 * link, phone or email parts are left out, and the final trim removes trailing space when the
	 * name is empty.
	 */
	private static java.util.List<String> formatReferents(final java.util.List<MembershipEnrollmentReferentDto> referents) {
		if (referents == null || referents.isEmpty()) {
			return java.util.List.of();
		}
		java.util.List<String> lines = new java.util.ArrayList<>();
		for (MembershipEnrollmentReferentDto ref : referents) {
			if (ref == null) {
				continue;
			}
			StringBuilder line = new StringBuilder("Référent ").append(ref.getReferentRank()).append(" — ");
			String first = ref.getFirstName() != null ? ref.getFirstName().trim() : "";
			String last = ref.getLastName() != null ? ref.getLastName().trim() : "";
			line.append((first + " " + last).trim());
			if (ref.getLinkType() != null && !ref.getLinkType().isBlank()) {
				line.append(" (").append(ref.getLinkType().trim()).append(')');
			}
			if (ref.getPhone() != null && !ref.getPhone().isBlank()) {
				line.append(" — ").append(ref.getPhone().trim());
			}
			if (ref.getEmail() != null && !ref.getEmail().isBlank()) {
				line.append(" — ").append(ref.getEmail().trim());
			}
			lines.add(line.toString().trim());
		}
		return lines;
	}

	/**
	 * Null entries and documents without an id are skipped; the others keep their id, file name,
	 * MIME type and has-file flag.
	 */
	private static java.util.List<MembershipEnrollmentDocumentItem> toDocumentItems(
			final java.util.List<net.lanvilin.manager.dto.MembershipEnrollmentDocumentDto> documents) {
		if (documents == null || documents.isEmpty()) {
			return java.util.List.of();
		}
		java.util.List<MembershipEnrollmentDocumentItem> items = new java.util.ArrayList<>();
		for (net.lanvilin.manager.dto.MembershipEnrollmentDocumentDto doc : documents) {
			if (doc == null || doc.getId() == null) {
				continue;
			}
			items.add(new MembershipEnrollmentDocumentItem(
					doc.getId(),
					doc.getFileName(),
					doc.getMimeType(),
					doc.isHasFileData()));
		}
		return items;
	}
}

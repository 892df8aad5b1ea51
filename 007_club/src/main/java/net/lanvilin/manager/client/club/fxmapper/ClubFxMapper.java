/*
 * Converts between the editable club form object and the club DTO exchanged with the server. toDto
 * trims text, turns blank optional fields into null, reduces the selected committee to an id-only
 * reference and rebuilds the accepted payment method set from the form's flags. fillFxo does the
 * reverse: it replaces nulls with empty strings, so text properties hold "" instead of null, and
 * it derives the checkboxes from the stored method set. The three-argument fillFxo runs the plain
 * fill first and then swaps the id-only committee stub for the matching entry of a choice list.
 * Logo bytes are copied in both directions, so form and DTO never hold the same array.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ClubPublicTheme;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.util.ClubAcceptedPaymentMethodSupport;

public interface ClubFxMapper extends FxoMapper<ClubFxo, ClubDto> {

    @Override
    default ClubDto toDto(ClubFxo fx) {
        ClubDto d = new ClubDto();
        d.setId(fx.formIdProperty().get());
        // emptyToNull trims as well, so "  ABC " is sent as "ABC" and "   " as null.
        d.setCodeStructure(emptyToNull(fx.codeStructureProperty().get()));
        // The name is trimmed but, unlike the other text fields, stays an empty string when blank,
        // so the DTO name is never null.
        d.setName(fx.nameProperty().get() == null ? "" : fx.nameProperty().get().trim());
        d.setShortName(emptyToNull(fx.shortNameProperty().get()));
        d.setPublicSubdomain(emptyToNull(fx.publicSubdomainProperty().get()));
        d.setWebsite(emptyToNull(fx.websiteProperty().get()));
        d.setCity(emptyToNull(fx.cityProperty().get()));
        DistrictDto co = fx.comiteProperty().get();
        // Only the committee id is sent; with no selection, or a selected district without an id,
        // setComite is not called at all.
        if (co != null && co.getId() != null) {
            LongRefDto ref = new LongRefDto();
            ref.setId(co.getId());
            d.setComite(ref);
        }
        d.setInternalRulesText(emptyToNull(fx.internalRulesTextProperty().get()));
        d.setImageRightsText(emptyToNull(fx.imageRightsTextProperty().get()));
        d.setParentalAuthorizationText(emptyToNull(fx.parentalAuthorizationTextProperty().get()));
        d.setMedicalQuestionnaireUrl(emptyToNull(fx.medicalQuestionnaireUrlProperty().get()));
        d.setLatitude(fx.latitudeProperty().get());
        d.setLongitude(fx.longitudeProperty().get());
        d.setDisplayOnHomePage(fx.displayOnHomePageProperty().get());
        var pt = fx.publicThemeProperty().get();
        // A missing theme falls back to CLASSIC, so the DTO always carries a theme name.
        d.setPublicTheme(pt == null ? ClubPublicTheme.CLASSIC.name() : pt.name());
        d.setActive(fx.activeProperty().get());
        d.setShortDescription(emptyToNull(fx.shortDescriptionProperty().get()));
        d.setRna(emptyToNull(fx.rnaProperty().get()));
        d.setSiret(emptyToNull(fx.siretProperty().get()));
        d.setRgpdEmail(emptyToNull(fx.rgpdEmailProperty().get()));
        d.setIban(emptyToNull(fx.ibanProperty().get()));
        d.setBic(emptyToNull(fx.bicProperty().get()));
        d.setBankTransferBeneficiary(emptyToNull(fx.bankTransferBeneficiaryProperty().get()));
        d.setHelloassoEnabled(fx.helloassoEnabledProperty().get());
        d.setHelloassoSandbox(fx.helloassoSandboxProperty().get());
        d.setHelloassoClientId(emptyToNull(fx.helloassoClientIdProperty().get()));
        d.setHelloassoClientSecret(emptyToNull(fx.helloassoClientSecretProperty().get()));
        d.setHelloassoOrganizationSlug(emptyToNull(fx.helloassoOrganizationSlugProperty().get()));
        d.setHelloassoPublicBaseUrl(emptyToNull(fx.helloassoPublicBaseUrlProperty().get()));
        d.setStripeEnabled(fx.stripeEnabledProperty().get());
        d.setStripePublishableKey(emptyToNull(fx.stripePublishableKeyProperty().get()));
        d.setStripeSecretKey(emptyToNull(fx.stripeSecretKeyProperty().get()));
        d.setStripeWebhookSecret(emptyToNull(fx.stripeWebhookSecretProperty().get()));
        d.setStripePublicBaseUrl(emptyToNull(fx.stripePublicBaseUrlProperty().get()));
        // Payment methods are recomputed from the provider and checkbox flags rather than copied,
        // so the set always agrees with the enabled flags written just above.
        d.setAcceptedPaymentMethods(acceptedMethodsFromFxo(fx));
        // Runs last; a null logo in the form leaves the DTO's logo and MIME type unset.
        applyLogoToDraft(fx, d);
        return d;
    }

    @Override
    default ClubFxo toFxo(ClubDto dto) {
        ClubFxo fx = new ClubFxo();
        fillFxo(fx, dto);
        return fx;
    }

    @Override
    default void fillFxo(ClubFxo fx, ClubDto dto) {
        // A null DTO resets the whole form through clear() instead of filling it.
        if (dto == null) {
            fx.clear();
            return;
        }
        fx.formIdProperty().set(dto.getId());
        fx.codeStructureProperty().set(dto.getCodeStructure() == null ? "" : dto.getCodeStructure());
        fx.nameProperty().set(dto.getName() == null ? "" : dto.getName());
        fx.shortNameProperty().set(dto.getShortName() == null ? "" : dto.getShortName());
        fx.publicSubdomainProperty().set(dto.getPublicSubdomain() == null ? "" : dto.getPublicSubdomain());
        fx.websiteProperty().set(dto.getWebsite() == null ? "" : dto.getWebsite());
        fx.cityProperty().set(dto.getCity() == null ? "" : dto.getCity());
        // The array is copied, so later edits to the form's bytes cannot alter the DTO's array.
        fx.logoProperty().set(copyNullable(dto.getLogo()));
        fx.logoMimeTypeProperty().set(Optional.ofNullable(dto.getLogoMimeType()).orElse(""));
        fx.internalRulesTextProperty().set(Optional.ofNullable(dto.getInternalRulesText()).orElse(""));
        fx.imageRightsTextProperty().set(Optional.ofNullable(dto.getImageRightsText()).orElse(""));
        fx.parentalAuthorizationTextProperty().set(Optional.ofNullable(dto.getParentalAuthorizationText()).orElse(""));
        fx.medicalQuestionnaireUrlProperty().set(Optional.ofNullable(dto.getMedicalQuestionnaireUrl()).orElse(""));
        fx.latitudeProperty().set(dto.getLatitude());
        fx.longitudeProperty().set(dto.getLongitude());
        fx.displayOnHomePageProperty().set(dto.isDisplayOnHomePage());
        fx.publicThemeProperty().set(ClubPublicTheme.fromCssKeyOrName(dto.getPublicTheme()));
        fx.activeProperty().set(dto.isActive());
        fx.shortDescriptionProperty().set(Optional.ofNullable(dto.getShortDescription()).orElse(""));
        fx.rnaProperty().set(Optional.ofNullable(dto.getRna()).orElse(""));
        fx.siretProperty().set(Optional.ofNullable(dto.getSiret()).orElse(""));
        fx.rgpdEmailProperty().set(Optional.ofNullable(dto.getRgpdEmail()).orElse(""));
        fx.ibanProperty().set(Optional.ofNullable(dto.getIban()).orElse(""));
        fx.bicProperty().set(Optional.ofNullable(dto.getBic()).orElse(""));
        fx.bankTransferBeneficiaryProperty().set(Optional.ofNullable(dto.getBankTransferBeneficiary()).orElse(""));
        // These provider flags may still be switched on again by applyAcceptedMethodsToFxo below.
        fx.helloassoEnabledProperty().set(dto.isHelloassoEnabled());
        fx.helloassoSandboxProperty().set(dto.isHelloassoSandbox());
        fx.helloassoClientIdProperty().set(Optional.ofNullable(dto.getHelloassoClientId()).orElse(""));
        fx.helloassoClientSecretProperty().set(Optional.ofNullable(dto.getHelloassoClientSecret()).orElse(""));
        fx.helloassoOrganizationSlugProperty().set(Optional.ofNullable(dto.getHelloassoOrganizationSlug()).orElse(""));
        fx.helloassoPublicBaseUrlProperty().set(Optional.ofNullable(dto.getHelloassoPublicBaseUrl()).orElse(""));
        fx.stripeEnabledProperty().set(dto.isStripeEnabled());
        fx.stripePublishableKeyProperty().set(Optional.ofNullable(dto.getStripePublishableKey()).orElse(""));
        fx.stripeSecretKeyProperty().set(Optional.ofNullable(dto.getStripeSecretKey()).orElse(""));
        fx.stripeWebhookSecretProperty().set(Optional.ofNullable(dto.getStripeWebhookSecret()).orElse(""));
        fx.stripePublicBaseUrlProperty().set(Optional.ofNullable(dto.getStripePublicBaseUrl()).orElse(""));
        // Must run after the provider flags above, because it overwrites them: a provider becomes
        // enabled when its method code is in the set even if the DTO flag is false.
        applyAcceptedMethodsToFxo(fx, dto);
        // The form gets only a stub district holding the id; its other fields stay empty until the
        // three-argument fillFxo replaces it with a full entry from the choice list.
        if (dto.getComite() != null && dto.getComite().getId() != null) {
            DistrictDto stub = new DistrictDto();
            stub.setId(dto.getComite().getId());
            fx.comiteProperty().set(stub);
        } else {
            fx.comiteProperty().set(null);
        }
    }

    /**
     * Fills the form, then replaces the committee stub with the first choice whose id equals the
     * DTO's committee id, so a selection control can match one of its list items. If no choice
     * matches, the id-only stub from fillFxo stays. comiteChoices is iterated only when the DTO
     * has a committee id, so a null list causes no failure when there is no committee.
     */
    default void fillFxo(ClubFxo fx, ClubDto dto, Iterable<DistrictDto> comiteChoices) {
        fillFxo(fx, dto);
        if (dto == null || dto.getComite() == null || dto.getComite().getId() == null) {
            return;
        }
        Long cid = dto.getComite().getId();
        for (DistrictDto x : comiteChoices) {
            // Choices with a null id are skipped; equals compares the Long values, so two distinct
            // boxed 5L instances still match.
            if (x.getId() != null && x.getId().equals(cid)) {
                fx.comiteProperty().set(x);
                break;
            }
        }
    }

    /**
     * Trims, and returns null for null or whitespace-only input: " x " gives "x", "  " gives null.
     */
    private static String emptyToNull(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }

    /**
     * Builds method codes in a fixed order: the two provider flags first, then the offline
     * checkboxes. LinkedHashSet keeps insertion order, so with the card provider and cash enabled
     * the set iterates as CARD then CASH. With no flag set the result is an empty set, not null.
     */
    private static Set<String> acceptedMethodsFromFxo(ClubFxo fx) {
        LinkedHashSet<String> m = new LinkedHashSet<>();
        if (fx.helloassoEnabledProperty().get()) {
            m.add("HELLOASSO");
        }
        if (fx.stripeEnabledProperty().get()) {
            m.add("CARD");
        }
        if (fx.acceptChequeProperty().get()) {
            m.add("CHEQUE");
        }
        if (fx.acceptTransferProperty().get()) {
            m.add("TRANSFER");
        }
        if (fx.acceptAncvProperty().get()) {
            m.add("ANCV");
        }
        if (fx.acceptAncvConnectProperty().get()) {
            m.add("ANCV_CONNECT");
        }
        if (fx.acceptCashProperty().get()) {
            m.add("CASH");
        }
        return m;
    }

    private static void applyAcceptedMethodsToFxo(ClubFxo fx, ClubDto dto) {
        // The stored codes go through ClubAcceptedPaymentMethodSupport.normalizeSet before any
        // membership test; when that leaves nothing, the offline defaults are combined with the
        // DTO's two provider flags instead.
        Set<String> m = ClubAcceptedPaymentMethodSupport.normalizeSet(dto.getAcceptedPaymentMethods());
        if (m.isEmpty()) {
            m = ClubAcceptedPaymentMethodSupport.syncWithProviderFlags(
                ClubAcceptedPaymentMethodSupport.offlineDefaults(),
                dto.isHelloassoEnabled(),
                dto.isStripeEnabled()
            );
        }
        // The provider checkboxes are ORed with the DTO flags, so an enabled provider stays
        // checked even when its code is missing from the set.
        fx.helloassoEnabledProperty().set(m.contains("HELLOASSO") || dto.isHelloassoEnabled());
        fx.stripeEnabledProperty().set(m.contains("CARD") || dto.isStripeEnabled());
        fx.acceptChequeProperty().set(m.contains("CHEQUE"));
        fx.acceptTransferProperty().set(m.contains("TRANSFER"));
        fx.acceptAncvProperty().set(m.contains("ANCV"));
        fx.acceptAncvConnectProperty().set(m.contains("ANCV_CONNECT"));
        fx.acceptCashProperty().set(m.contains("CASH"));
    }

    /**
     * Logo : une valeur {@code null} dans le FXO signifie « ne pas modifier ».
     * Un tableau vide (longueur 0) demande la suppression du logo.
     */
    private static void applyLogoToDraft(ClubFxo fx, ClubDto d) {
        byte[] raw = fx.logoProperty().get();
        if (raw == null) {
            return;
        }
        if (raw.length == 0) {
            // Deletion also clears the MIME type.
            d.setLogo(new byte[0]);
            d.setLogoMimeType(null);
        } else {
            // A non-empty logo is copied and sent with its trimmed MIME type; a blank type becomes
            // null, so "image/png " is sent as "image/png".
            d.setLogo(Arrays.copyOf(raw, raw.length));
            d.setLogoMimeType(emptyToNull(fx.logoMimeTypeProperty().get()));
        }
    }

    /**
     * Gives the form its own copy of the DTO's logo bytes; null stays null and an empty array
     * yields a new empty array.
     */
    private static byte[] copyNullable(byte[] raw) {
        if (raw == null) {
            return null;
        }
        return Arrays.copyOf(raw, raw.length);
    }
}

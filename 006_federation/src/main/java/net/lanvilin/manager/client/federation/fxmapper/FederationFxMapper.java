/*
 * Converts between the federation form object and its DTO as default methods of the shared mapper
 * interface. toDto trims text, turns blank optional fields into null, and lets the shared image
 * helper copy the logo and both menu images with their MIME types into the DTO through three
 * setter callbacks. toFxo creates a fresh form object and reuses fillFxo. fillFxo clears the form
 * for a null DTO and otherwise replaces null text with empty strings so form properties never hold
 * null text.
 */
package net.lanvilin.manager.client.federation.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.common.ui.formimage.TerritorialOrgFormImageFields;
import net.lanvilin.manager.client.federation.fxo.FederationFxo;
import net.lanvilin.manager.dto.FederationDto;

/**
 * Mapper FXO ↔ DTO pour le formulaire fédération (identité, logo et images de menu).
 */
public interface FederationFxMapper extends FxoMapper<FederationFxo, FederationDto> {

    @Override
    default FederationDto toDto(final FederationFxo fxo) {
        final FederationDto d = new FederationDto();
        d.setId(fxo.formIdProperty().get());
        // Code and name are required, so a missing value becomes "" rather than null, and "  FR "
        // is sent as "FR".
        d.setCode(fxo.codeProperty().get() == null ? "" : fxo.codeProperty().get().trim());
        d.setName(fxo.nameProperty().get() == null ? "" : fxo.nameProperty().get().trim());
        // The inner ternary already maps null to "", so emptyToNull sends both a missing short
        // name and a whitespace-only one as null.
        d.setShortName(emptyToNull(fxo.shortNameProperty().get() == null ? "" : fxo.shortNameProperty().get().trim()));
        d.setPublicDomain(emptyToNull(fxo.publicDomainProperty().get() == null ? "" : fxo.publicDomainProperty().get().trim()));
        d.setActive(fxo.activeProperty().get());
        // Each callback receives the bytes and MIME type together, so every image is written to
        // the DTO as a matched pair.
        TerritorialOrgFormImageFields.applyImagesToDto(fxo.logoProperty(), fxo.logoMimeTypeProperty(),
                fxo.menuImageProperty(), fxo.menuImageMimeTypeProperty(),
                fxo.menuImageHoverProperty(), fxo.menuImageHoverMimeTypeProperty(),
                (b, m) -> {
                    d.setLogo(b);
                    d.setLogoMimeType(m);
                },
                (b, m) -> {
                    d.setMenuImage(b);
                    d.setMenuImageMimeType(m);
                },
                (b, m) -> {
                    d.setMenuImageHover(b);
                    d.setMenuImageHoverMimeType(m);
                });
        return d;
    }

    @Override
    default FederationFxo toFxo(final FederationDto dto) {
        final FederationFxo fxo = new FederationFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final FederationFxo fxo, final FederationDto c) {
        // A null DTO resets the existing form instead of failing, which lets callers reuse one
        // form object for a blank entry.
        if (c == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(c.getId());
        fxo.codeProperty().set(Optional.ofNullable(c.getCode()).orElse(""));
        fxo.nameProperty().set(Optional.ofNullable(c.getName()).orElse(""));
        fxo.shortNameProperty().set(Optional.ofNullable(c.getShortName()).orElse(""));
        fxo.publicDomainProperty().set(Optional.ofNullable(c.getPublicDomain()).orElse(""));
        fxo.activeProperty().set(c.isActive());
        TerritorialOrgFormImageFields.fillImageProperties(fxo.logoProperty(), fxo.logoMimeTypeProperty(),
                fxo.menuImageProperty(), fxo.menuImageMimeTypeProperty(),
                fxo.menuImageHoverProperty(), fxo.menuImageHoverMimeTypeProperty(),
                c.getLogo(), c.getLogoMimeType(), c.getMenuImage(), c.getMenuImageMimeType(),
                c.getMenuImageHover(), c.getMenuImageHoverMimeType());
    }

    /**
     * isBlank treats whitespace-only text as empty, so "   " becomes null.
     */
    private static String emptyToNull(final String value) {
        return value == null || value.isBlank() ? null : value;
    }
}

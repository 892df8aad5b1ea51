/*
 * Converts between the editable JavaFX league form state and the transfer object exchanged with
 * the server. toDto trims text, turns blank optional fields into null and passes the three image
 * and mime type pairs to a shared helper through setter callbacks. fillFxo does the reverse and
 * replaces null text with empty strings, and toFxo fills a fresh form object through it.
 */
package net.lanvilin.manager.client.league.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.common.ui.formimage.TerritorialOrgFormImageFields;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;
import net.lanvilin.manager.dto.LeagueDto;

/** {@link FxoMapper} entre {@link LeagueFxo} et {@link LeagueDto}. */
public interface LeagueFxMapper extends FxoMapper<LeagueFxo, LeagueDto> {

    @Override
    default LeagueDto toDto(final LeagueFxo fxo) {
        LeagueDto dto = new LeagueDto();
        dto.setId(fxo.formIdProperty().get());
        // Required fields code and name are sent as empty strings rather than null when unset,
        // with surrounding whitespace removed, so "  IDF " is sent as "IDF".
        dto.setCode(fxo.codeProperty().get() == null ? "" : fxo.codeProperty().get().trim());
        dto.setName(fxo.nameProperty().get() == null ? "" : fxo.nameProperty().get().trim());
        // Optional fields pass through emptyToNull after trimming, so a short name of "   " is
        // sent as null instead of an empty string.
        dto.setShortName(emptyToNull(fxo.shortNameProperty().get() == null ? "" : fxo.shortNameProperty().get().trim()));
        dto.setPublicSubdomain(emptyToNull(fxo.publicSubdomainProperty().get() == null ? "" : fxo.publicSubdomainProperty().get().trim()));
        dto.setActive(fxo.activeProperty().get());
        // The helper receives each image with its mime type property and one callback per pair,
        // and each callback writes the bytes and the mime type into the dto together.
        TerritorialOrgFormImageFields.applyImagesToDto(
                fxo.logoProperty(), fxo.logoMimeTypeProperty(),
                fxo.menuImageProperty(), fxo.menuImageMimeTypeProperty(),
                fxo.menuImageHoverProperty(), fxo.menuImageHoverMimeTypeProperty(),
                (bytes, mime) -> {
                    dto.setLogo(bytes);
                    dto.setLogoMimeType(mime);
                },
                (bytes, mime) -> {
                    dto.setMenuImage(bytes);
                    dto.setMenuImageMimeType(mime);
                },
                (bytes, mime) -> {
                    dto.setMenuImageHover(bytes);
                    dto.setMenuImageHoverMimeType(mime);
                });
        return dto;
    }

    @Override
    default LeagueFxo toFxo(final LeagueDto dto) {
        LeagueFxo fxo = new LeagueFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final LeagueFxo fxo, final LeagueDto dto) {
        // A null dto resets the form to its defaults instead of failing, so fillFxo(fxo, null)
        // leaves an active form with no id and empty fields.
        if (dto == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(dto.getId());
        fxo.codeProperty().set(Optional.ofNullable(dto.getCode()).orElse(""));
        fxo.nameProperty().set(Optional.ofNullable(dto.getName()).orElse(""));
        fxo.shortNameProperty().set(Optional.ofNullable(dto.getShortName()).orElse(""));
        fxo.publicSubdomainProperty().set(Optional.ofNullable(dto.getPublicSubdomain()).orElse(""));
        fxo.activeProperty().set(dto.isActive());
        TerritorialOrgFormImageFields.fillImageProperties(
                fxo.logoProperty(), fxo.logoMimeTypeProperty(),
                fxo.menuImageProperty(), fxo.menuImageMimeTypeProperty(),
                fxo.menuImageHoverProperty(), fxo.menuImageHoverMimeTypeProperty(),
                dto.getLogo(), dto.getLogoMimeType(),
                dto.getMenuImage(), dto.getMenuImageMimeType(),
                dto.getMenuImageHover(), dto.getMenuImageHoverMimeType());
    }

    private static String emptyToNull(final String value) {
        return value == null || value.isBlank() ? null : value;
    }
}

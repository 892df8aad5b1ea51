package net.lanvilin.manager.client.common.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.dto.DisciplineDto;

/**
 * Default implementation of FxoMapper for disciplines.
 */
public interface DisciplineFxMapper extends FxoMapper<DisciplineFxo, DisciplineDto> {

    /** FXO → {@link DisciplineDto} (code et libellé nettoyés).
     *
     * @param fxo source
     * @return disciplineDto
     */
    @Override
    default DisciplineDto toDto(final DisciplineFxo fxo) {
        DisciplineDto d = new DisciplineDto();
        d.setId(fxo.formIdProperty().get());
        // A null code or label is sent as an empty string, never as null. Values are trimmed only
        // in this direction.
        d.setCode(fxo.codeProperty().get() == null ? "" :fxo.codeProperty().get().trim());
        d.setLabel(fxo.labelProperty().get() == null ? "" :fxo.labelProperty().get().trim());
        return d;
    }

    /** DTO → nouveau FXO.
     *
     * @param dto source
     * @return fxo
     */
    @Override
    default DisciplineFxo toFxo(final DisciplineDto dto) {
        DisciplineFxo fxo = new DisciplineFxo();
        // Goes through fillFxo, so a null DTO gives a cleared form.
        fillFxo(fxo, dto);
        return fxo;
    }

    /** {@link DisciplineDto} → FXO existant
     *
     * @param fxo cible
     * @param dto source (ou {@code null} pour vider)
     */
    @Override
    default void fillFxo(final DisciplineFxo fxo, final DisciplineDto dto) {
        if (dto == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(dto.getId());
        // Values are copied untrimmed; only null is replaced by "".
        fxo.codeProperty().set(Optional.ofNullable(dto.getCode()).orElse(""));
        fxo.labelProperty().set(Optional.ofNullable(dto.getLabel()).orElse(""));
    }
}

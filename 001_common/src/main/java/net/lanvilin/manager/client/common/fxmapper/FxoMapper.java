package net.lanvilin.manager.client.common.fxmapper;

/**
 * Two-way mapping between a form object and a DTO. fillFxo updates an existing form in place,
 * while toFxo creates a new one.
 */
public interface FxoMapper<FXO, DTO> {

    
    /** Fxo -> DTO
     * 
     * @param fxo formulaire
     * @return dto
     */
    DTO toDto(FXO fxo);

    /** Conversion DTO -> Fxo
     * 
     * @param dto données
     * @return fxo
     */
    FXO toFxo(DTO dto);

    /** DTO -> Fx update existing fxo
     * 
     * @param fxo cible
     * @param dto données
     */
    void fillFxo(FXO fxo, DTO dto);

}

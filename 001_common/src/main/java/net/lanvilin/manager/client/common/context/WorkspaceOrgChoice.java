package net.lanvilin.manager.client.common.context;

/**
 * Élément affichable dans un sélecteur de périmètre organisationnel.
 *
 * @param id identifiant métier
 * @param label libellé humain
 */
public record WorkspaceOrgChoice(Long id, String label) {

    public WorkspaceOrgChoice {
        if (id == null) {
            throw new IllegalArgumentException("id required");
        }
        // A null or blank label falls back to "#" plus the id, so id 42 gives "#42".
        label = label == null || label.isBlank() ? "#" + id : label;
    }

    @Override
    public String toString() {
        return label;
    }
}

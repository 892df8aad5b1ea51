/*
 * One possible registration: a member paired with one eligible weight category, with its display
 * labels, whether it is already saved and its saved participation id. Identity depends only on the
 * derived selection id. equals and hashCode therefore treat two leaves with the same person and
 * weight as one item, whatever their labels or saved state.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.Objects;

/**
 * Une inscription possible : personne × catégorie de poids éligible.
 */
public final class CompetitorRegistrationLeaf {

    private final long personId;
    private final long weightCategoryId;
    private final String codeAdherent;
    private final String displayName;
    private final String weightLabel;
    private final String categoryLabel;
    private final boolean persisted;
    private final Long participationId;

    public CompetitorRegistrationLeaf(
            final long personId,
            final long weightCategoryId,
            final String codeAdherent,
            final String displayName,
            final String weightLabel,
            final String categoryLabel,
            final boolean persisted,
            final Long participationId) {
        this.personId = personId;
        this.weightCategoryId = weightCategoryId;
        this.codeAdherent = codeAdherent;
        this.displayName = displayName;
        this.weightLabel = weightLabel;
        this.categoryLabel = categoryLabel;
        this.persisted = persisted;
        this.participationId = participationId;
    }

    public long personId() {
        return personId;
    }

    public long weightCategoryId() {
        return weightCategoryId;
    }

    public String codeAdherent() {
        return codeAdherent;
    }

    public String displayName() {
        return displayName;
    }

    public String weightLabel() {
        return weightLabel;
    }

    public String categoryLabel() {
        return categoryLabel;
    }

    public boolean persisted() {
        return persisted;
    }

    public Long participationId() {
        return participationId;
    }

    /**
     * Packs the pair into one long: person 3 with weight 45 gives 300045. Other classes build the
     * same key on their own, so the multiplier must stay the same in all of them.
     */
    public long selectionId() {
        return personId * 100_000L + weightCategoryId;
    }

    public String listLabel() {
        final String weight = weightLabel != null && !weightLabel.isBlank() ? weightLabel : "—";
        // A missing or blank weight label shows as "—", and a null name falls back to the member
        // code, for example "-60 kg — Dupont"; a blank name is kept as it is.
        return weight + " — " + (displayName != null ? displayName : codeAdherent);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompetitorRegistrationLeaf that)) {
            return false;
        }
        // Equality ignores persisted and participationId, so a saved leaf and an unsaved leaf for
        // the same pair are equal.
        return selectionId() == that.selectionId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(selectionId());
    }
}

/*
 * Holds per-category counts of records tied to one club and turns them into the confirmation text
 * shown before that club is deleted. The counts are filled through setters. nonZeroLines builds an
 * ordered list of label and count pairs through addLine, and both the instance
 * formatConfirmMessage and the static overload for several clubs read that list, so the order of
 * the addLine calls sets the order of the bullets. totalRelated sums all fourteen counters. The
 * nested ImpactLine carries one label and count and can be built by Jackson.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Résumé des données rattachées à un club avant suppression définitive.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubDeletionImpactDto {

    /**
     * The club id is never written into any message; only the code and the name appear in the
     * confirmation text.
     */
    private Long clubId;
    private String clubCode;
    private String clubName;
    /**
     * Each counter defaults to 0 and nothing here rejects negative values. A negative count is
     * left out of nonZeroLines but still lowers totalRelated.
     */
    private int mandates;
    private int licences;
    private int courses;
    private int membershipEnrollments;
    private int membershipCategories;
    private int membershipOptions;
    private int membershipReductions;
    private int places;
    private int affectationInstances;
    private int personOrganizationAssignments;
    private int itemKinds;
    private int itemAssignations;
    private int coachHabilitations;
    /**
     * Its label in nonZeroLines says the club link is removed from these grades. Even so, it is
     * added into totalRelated like the counters of deleted records.
     */
    private int gradesClubLinkCleared;

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }

    public String getClubCode() {
        return clubCode;
    }

    public void setClubCode(final String clubCode) {
        this.clubCode = clubCode;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(final String clubName) {
        this.clubName = clubName;
    }

    public int getMandates() {
        return mandates;
    }

    public void setMandates(final int mandates) {
        this.mandates = mandates;
    }

    public int getLicences() {
        return licences;
    }

    public void setLicences(final int licences) {
        this.licences = licences;
    }

    public int getCourses() {
        return courses;
    }

    public void setCourses(final int courses) {
        this.courses = courses;
    }

    public int getMembershipEnrollments() {
        return membershipEnrollments;
    }

    public void setMembershipEnrollments(final int membershipEnrollments) {
        this.membershipEnrollments = membershipEnrollments;
    }

    public int getMembershipCategories() {
        return membershipCategories;
    }

    public void setMembershipCategories(final int membershipCategories) {
        this.membershipCategories = membershipCategories;
    }

    public int getMembershipOptions() {
        return membershipOptions;
    }

    public void setMembershipOptions(final int membershipOptions) {
        this.membershipOptions = membershipOptions;
    }

    public int getMembershipReductions() {
        return membershipReductions;
    }

    public void setMembershipReductions(final int membershipReductions) {
        this.membershipReductions = membershipReductions;
    }

    public int getPlaces() {
        return places;
    }

    public void setPlaces(final int places) {
        this.places = places;
    }

    public int getAffectationInstances() {
        return affectationInstances;
    }

    public void setAffectationInstances(final int affectationInstances) {
        this.affectationInstances = affectationInstances;
    }

    public int getPersonOrganizationAssignments() {
        return personOrganizationAssignments;
    }

    public void setPersonOrganizationAssignments(final int personOrganizationAssignments) {
        this.personOrganizationAssignments = personOrganizationAssignments;
    }

    public int getItemKinds() {
        return itemKinds;
    }

    public void setItemKinds(final int itemKinds) {
        this.itemKinds = itemKinds;
    }

    public int getItemAssignations() {
        return itemAssignations;
    }

    public void setItemAssignations(final int itemAssignations) {
        this.itemAssignations = itemAssignations;
    }

    public int getCoachHabilitations() {
        return coachHabilitations;
    }

    public void setCoachHabilitations(final int coachHabilitations) {
        this.coachHabilitations = coachHabilitations;
    }

    public int getGradesClubLinkCleared() {
        return gradesClubLinkCleared;
    }

    public void setGradesClubLinkCleared(final int gradesClubLinkCleared) {
        this.gradesClubLinkCleared = gradesClubLinkCleared;
    }

    /**
     * Plain int addition of all fourteen counters, so a very large total wraps. For example,
     * mandates 2, licences 5 and every other counter 0 gives 7. The name has no get prefix, so
     * Jackson does not write it as a JSON property.
     */
    public int totalRelated() {
        return mandates
                + licences
                + courses
                + membershipEnrollments
                + membershipCategories
                + membershipOptions
                + membershipReductions
                + places
                + affectationInstances
                + personOrganizationAssignments
                + itemKinds
                + itemAssignations
                + coachHabilitations
                + gradesClubLinkCleared;
    }

    /**
     * Builds a fresh list on each call in a fixed order, keeping only strictly positive counts.
     * For example, licences 3 and places 1 with all others 0 gives [("licence(s)", 3), ("lieu(x)",
     * 1)], licences first because its addLine call comes first.
     */
    public List<ImpactLine> nonZeroLines() {
        List<ImpactLine> lines = new ArrayList<>();
        addLine(lines, mandates, "mandat(s) utilisateur");
        addLine(lines, licences, "licence(s)");
        addLine(lines, courses, "cours");
        addLine(lines, membershipEnrollments, "inscription(s) adhésion");
        addLine(lines, membershipCategories, "type(s) d'adhésion");
        addLine(lines, membershipOptions, "option(s) d'adhésion");
        addLine(lines, membershipReductions, "réduction(s)");
        addLine(lines, places, "lieu(x)");
        addLine(lines, affectationInstances, "affectation(s)");
        addLine(lines, personOrganizationAssignments, "affectation(s) organisationnelle(s)");
        addLine(lines, itemKinds, "type(s) d'objet");
        addLine(lines, itemAssignations, "attribution(s) d'objet");
        addLine(lines, coachHabilitations, "habilitation(s) coach");
        addLine(lines, gradesClubLinkCleared, "grade(s) obtenu(s) (lien club retiré)");
        return lines;
    }

    /**
     * Builds the header from the code and the name. Each is appended only when it is non-null and
     * not blank, so a club with code "A1" and no name gets "Suppression du club A1". A blank line
     * and the list heading follow, then one bullet per non-zero line, then the irreversibility
     * warning.
     */
    public String formatConfirmMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("Suppression du club");
        if (clubCode != null && !clubCode.isBlank()) {
            sb.append(' ').append(clubCode);
        }
        if (clubName != null && !clubName.isBlank()) {
            sb.append(" — ").append(clubName);
        }
        sb.append("\n\n");
        sb.append("Données qui seront supprimées :\n");
        List<ImpactLine> lines = nonZeroLines();
        // All counters are zero or below, so a single bullet marks the club as empty instead of
        // leaving the list blank.
        if (lines.isEmpty()) {
            sb.append("• Aucune donnée liée (club vide)\n");
        } else {
            for (ImpactLine line : lines) {
                sb.append("• ").append(line.count()).append(' ').append(line.label()).append('\n');
            }
        }
        sb.append('\n');
        sb.append("ATTENTION : cette suppression est IRRÉVERSIBLE.\n");
        sb.append("Toutes les données listées ci-dessus seront définitivement perdues avec le club.");
        return sb.toString();
    }

    /**
     * A null or empty list yields a short generic prompt with no counts. A single element
     * delegates to the instance method, so deleting one club shows exactly the single-club text.
     * Two or more elements produce a header with the club count and one block per club.
     */
    public static String formatConfirmMessage(final List<ClubDeletionImpactDto> impacts) {
        if (impacts == null || impacts.isEmpty()) {
            return "Supprimer ce club ?\n\nATTENTION : cette suppression est IRRÉVERSIBLE.";
        }
        if (impacts.size() == 1) {
            return impacts.getFirst().formatConfirmMessage();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Suppression de ").append(impacts.size()).append(" clubs\n\n");
        // Every element must be non-null, because its getters are called without a guard.
        for (ClubDeletionImpactDto impact : impacts) {
            sb.append("— ");
            // The code and its dash separator are skipped when the code is null or blank, leaving
            // the block to start with the name alone.
            if (impact.getClubCode() != null && !impact.getClubCode().isBlank()) {
                sb.append(impact.getClubCode()).append(" — ");
            }
            // A null name prints "?", while a blank but non-null name is printed as it is. The
            // single-club message instead omits both kinds.
            sb.append(impact.getClubName() != null ? impact.getClubName() : "?");
            sb.append('\n');
            List<ImpactLine> lines = impact.nonZeroLines();
            // The empty-club bullet here is indented and shorter than the one in the single-club
            // message.
            if (lines.isEmpty()) {
                sb.append("  • Aucune donnée liée\n");
            } else {
                for (ImpactLine line : lines) {
                    sb.append("  • ").append(line.count()).append(' ').append(line.label()).append('\n');
                }
            }
            sb.append('\n');
        }
        sb.append("ATTENTION : cette suppression est IRRÉVERSIBLE.\n");
        sb.append("Toutes les données listées ci-dessus seront définitivement perdues.");
        return sb.toString();
    }

    /**
     * Only counts above zero make a line, so zero and negative counts never appear in the message.
     */
    private static void addLine(final List<ImpactLine> lines, final int count, final String label) {
        if (count > 0) {
            lines.add(new ImpactLine(label, count));
        }
    }

    /**
     * The no-argument constructor and setters let Jackson build an instance from JSON. label() and
     * count() return the same fields as the getters, and the formatting code uses them.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class ImpactLine {
        private String label;
        private int count;

        public ImpactLine() {}

        public ImpactLine(final String label, final int count) {
            this.label = label;
            this.count = count;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(final String label) {
            this.label = label;
        }

        public int getCount() {
            return count;
        }

        public void setCount(final int count) {
            this.count = count;
        }

        public String label() {
            return label;
        }

        public int count() {
            return count;
        }
    }
}

/*
 * Resolves permission keys from a catalog index loaded once, when the class is first initialized,
 * and checks whether a caller's granted keys cover a model, operation, scope or activity. Most
 * lookups stream over INDEX.entries() and filter by model class name, operation, whether a field
 * is set, activity-label substring and scope, then return the first key or a distinct list.
 * Single-key lookups go through INDEX.resolveKey. The grant checks build a candidate key list and
 * compare it with the granted keys. grantsAny also passes each granted key through
 * INDEX.legacyToNew for the scope, so grants held under a legacy key still match.
 */
package net.lanvilin.manager.auth;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Stable API over the classpath authorization catalog ({@link PermissionCatalogIndex}).
 */
public final class PermissionCatalogKeys {

    /**
     * Shared by every method. Because loading happens in the static initializer, an IOException
     * surfaces as an ExceptionInInitializerError on first use of the class, and the class cannot
     * be used after that.
     */
    private static final PermissionCatalogIndex INDEX = loadIndex();

    /**
     * Private copies of the same strings as CrudModels.PERSON_SCOPE_MANDATE, PERSON_CREDENTIAL and
     * AUTHORIZATIONS, used by the authorization access checks below.
     */
    private static final String PERSON_SCOPE_MANDATE_CRUD =
            "net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateCrudModel";
    private static final String PERSON_CREDENTIAL_CRUD =
            "net.lanvilin.manager.client.common.ui.personcredential.PersonCredentialCrudModel";
    private static final String AUTHORIZATIONS_MODEL =
            "net.lanvilin.manager.client.federation.ui.area.federation.authorizations.AuthorizationsModel";

    private PermissionCatalogKeys() {
    }

    private static PermissionCatalogIndex loadIndex() {
        try {
            return PermissionCatalogIndex.loadFromClasspath();
        } catch (IOException e) {
            // Wraps the checked exception because a static field initializer cannot throw checked
            // exceptions.
            throw new UncheckedIOException("Failed to load authorization catalog", e);
        }
    }

    /** Classpath catalog index. */
    public static PermissionCatalogIndex index() {
        return INDEX;
    }

    // —— Read keys per scope ——

    public static String personReadForScope(String scopeLevel) {
        // The scope is passed to the index unchanged, without the null check that keyForModel
        // applies; an empty result becomes null.
        return INDEX.resolveKey("net.lanvilin.manager.client.common.ui.person.PersonCrudModel",
                "read", scopeLevel).orElse(null);
    }

    public static String personOrganizationAssignmentReadForScope(String scopeLevel) {
        return INDEX.resolveKey(
                "net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel",
                "read", scopeLevel).orElse(null);
    }

    public static String clubReadForScope(String scopeLevel) {
        return INDEX.resolveKey(
                "net.lanvilin.manager.client.club.ui.club.ClubCrudModel",
                "read", scopeLevel).orElse(null);
    }

    public static String districtReadForScope(String scopeLevel) {
        return INDEX.resolveKey(
                "net.lanvilin.manager.client.district.ui.area.district.DistrictCrudModel",
                "read", scopeLevel).orElse(null);
    }

    public static String leagueReadForScope(String scopeLevel) {
        return INDEX.resolveKey(
                "net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel",
                "read", scopeLevel).orElse(null);
    }

    public static String federationReadForScope(String scopeLevel) {
        return INDEX.resolveKey(
                "net.lanvilin.manager.client.federation.ui.area.federation.federation.FederationCrudModel",
                "read", scopeLevel).orElse(null);
    }

    /** {@code CrudModel} class names used as catalog lookup keys. */
    public static final class CrudModels {
        public static final String FAMILY =
                "net.lanvilin.manager.client.common.ui.family.FamilyCrudModel";
        public static final String LICENCE =
                "net.lanvilin.manager.client.club.ui.licence.LicenceCrudModel";
        public static final String COURSE =
                "net.lanvilin.manager.client.club.ui.course.CourseCrudModel";
        public static final String PLACE =
                "net.lanvilin.manager.client.club.ui.place.PlaceCrudModel";
        public static final String TRAINING_GROUP =
                "net.lanvilin.manager.client.club.ui.traininggroup.TrainingGroupCrudModel";
        public static final String TRAINING_STAGE =
                "net.lanvilin.manager.client.club.ui.trainingstage.TrainingStageCrudModel";
        public static final String GRADE_OBTENU =
                "net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuCrudModel";
        public static final String DIPLOME_OBTENU =
                "net.lanvilin.manager.client.club.ui.diplomeObtenu.DiplomeObtenuCrudModel";
        public static final String PASSAGE_DE_GRADE =
                "net.lanvilin.manager.client.club.ui.passageDeGrade.PassageDeGradeCrudModel";
        public static final String MEMBERSHIP_ENROLLMENT =
                "net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentCrudModel";
        public static final String MEMBERSHIP_CATEGORY =
                "net.lanvilin.manager.client.club.ui.membershipcategory.MembershipCategoryCrudModel";
        public static final String MEMBERSHIP_OPTION =
                "net.lanvilin.manager.client.club.ui.membershipoption.MembershipOptionCrudModel";
        public static final String EMAIL_TEMPLATE =
                "net.lanvilin.manager.client.club.ui.emailtemplate.EmailTemplateCrudModel";
        public static final String AUTOMATIC_EMAIL =
                "net.lanvilin.manager.client.club.ui.automaticemail.AutomaticEmailCrudModel";
        public static final String MEMBERSHIP_REDUCTION =
                "net.lanvilin.manager.client.club.ui.membershipreduction.MembershipReductionCrudModel";
        public static final String ITEM_KIND =
                "net.lanvilin.manager.client.club.ui.itemkind.ItemKindCrudModel";
        public static final String ITEM_ASSIGNATION =
                "net.lanvilin.manager.client.club.ui.itemassignation.ItemAssignationCrudModel";
        public static final String COMPETITIONS =
                "net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel";
        public static final String REFERENTIEL_GRADE =
                "net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade.ReferentielGradeCrudModel";
        public static final String DISCIPLINE =
                "net.lanvilin.manager.client.federation.ui.area.federation.discipline.DisciplineCrudModel";
        public static final String STYLE =
                "net.lanvilin.manager.client.federation.ui.area.federation.style.StyleCrudModel";
        public static final String ORGANIZATIONAL_FUNCTION =
                "net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction.OrganizationalFunctionCrudModel";
        public static final String FEDERATION =
                "net.lanvilin.manager.client.federation.ui.area.federation.federation.FederationCrudModel";
        public static final String LEAGUE =
                "net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel";
        public static final String DISTRICT =
                "net.lanvilin.manager.client.district.ui.area.district.DistrictCrudModel";
        public static final String PERSON_CREDENTIAL =
                "net.lanvilin.manager.client.common.ui.personcredential.PersonCredentialCrudModel";
        public static final String PERSON_SCOPE_MANDATE =
                "net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateCrudModel";
        public static final String AUTHORIZATIONS =
                "net.lanvilin.manager.client.federation.ui.area.federation.authorizations.AuthorizationsModel";
        public static final String PERSON =
                "net.lanvilin.manager.client.common.ui.person.PersonCrudModel";
        public static final String CLUB =
                "net.lanvilin.manager.client.club.ui.club.ClubCrudModel";
        public static final String CLUB_COACH_HABILITATION =
                "net.lanvilin.manager.client.common.ui.clubcoachhabilitation.ClubCoachHabilitationCrudModel";
        public static final String COMPETITION_CATEGORY =
                "net.lanvilin.manager.client.competition.ui.area.competition.category.CategoryCrudModel";
        public static final String WEIGHT_CATEGORY =
                "net.lanvilin.manager.client.competition.ui.area.competition.weightcategory.WeightCategoryCrudModel";
        public static final String COMPETITION_PARTICIPATION =
                "net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation.CompetitionParticipationCrudModel";
        public static final String COURSE_AFFECTATION =
                "net.lanvilin.manager.client.club.ui.courseaffectation.CourseAffectationModel";
        public static final String GROUP_EMAIL =
                "net.lanvilin.manager.client.club.ui.groupemail.GroupEmailModel";
        public static final String PERSON_EMAIL =
                "net.lanvilin.manager.client.club.ui.personemail.PersonEmailModel";
        public static final String SEASON_CONFIG_EXCHANGE =
                "net.lanvilin.manager.client.club.ui.seasonconfig.SeasonConfigExchangeModel";
        public static final String CLUB_SETUP =
                "net.lanvilin.manager.client.club.ui.setup.ClubSetupModel";
        public static final String PERSON_ORGANIZATION_ASSIGNMENT =
                "net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel";
        public static final String MULTI_CHOICE_POLL =
                "net.lanvilin.manager.client.club.ui.multichoicepoll.MultiChoicePollCrudModel";
        public static final String DATE_POLL =
                "net.lanvilin.manager.client.club.ui.datepoll.DatePollCrudModel";
        public static final String SURVEY_FORM =
                "net.lanvilin.manager.client.club.ui.surveyform.SurveyFormCrudModel";

        private CrudModels() {
        }
    }

    /** Resolve key for a CRUD model class and permission action. */
    public static String keyForModel(String crudModelClassName, String operation, String scopeLevel) {
        // Any null argument returns null without consulting the index.
        if (crudModelClassName == null || operation == null || scopeLevel == null) {
            return null;
        }
        return INDEX.resolveKey(crudModelClassName, operation, scopeLevel).orElse(null);
    }

    public static String keyForModel(Class<?> crudModel, String operation, String scopeLevel) {
        // Class.getName gives the binary name, so a nested model class is looked up with a '$'
        // separator.
        return crudModel == null ? null : keyForModel(crudModel.getName(), operation, scopeLevel);
    }

    public static String clubScopedReadKey(String crudModelClassName) {
        // Fixes the scope to the literal "CLUB", so these keys apply only to that scope level.
        return keyForModel(crudModelClassName, "read", "CLUB");
    }

    public static String clubScopedReadKey(Class<?> crudModel) {
        return keyForModel(crudModel, "read", "CLUB");
    }

    /** Update field permission key on the club CRUD model, by field label. */
    public static String clubUpdateField(String fieldLabel) {
        // Not filtered by scope and returns the first matching entry in catalog order, or null.
        // The operation match is case-sensitive, and fieldLabel must be non-null because it is the
        // receiver of equals.
        return INDEX.entries().stream()
            .filter(e -> CrudModels.CLUB.equals(e.crudModel()))
            .filter(e -> "update".equals(e.operation()))
            .filter(e -> fieldLabel.equals(e.field()))
            .map(PermissionCatalogEntry::key)
            .findFirst()
            .orElse(null);
    }

    /** Resolve the non-field permission key for an activity label and operation on a model. */
    public static Optional<String> resolveKeyForActivity(String crudModel, String operation, String activityLabel) {
        if (crudModel == null || operation == null || activityLabel == null) {
            return Optional.empty();
        }
        // The operation is lowercased but the label is not trimmed. For example, label "Cours"
        // with operation "READ" gives the needle ":Cours:read". The operation filter below ignores
        // case, while the needle requires the lowercase form inside the key.
        String needle = ":" + activityLabel + ":" + operation.toLowerCase(Locale.ROOT);
        // Only entries without a field qualify. The first match in catalog order wins.
        return INDEX.entries().stream()
            .filter(e -> crudModel.equals(e.crudModel()))
            .filter(e -> operation.equalsIgnoreCase(e.operation()))
            .filter(e -> e.field() == null)
            .filter(e -> matchesActivityNeedle(e, needle))
            .map(PermissionCatalogEntry::key)
            .findFirst();
    }

    /** Read keys on {@code Club}. */
    public static List<String> clubReadKeys() {
        // Covers every scope level, because no appliesToScope filter is applied. distinct
        // collapses keys that several entries share.
        return INDEX.entries().stream()
            .filter(e -> CrudModels.CLUB.equals(e.crudModel()))
            .filter(e -> "read".equals(e.operation()))
            .filter(e -> e.field() == null)
            .map(PermissionCatalogEntry::key)
            .distinct()
            .toList();
    }

    public static List<String> keysForModelOperation(String crudModel, String operation) {
        if (crudModel == null || operation == null) {
            return List.of();
        }
        // Lowercasing the argument means only entries whose stored operation equals the lowercase
        // form match. Field-level entries are excluded, and scope is ignored.
        String op = operation.toLowerCase(Locale.ROOT);
        return INDEX.entries().stream()
            .filter(e -> crudModel.equals(e.crudModel()))
            .filter(e -> op.equals(e.operation()))
            .filter(e -> e.field() == null)
            .map(PermissionCatalogEntry::key)
            .distinct()
            .toList();
    }

    public static boolean hasAnyKeyForModel(Iterable<String> grantedKeys, Class<?> crudModel, String operation) {
        return crudModel != null && hasAnyKeyForModel(grantedKeys, crudModel.getName(), operation);
    }

    public static boolean hasAnyKeyForModel(Iterable<String> grantedKeys, String crudModelClassName, String operation) {
        if (grantedKeys == null || crudModelClassName == null || operation == null) {
            return false;
        }
        // No scope filter and no legacy-key migration here, unlike grantsAny. When the catalog has
        // no key for the model and operation, the result is false even if keys are granted.
        List<String> candidates = keysForModelOperation(crudModelClassName, operation);
        if (candidates.isEmpty()) {
            return false;
        }
        // Null granted entries are skipped. The first exact match ends the search.
        for (String granted : grantedKeys) {
            if (granted == null) {
                continue;
            }
            for (String candidate : candidates) {
                if (granted.equals(candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether {@code grantedKeys} allow create/update on a model: true when the catalog defines no
     * create/update keys for it, otherwise only when one of those keys is granted.
     */
    public static boolean canWriteCrudModel(Iterable<String> grantedKeys, String crudModelClassName) {
        // Permissive default: a null or blank model name allows writing.
        if (crudModelClassName == null || crudModelClassName.isBlank()) {
            return true;
        }
        // Example: a model whose catalog entries are only "read" gives an empty list for both
        // create and update, so the method returns true whatever is granted.
        boolean catalogDefinesWrite = !keysForModelOperation(crudModelClassName, "create").isEmpty()
            || !keysForModelOperation(crudModelClassName, "update").isEmpty();
        if (!catalogDefinesWrite) {
            return true;
        }
        // If grantedKeys is null, both checks return false, so a model that defines write keys is
        // denied.
        return hasAnyKeyForModel(grantedKeys, crudModelClassName, "create")
            || hasAnyKeyForModel(grantedKeys, crudModelClassName, "update");
    }

    public static boolean hasAnyReadKey(Iterable<String> grantedKeys, Class<?> crudModel) {
        return hasAnyKeyForModel(grantedKeys, crudModel, "read");
    }

    /**
     * Read keys for an activity label on any CRUD model.
     */
    public static List<String> readKeysForActivityLabel(String activityLabel, String scopeLevel) {
        if (activityLabel == null || activityLabel.isBlank()) {
            return List.of();
        }
        String needle = ":" + activityLabel.trim() + ":read";
        return INDEX.entries().stream()
            .filter(e -> "read".equals(e.operation()))
            .filter(e -> e.field() == null)
            .filter(e -> matchesActivityNeedle(e, needle))
            .filter(e -> scopeLevel == null || e.appliesToScope(scopeLevel))
            .map(PermissionCatalogEntry::key)
            .distinct()
            .toList();
    }

    /**
     * Whether any read key of the mandate, credential or composite authorizations model is granted.
     */
    public static boolean hasAuthorizationsReadAccess(Iterable<String> grantedKeys, String scopeLevel) {
        // All three lists are built before any grant check runs, even when the first check would
        // already succeed.
        List<String> mandateKeys = readKeysForModel(PERSON_SCOPE_MANDATE_CRUD, scopeLevel);
        List<String> credentialKeys = readKeysForModel(PERSON_CREDENTIAL_CRUD, scopeLevel);
        List<String> compositeKeys = readKeysForModel(AUTHORIZATIONS_MODEL, scopeLevel);
        // grantedKeys must be non-null here, because grantsAny iterates it without a null check.
        return grantsAny(grantedKeys, mandateKeys, scopeLevel)
            || grantsAny(grantedKeys, credentialKeys, scopeLevel)
            || grantsAny(grantedKeys, compositeKeys, scopeLevel);
    }

    /**
     * Whether the user may edit any authorization sub-activity.
     */
    public static boolean hasAuthorizationsWriteAccess(Iterable<String> grantedKeys) {
        // canWriteCrudModel returns true for a model with no create/update keys, so a single such
        // model among the three makes this true without any grant.
        return canWriteCrudModel(grantedKeys, PERSON_SCOPE_MANDATE_CRUD)
            || canWriteCrudModel(grantedKeys, PERSON_CREDENTIAL_CRUD)
            || canWriteCrudModel(grantedKeys, AUTHORIZATIONS_MODEL);
    }

    /**
     * Only field-less read entries count. A null scopeLevel disables the scope filter, so keys
     * from every scope are returned. crudModelClassName must be non-null.
     */
    private static List<String> readKeysForModel(String crudModelClassName, String scopeLevel) {
        return INDEX.entries().stream()
            .filter(e -> crudModelClassName.equals(e.crudModel()))
            .filter(e -> "read".equals(e.operation()))
            .filter(e -> e.field() == null)
            .filter(e -> scopeLevel == null || e.appliesToScope(scopeLevel))
            .map(PermissionCatalogEntry::key)
            .distinct()
            .toList();
    }

    /**
     * Read keys for one activity on a model (entries without a field).
     */
    public static List<String> readKeysForActivity(
            String crudModelClassName,
            String activityLabel,
            String scopeLevel) {
        // Scoped to one model, unlike readKeysForActivityLabel, which searches all models.
        if (crudModelClassName == null || activityLabel == null || activityLabel.isBlank()) {
            return List.of();
        }
        // The label is trimmed, so " Cours " and "Cours" both give ":Cours:read". The needle is
        // matched against the current key and against legacy keys.
        String needle = ":" + activityLabel.trim() + ":read";
        return INDEX.entries().stream()
            .filter(e -> crudModelClassName.equals(e.crudModel()))
            .filter(e -> "read".equals(e.operation()))
            .filter(e -> e.field() == null)
            .filter(e -> matchesActivityNeedle(e, needle))
            .filter(e -> scopeLevel == null || e.appliesToScope(scopeLevel))
            .map(PermissionCatalogEntry::key)
            .distinct()
            .toList();
    }

    /**
     * Whether a read key for the activity is granted: label-wide keys first, then model-specific
     * activity keys, then the model's read key for the scope.
     */
    public static boolean hasReadKeyForActivity(
            Iterable<String> grantedKeys,
            String crudModelClassName,
            String activityLabel,
            String scopeLevel) {
        if (grantedKeys == null || activityLabel == null || activityLabel.isBlank()) {
            return false;
        }
        // This label does not go through the catalog search. It uses the combined mandate,
        // credential and composite read check instead.
        if ("Autorisations".equals(activityLabel.trim())) {
            return hasAuthorizationsReadAccess(grantedKeys, scopeLevel);
        }
        // Label-wide keys take precedence. If any exist, the model-specific keys are never
        // consulted, even when crudModelClassName is given, and the answer depends on those keys
        // alone.
        List<String> byLabel = readKeysForActivityLabel(activityLabel, scopeLevel);
        if (!byLabel.isEmpty()) {
            return grantsAny(grantedKeys, byLabel, scopeLevel);
        }
        // Without a model name, only the label-wide search can grant access.
        if (crudModelClassName == null) {
            return false;
        }
        List<String> activityKeys = readKeysForActivity(crudModelClassName, activityLabel, scopeLevel);
        if (!activityKeys.isEmpty()) {
            return grantsAny(grantedKeys, activityKeys, scopeLevel);
        }
        // Last resort: the model's single read key for the scope. If the index resolves no key,
        // access is denied.
        return INDEX.resolveKey(crudModelClassName, "read", scopeLevel)
            .map(key -> grantsAny(grantedKeys, List.of(key), scopeLevel))
            .orElse(false);
    }

    /**
     * A null class maps to a null name, so only the label-wide keys can grant access.
     */
    public static boolean hasReadKeyForActivity(
            Iterable<String> grantedKeys,
            Class<?> crudModel,
            String activityLabel,
            String scopeLevel) {
        return hasReadKeyForActivity(grantedKeys, crudModel != null ? crudModel.getName() : null,
            activityLabel, scopeLevel);
    }

    public static boolean hasGrantedPermissionKey(Iterable<String> grantedKeys, String permissionKey, String scopeLevel) {
        if (grantedKeys == null || permissionKey == null || permissionKey.isBlank()) {
            return false;
        }
        // A non-null scope lets a legacy granted key match through migration.
        return grantsAny(grantedKeys, List.of(permissionKey), scopeLevel);
    }

    /**
     * Matches a granted key against the candidates either directly or, when a scope is given,
     * after translating it with legacyToNew. grantedKeys must be non-null.
     */
    private static boolean grantsAny(
            Iterable<String> grantedKeys,
            List<String> candidates,
            String scopeLevel) {
        for (String granted : grantedKeys) {
            if (granted == null) {
                continue;
            }
            for (String candidate : candidates) {
                if (granted.equals(candidate)) {
                    return true;
                }
            }
            // Migration is tried only after the direct comparison fails for this granted key, and
            // it is skipped when the scope is null.
            if (scopeLevel != null) {
                Optional<String> migrated = INDEX.legacyToNew(granted, scopeLevel);
                if (migrated.isPresent() && candidates.contains(migrated.get())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matchesActivityNeedle(PermissionCatalogEntry entry, String needle) {
        // Plain substring containment. Any key, or any entry in migrateFrom, that contains the
        // needle matches. A null migrateFrom list and null legacy entries are tolerated.
        if (entry.key().contains(needle)) {
            return true;
        }
        return entry.migrateFrom() != null && entry.migrateFrom().stream()
            .anyMatch(legacy -> legacy != null && legacy.contains(needle));
    }

}

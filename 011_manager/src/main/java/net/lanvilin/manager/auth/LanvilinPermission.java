/*
 * Defines a fixed catalogue of permission constants, each holding exactly one key string, and
 * turns text back into constants. When the enum class initializes, a static map is built once from
 * values() and indexes every constant by its key. fromKey is therefore a trimmed, case-sensitive
 * exact lookup that yields an empty Optional for null, blank or unknown input. workflowKey
 * normalizes a workflow identifier into the workflow: key form, and its result can then go to
 * fromKey. allSorted returns every constant ordered case-insensitively by key, so callers do not
 * depend on declaration order. No state changes after class initialization.
 */
package net.lanvilin.manager.auth;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Canonical catalogue of permission keys.
 *
 * <p>Most keys follow {@code domain.feature:resource:action}; workflow keys use the {@code workflow:} prefix.
 */
public enum LanvilinPermission {

    /** Global application shell access. */
    APP_SHELL_ACCESS("app.shell.access"),

    /** Federation hub navigation. */
    APP_HUB_FEDERATION("app.hub.federation"),

    /** League hub navigation. */
    APP_HUB_LEAGUE("app.hub.league"),

    /** Departement hub navigation. */
    APP_HUB_DEPARTEMENT("app.hub.departement"),

    /** Club hub navigation. */
    APP_HUB_CLUB("app.hub.club"),

    /** Competition hub navigation. */
    APP_HUB_COMPETITION("app.hub.competition"),

    /** Member portal hub navigation. */
    APP_HUB_MEMBER("app.hub.member"),

    /** Hub-level personal settings access. */
    APP_HUB_SETTINGS("app.hub.settings"),

    /** Personal app settings page access. */
    APP_PAGE_APP_SETTINGS("app.page.app_settings"),

    /** Personal video settings page access. */
    APP_PAGE_VIDEO_SETTINGS("app.page.video_settings"),

    /** Personal public display settings page access. */
    APP_PAGE_PUBLIC_DISPLAY_SETTINGS("app.page.public_display_settings"),

    /**
     * Member portal home page key. Like the other app.page keys it contains no colon, so it sits
     * outside the domain.feature:resource:action shape. fromKey matches it only as this exact
     * lowercase string.
     */
    APP_PAGE_MEMBER_HOME("app.page.member_home"),
    /** Club portal home access. */
    APP_PAGE_CLUB_HOME("app.page.club_home"),
    /** Departement portal home access. */
    APP_PAGE_DEPARTEMENT_HOME("app.page.departement_home"),
    /** League portal home access. */
    APP_PAGE_LEAGUE_HOME("app.page.league_home"),
    /** Federation portal home access. */
    APP_PAGE_FEDERATION_HOME("app.page.federation_home"),
    /** Competition portal home access. */
    APP_PAGE_COMPETITION_HOME("app.page.competition_home"),
    /** Combat manager page access. */
    APP_PAGE_COMBAT_MANAGER("app.page.combat_manager"),
    /** Tatami bouts page access. */
    APP_PAGE_TATAMI_BOUTS("app.page.tatami_bouts"),
    /** Kata public sequence page access. */
    APP_PAGE_KATA_PUBLIC_SEQUENCE("app.page.kata_public_sequence"),
    /** Kata page access. */
    APP_PAGE_KATAS("app.page.katas"),
    /** FFKDA import page access. */
    APP_PAGE_FFKDA_IMPORT("app.page.ffkda_import"),
    /** Club competition registration page access. */
    APP_PAGE_CLUB_REGISTER_COMPETITION("app.page.club_register_competition"),
    /** Club closures page access. */
    APP_PAGE_CLUB_CLOSURES("app.page.club_closures"),
    /** Course sessions page access. */
    APP_PAGE_COURSE_SESSIONS("app.page.course_sessions"),
    /** My sessions page access. */
    APP_PAGE_MY_SESSIONS("app.page.my_sessions"),
    /** Instructor compensations page access. */
    APP_PAGE_INSTRUCTOR_COMPENSATIONS("app.page.instructor_compensations"),
    /** Course attendance page access. */
    APP_PAGE_COURSE_ATTENDANCE("app.page.course_attendance"),
    /** School holidays page access. */
    APP_PAGE_SCHOOL_HOLIDAYS("app.page.school_holidays"),

    /**
     * Club people keys use the four-part shape: feature club.managePeople, resource club.people,
     * then the action. Each action is its own constant and its own map entry. This enum derives no
     * action from another, so create, read, update and delete are looked up independently.
     */
    CLUB_MANAGEPEOPLE_CLUB_PEOPLE_CREATE("club.managePeople:club.people:create"),
    CLUB_MANAGEPEOPLE_CLUB_PEOPLE_READ("club.managePeople:club.people:read"),
    CLUB_MANAGEPEOPLE_CLUB_PEOPLE_UPDATE("club.managePeople:club.people:update"),
    CLUB_MANAGEPEOPLE_CLUB_PEOPLE_DELETE("club.managePeople:club.people:delete"),
    CLUB_MANAGEPEOPLE_CLUB_FAMILIES_CREATE("club.managePeople:club.families:create"),
    CLUB_MANAGEPEOPLE_CLUB_FAMILIES_READ("club.managePeople:club.families:read"),
    CLUB_MANAGEPEOPLE_CLUB_FAMILIES_UPDATE("club.managePeople:club.families:update"),
    CLUB_MANAGEPEOPLE_CLUB_FAMILIES_DELETE("club.managePeople:club.families:delete"),
    /**
     * The licenses resource uses the spelling "licenses". The member profile keys further down use
     * "licences", and because fromKey compares exact strings, the two spellings are never
     * interchangeable.
     */
    CLUB_MANAGEPEOPLE_CLUB_LICENSES_CREATE("club.managePeople:club.licenses:create"),
    CLUB_MANAGEPEOPLE_CLUB_LICENSES_READ("club.managePeople:club.licenses:read"),
    CLUB_MANAGEPEOPLE_CLUB_LICENSES_UPDATE("club.managePeople:club.licenses:update"),
    CLUB_MANAGEPEOPLE_CLUB_LICENSES_DELETE("club.managePeople:club.licenses:delete"),
    /**
     * validateMembershipEnrollments declares read, update and delete but no create constant. The
     * create form of this key is absent from BY_KEY, so fromKey returns empty for it.
     */
    CLUB_MANAGEPEOPLE_CLUB_VALIDATEMEMBERSHIPENROLLMENTS_READ(
        "club.managePeople:club.validateMembershipEnrollments:read"),
    CLUB_MANAGEPEOPLE_CLUB_VALIDATEMEMBERSHIPENROLLMENTS_UPDATE(
        "club.managePeople:club.validateMembershipEnrollments:update"),
    CLUB_MANAGEPEOPLE_CLUB_VALIDATEMEMBERSHIPENROLLMENTS_DELETE(
        "club.managePeople:club.validateMembershipEnrollments:delete"),

    /**
     * Under club.manageCourses, the assignments, sendGroupEmail and sendPersonEmail resources
     * exist only with the read action. Any other action on them resolves to nothing.
     */
    CLUB_MANAGECOURSES_CLUB_ASSIGNMENTS_READ("club.manageCourses:club.assignments:read"),
    CLUB_MANAGECOURSES_CLUB_SENDGROUPEMAIL_READ("club.manageCourses:club.sendGroupEmail:read"),
    CLUB_MANAGECOURSES_CLUB_SENDPERSONEMAIL_READ("club.manageCourses:club.sendPersonEmail:read"),
    /**
     * emailTemplates is the only resource in this feature with the full create, read, update and
     * delete set.
     */
    CLUB_MANAGECOURSES_CLUB_EMAILTEMPLATES_CREATE("club.manageCourses:club.emailTemplates:create"),
    CLUB_MANAGECOURSES_CLUB_EMAILTEMPLATES_READ("club.manageCourses:club.emailTemplates:read"),
    CLUB_MANAGECOURSES_CLUB_EMAILTEMPLATES_UPDATE("club.manageCourses:club.emailTemplates:update"),
    CLUB_MANAGECOURSES_CLUB_EMAILTEMPLATES_DELETE("club.manageCourses:club.emailTemplates:delete"),
    /**
     * automaticEmails has read and update only. A create or delete key for it is not in the
     * catalogue.
     */
    CLUB_MANAGECOURSES_CLUB_AUTOMATICEMAILS_READ("club.manageCourses:club.automaticEmails:read"),
    CLUB_MANAGECOURSES_CLUB_AUTOMATICEMAILS_UPDATE("club.manageCourses:club.automaticEmails:update"),

    /**
     * Communication keys cover three resources, each with the full create, read, update and delete
     * set, which gives twelve constants in this block.
     */
    CLUB_MANAGECOMMUNICATION_CLUB_MULTICHOICEPOLLS_CREATE("club.manageCommunication:club.multiChoicePolls:create"),
    CLUB_MANAGECOMMUNICATION_CLUB_MULTICHOICEPOLLS_READ("club.manageCommunication:club.multiChoicePolls:read"),
    CLUB_MANAGECOMMUNICATION_CLUB_MULTICHOICEPOLLS_UPDATE("club.manageCommunication:club.multiChoicePolls:update"),
    CLUB_MANAGECOMMUNICATION_CLUB_MULTICHOICEPOLLS_DELETE("club.manageCommunication:club.multiChoicePolls:delete"),
    CLUB_MANAGECOMMUNICATION_CLUB_DATEPOLLS_CREATE("club.manageCommunication:club.datePolls:create"),
    CLUB_MANAGECOMMUNICATION_CLUB_DATEPOLLS_READ("club.manageCommunication:club.datePolls:read"),
    CLUB_MANAGECOMMUNICATION_CLUB_DATEPOLLS_UPDATE("club.manageCommunication:club.datePolls:update"),
    CLUB_MANAGECOMMUNICATION_CLUB_DATEPOLLS_DELETE("club.manageCommunication:club.datePolls:delete"),
    CLUB_MANAGECOMMUNICATION_CLUB_SURVEYFORMS_CREATE("club.manageCommunication:club.surveyForms:create"),
    CLUB_MANAGECOMMUNICATION_CLUB_SURVEYFORMS_READ("club.manageCommunication:club.surveyForms:read"),
    CLUB_MANAGECOMMUNICATION_CLUB_SURVEYFORMS_UPDATE("club.manageCommunication:club.surveyForms:update"),
    CLUB_MANAGECOMMUNICATION_CLUB_SURVEYFORMS_DELETE("club.manageCommunication:club.surveyForms:delete"),

    /**
     * Teaching keys mostly expose read and update. The rollcall and attendance resources add
     * dotted action variants that count as separate actions.
     */
    CLUB_MANAGETEACHING_CLUB_COURSESESSIONS_READ("club.manageTeaching:club.courseSessions:read"),
    CLUB_MANAGETEACHING_CLUB_COURSESESSIONS_UPDATE("club.manageTeaching:club.courseSessions:update"),
    CLUB_MANAGETEACHING_CLUB_TEACHERROLLCALL_READ("club.manageTeaching:club.teacherRollcall:read"),
    /**
     * read.all is a distinct action string, not a modifier of read. The key ending in :read and
     * the key ending in :read.all are two separate map entries, and nothing here makes one imply
     * the other. The constant name swaps the dot for an underscore, but lookup uses only the key.
     */
    CLUB_MANAGETEACHING_CLUB_TEACHERROLLCALL_READ_ALL("club.manageTeaching:club.teacherRollcall:read.all"),
    /**
     * update.close is the only update form declared for teacherRollcall. A plain
     * club.manageTeaching:club.teacherRollcall:update string does not resolve.
     */
    CLUB_MANAGETEACHING_CLUB_TEACHERROLLCALL_UPDATE_CLOSE(
        "club.manageTeaching:club.teacherRollcall:update.close"),
    CLUB_MANAGETEACHING_CLUB_INSTRUCTORCOMPENSATIONS_READ(
        "club.manageTeaching:club.instructorCompensations:read"),
    CLUB_MANAGETEACHING_CLUB_INSTRUCTORCOMPENSATIONS_UPDATE(
        "club.manageTeaching:club.instructorCompensations:update"),
    CLUB_MANAGETEACHING_CLUB_COURSEATTENDANCE_READ(
        "club.manageTeaching:club.courseAttendance:read"),
    /**
     * courseAttendance repeats the read and read.all pair used by teacherRollcall and declares no
     * update key.
     */
    CLUB_MANAGETEACHING_CLUB_COURSEATTENDANCE_READ_ALL(
        "club.manageTeaching:club.courseAttendance:read.all"),

    /**
     * Training groups and stages appear here under the club.manageTraining feature. The same
     * resource segments come back later under federation, league and departement features. Because
     * the first segment differs, those keys are different strings and separate constants.
     */
    CLUB_MANAGETRAINING_CLUB_TRAININGGROUPS_CREATE("club.manageTraining:club.trainingGroups:create"),
    CLUB_MANAGETRAINING_CLUB_TRAININGGROUPS_READ("club.manageTraining:club.trainingGroups:read"),
    CLUB_MANAGETRAINING_CLUB_TRAININGGROUPS_UPDATE("club.manageTraining:club.trainingGroups:update"),
    CLUB_MANAGETRAINING_CLUB_TRAININGGROUPS_DELETE("club.manageTraining:club.trainingGroups:delete"),
    CLUB_MANAGETRAINING_CLUB_TRAININGSTAGES_CREATE("club.manageTraining:club.trainingStages:create"),
    CLUB_MANAGETRAINING_CLUB_TRAININGSTAGES_READ("club.manageTraining:club.trainingStages:read"),
    CLUB_MANAGETRAINING_CLUB_TRAININGSTAGES_UPDATE("club.manageTraining:club.trainingStages:update"),
    CLUB_MANAGETRAINING_CLUB_TRAININGSTAGES_DELETE("club.manageTraining:club.trainingStages:delete"),

    /**
     * Each of the four finance resources in this block has exactly read and update, with no create
     * or delete constant.
     */
    CLUB_MANAGEFINANCE_CLUB_ANNUALFORECASTBALANCE_READ("club.manageFinance:club.annualForecastBalance:read"),
    CLUB_MANAGEFINANCE_CLUB_ANNUALFORECASTBALANCE_UPDATE(
        "club.manageFinance:club.annualForecastBalance:update"),
    CLUB_MANAGEFINANCE_CLUB_CHECKENCASHMENT_READ("club.manageFinance:club.checkEncashment:read"),
    CLUB_MANAGEFINANCE_CLUB_CHECKENCASHMENT_UPDATE("club.manageFinance:club.checkEncashment:update"),
    CLUB_MANAGEFINANCE_CLUB_ACCOUNTINGCONFIG_READ("club.manageFinance:club.accountingConfig:read"),
    CLUB_MANAGEFINANCE_CLUB_ACCOUNTINGCONFIG_UPDATE("club.manageFinance:club.accountingConfig:update"),
    CLUB_MANAGEFINANCE_CLUB_ACCOUNTINGBALANCE_READ("club.manageFinance:club.accountingBalance:read"),
    CLUB_MANAGEFINANCE_CLUB_ACCOUNTINGBALANCE_UPDATE("club.manageFinance:club.accountingBalance:update"),

    /**
     * Statistics has a single constant, read only.
     */
    CLUB_STATISTICS_CLUB_MEMBERSHIPSTATISTICS_READ("club.statistics:club.membershipStatistics:read"),

    /**
     * club.fonctionsQualifications holds the assignment, grade, gradePassage and diploma
     * resources. The departement, league and federation qualification blocks below repeat these
     * exact resource segments and change only the feature segment.
     */
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_CREATE(
        "club.fonctionsQualifications:club.managePersonOrganizationAssignments:create"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_READ(
        "club.fonctionsQualifications:club.managePersonOrganizationAssignments:read"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_UPDATE(
        "club.fonctionsQualifications:club.managePersonOrganizationAssignments:update"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_DELETE(
        "club.fonctionsQualifications:club.managePersonOrganizationAssignments:delete"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_GRADES_CREATE("club.fonctionsQualifications:club.grades:create"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_GRADES_READ("club.fonctionsQualifications:club.grades:read"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_GRADES_UPDATE("club.fonctionsQualifications:club.grades:update"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_GRADES_DELETE("club.fonctionsQualifications:club.grades:delete"),
    /**
     * gradePassage declares read before create and has no update or delete. Declaration order only
     * affects values() and ordinal(). allSorted re-sorts by key, and fromKey ignores order
     * entirely.
     */
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_GRADEPASSAGE_READ(
        "club.fonctionsQualifications:club.gradePassage:read"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_GRADEPASSAGE_CREATE(
        "club.fonctionsQualifications:club.gradePassage:create"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_CREATE(
        "club.fonctionsQualifications:club.diplomas:create"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_READ("club.fonctionsQualifications:club.diplomas:read"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_UPDATE("club.fonctionsQualifications:club.diplomas:update"),
    CLUB_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_DELETE("club.fonctionsQualifications:club.diplomas:delete"),

    /**
     * Season configuration keys mostly come in full create, read, update and delete sets. The
     * exceptions are professorRates and seasonConfigExchange.
     */
    CLUB_SEASONCONFIGURATION_CLUB_MANAGECLOSURES_CREATE("club.seasonConfiguration:club.manageClosures:create"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGECLOSURES_READ("club.seasonConfiguration:club.manageClosures:read"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGECLOSURES_UPDATE("club.seasonConfiguration:club.manageClosures:update"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGECLOSURES_DELETE("club.seasonConfiguration:club.manageClosures:delete"),
    /**
     * professorRates has read and update only.
     */
    CLUB_SEASONCONFIGURATION_CLUB_PROFESSORRATES_READ(
        "club.seasonConfiguration:club.professorRates:read"),
    CLUB_SEASONCONFIGURATION_CLUB_PROFESSORRATES_UPDATE(
        "club.seasonConfiguration:club.professorRates:update"),
    CLUB_SEASONCONFIGURATION_CLUB_CONFIGUREMEMBERSHIP_CREATE(
        "club.seasonConfiguration:club.configureMembership:create"),
    CLUB_SEASONCONFIGURATION_CLUB_CONFIGUREMEMBERSHIP_READ(
        "club.seasonConfiguration:club.configureMembership:read"),
    CLUB_SEASONCONFIGURATION_CLUB_CONFIGUREMEMBERSHIP_UPDATE(
        "club.seasonConfiguration:club.configureMembership:update"),
    CLUB_SEASONCONFIGURATION_CLUB_CONFIGUREMEMBERSHIP_DELETE(
        "club.seasonConfiguration:club.configureMembership:delete"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGEMEMBERSHIPOPTIONS_CREATE(
        "club.seasonConfiguration:club.manageMembershipOptions:create"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGEMEMBERSHIPOPTIONS_READ(
        "club.seasonConfiguration:club.manageMembershipOptions:read"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGEMEMBERSHIPOPTIONS_UPDATE(
        "club.seasonConfiguration:club.manageMembershipOptions:update"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGEMEMBERSHIPOPTIONS_DELETE(
        "club.seasonConfiguration:club.manageMembershipOptions:delete"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGEMEMBERSHIPREDUCTIONS_CREATE(
        "club.seasonConfiguration:club.manageMembershipReductions:create"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGEMEMBERSHIPREDUCTIONS_READ(
        "club.seasonConfiguration:club.manageMembershipReductions:read"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGEMEMBERSHIPREDUCTIONS_UPDATE(
        "club.seasonConfiguration:club.manageMembershipReductions:update"),
    CLUB_SEASONCONFIGURATION_CLUB_MANAGEMEMBERSHIPREDUCTIONS_DELETE(
        "club.seasonConfiguration:club.manageMembershipReductions:delete"),
    /**
     * seasonConfigExchange has a single read key and no write action.
     */
    CLUB_SEASONCONFIGURATION_CLUB_SEASONCONFIGEXCHANGE_READ(
        "club.seasonConfiguration:club.seasonConfigExchange:read"),

    /**
     * clubSetup has only read, while the other club configuration resources have full sets.
     */
    CLUB_CLUBCONFIGURATION_CLUB_CLUBSETUP_READ("club.clubConfiguration:club.clubSetup:read"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGECOURSES_CREATE("club.clubConfiguration:club.manageCourses:create"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGECOURSES_READ("club.clubConfiguration:club.manageCourses:read"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGECOURSES_UPDATE("club.clubConfiguration:club.manageCourses:update"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGECOURSES_DELETE("club.clubConfiguration:club.manageCourses:delete"),
    /**
     * club.clubs is paired with four different feature segments in this enum:
     * club.clubConfiguration, departement.manageClub, federation.manageStructures and
     * league.manageClub. For example, club.clubConfiguration:club.clubs:create and
     * departement.manageClub:club.clubs:create are different keys and map to different constants.
     */
    CLUB_CLUBCONFIGURATION_CLUB_CLUBS_CREATE("club.clubConfiguration:club.clubs:create"),
    CLUB_CLUBCONFIGURATION_CLUB_CLUBS_READ("club.clubConfiguration:club.clubs:read"),
    CLUB_CLUBCONFIGURATION_CLUB_CLUBS_UPDATE("club.clubConfiguration:club.clubs:update"),
    CLUB_CLUBCONFIGURATION_CLUB_CLUBS_DELETE("club.clubConfiguration:club.clubs:delete"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEPLACES_CREATE("club.clubConfiguration:club.managePlaces:create"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEPLACES_READ("club.clubConfiguration:club.managePlaces:read"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEPLACES_UPDATE("club.clubConfiguration:club.managePlaces:update"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEPLACES_DELETE("club.clubConfiguration:club.managePlaces:delete"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEITEMKINDS_CREATE("club.clubConfiguration:club.manageItemKinds:create"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEITEMKINDS_READ("club.clubConfiguration:club.manageItemKinds:read"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEITEMKINDS_UPDATE("club.clubConfiguration:club.manageItemKinds:update"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEITEMKINDS_DELETE("club.clubConfiguration:club.manageItemKinds:delete"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEITEMASSIGNATIONS_CREATE(
        "club.clubConfiguration:club.manageItemAssignations:create"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEITEMASSIGNATIONS_READ(
        "club.clubConfiguration:club.manageItemAssignations:read"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEITEMASSIGNATIONS_UPDATE(
        "club.clubConfiguration:club.manageItemAssignations:update"),
    CLUB_CLUBCONFIGURATION_CLUB_MANAGEITEMASSIGNATIONS_DELETE(
        "club.clubConfiguration:club.manageItemAssignations:delete"),

    /**
     * createLocalCompetition is used as a resource segment here and carries all four actions, like
     * manageCoach and registerCompetitor below.
     */
    CLUB_MANAGECOMPETITION_CLUB_CREATELOCALCOMPETITION_CREATE(
        "club.manageCompetition:club.createLocalCompetition:create"),
    CLUB_MANAGECOMPETITION_CLUB_CREATELOCALCOMPETITION_READ(
        "club.manageCompetition:club.createLocalCompetition:read"),
    CLUB_MANAGECOMPETITION_CLUB_CREATELOCALCOMPETITION_UPDATE(
        "club.manageCompetition:club.createLocalCompetition:update"),
    CLUB_MANAGECOMPETITION_CLUB_CREATELOCALCOMPETITION_DELETE(
        "club.manageCompetition:club.createLocalCompetition:delete"),
    CLUB_MANAGECOMPETITION_CLUB_MANAGECOACH_CREATE("club.manageCompetition:club.manageCoach:create"),
    CLUB_MANAGECOMPETITION_CLUB_MANAGECOACH_READ("club.manageCompetition:club.manageCoach:read"),
    CLUB_MANAGECOMPETITION_CLUB_MANAGECOACH_UPDATE("club.manageCompetition:club.manageCoach:update"),
    CLUB_MANAGECOMPETITION_CLUB_MANAGECOACH_DELETE("club.manageCompetition:club.manageCoach:delete"),
    CLUB_MANAGECOMPETITION_CLUB_REGISTERCOMPETITOR_CREATE(
        "club.manageCompetition:club.registerCompetitor:create"),
    CLUB_MANAGECOMPETITION_CLUB_REGISTERCOMPETITOR_READ(
        "club.manageCompetition:club.registerCompetitor:read"),
    CLUB_MANAGECOMPETITION_CLUB_REGISTERCOMPETITOR_UPDATE(
        "club.manageCompetition:club.registerCompetitor:update"),
    CLUB_MANAGECOMPETITION_CLUB_REGISTERCOMPETITOR_DELETE(
        "club.manageCompetition:club.registerCompetitor:delete"),

    /**
     * federation.manageStructures is paired here with the federation.leagues and
     * federation.departments resources. The same feature is paired again with club.clubs near the
     * end of the catalogue.
     */
    FEDERATION_MANAGESTRUCTURES_FEDERATION_LEAGUES_CREATE(
        "federation.manageStructures:federation.leagues:create"),
    FEDERATION_MANAGESTRUCTURES_FEDERATION_LEAGUES_READ(
        "federation.manageStructures:federation.leagues:read"),
    FEDERATION_MANAGESTRUCTURES_FEDERATION_LEAGUES_UPDATE(
        "federation.manageStructures:federation.leagues:update"),
    FEDERATION_MANAGESTRUCTURES_FEDERATION_LEAGUES_DELETE(
        "federation.manageStructures:federation.leagues:delete"),
    FEDERATION_MANAGESTRUCTURES_FEDERATION_DEPARTMENTS_CREATE(
        "federation.manageStructures:federation.departments:create"),
    FEDERATION_MANAGESTRUCTURES_FEDERATION_DEPARTMENTS_READ(
        "federation.manageStructures:federation.departments:read"),
    FEDERATION_MANAGESTRUCTURES_FEDERATION_DEPARTMENTS_UPDATE(
        "federation.manageStructures:federation.departments:update"),
    FEDERATION_MANAGESTRUCTURES_FEDERATION_DEPARTMENTS_DELETE(
        "federation.manageStructures:federation.departments:delete"),
    /**
     * Only create and read for federation.manageAdherents are declared at this point. Its update
     * and delete keys come after the training block, which shifts ordinal() positions but changes
     * neither fromKey nor allSorted results.
     */
    FEDERATION_MANAGEADHERENTS_CLUB_PEOPLE_CREATE("federation.manageAdherents:club.people:create"),
    FEDERATION_MANAGEADHERENTS_CLUB_PEOPLE_READ("federation.manageAdherents:club.people:read"),
    /**
     * federation.manageTraining reuses the club.trainingGroups and club.trainingStages resource
     * segments. Only the first segment tells these apart from the club-level training keys.
     */
    FEDERATION_MANAGETRAINING_CLUB_TRAININGGROUPS_CREATE(
        "federation.manageTraining:club.trainingGroups:create"),
    FEDERATION_MANAGETRAINING_CLUB_TRAININGGROUPS_READ("federation.manageTraining:club.trainingGroups:read"),
    FEDERATION_MANAGETRAINING_CLUB_TRAININGGROUPS_UPDATE(
        "federation.manageTraining:club.trainingGroups:update"),
    FEDERATION_MANAGETRAINING_CLUB_TRAININGGROUPS_DELETE(
        "federation.manageTraining:club.trainingGroups:delete"),
    FEDERATION_MANAGETRAINING_CLUB_TRAININGSTAGES_CREATE(
        "federation.manageTraining:club.trainingStages:create"),
    FEDERATION_MANAGETRAINING_CLUB_TRAININGSTAGES_READ("federation.manageTraining:club.trainingStages:read"),
    FEDERATION_MANAGETRAINING_CLUB_TRAININGSTAGES_UPDATE(
        "federation.manageTraining:club.trainingStages:update"),
    FEDERATION_MANAGETRAINING_CLUB_TRAININGSTAGES_DELETE(
        "federation.manageTraining:club.trainingStages:delete"),
    /**
     * The update and delete halves of the federation adherent set are declared here, apart from
     * create and read above.
     */
    FEDERATION_MANAGEADHERENTS_CLUB_PEOPLE_UPDATE("federation.manageAdherents:club.people:update"),
    FEDERATION_MANAGEADHERENTS_CLUB_PEOPLE_DELETE("federation.manageAdherents:club.people:delete"),

    /**
     * authorizations has only read, while authorizationsMandates and authorizationsCredentials
     * below carry full create, read, update and delete sets under the same userManagement feature.
     */
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONS_READ(
        "federation.userManagement:federation.authorizations:read"),
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONSMANDATES_CREATE(
        "federation.userManagement:federation.authorizationsMandates:create"),
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONSMANDATES_READ(
        "federation.userManagement:federation.authorizationsMandates:read"),
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONSMANDATES_UPDATE(
        "federation.userManagement:federation.authorizationsMandates:update"),
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONSMANDATES_DELETE(
        "federation.userManagement:federation.authorizationsMandates:delete"),
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONSCREDENTIALS_CREATE(
        "federation.userManagement:federation.authorizationsCredentials:create"),
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONSCREDENTIALS_READ(
        "federation.userManagement:federation.authorizationsCredentials:read"),
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONSCREDENTIALS_UPDATE(
        "federation.userManagement:federation.authorizationsCredentials:update"),
    FEDERATION_USERMANAGEMENT_FEDERATION_AUTHORIZATIONSCREDENTIALS_DELETE(
        "federation.userManagement:federation.authorizationsCredentials:delete"),

    /**
     * Referential keys cover five resources with four actions each, twenty constants in total, all
     * under federation.manageReferentials.
     */
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_CONFIGUREFEDERATION_CREATE(
        "federation.manageReferentials:federation.configureFederation:create"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_CONFIGUREFEDERATION_READ(
        "federation.manageReferentials:federation.configureFederation:read"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_CONFIGUREFEDERATION_UPDATE(
        "federation.manageReferentials:federation.configureFederation:update"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_CONFIGUREFEDERATION_DELETE(
        "federation.manageReferentials:federation.configureFederation:delete"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_GRADES_CREATE(
        "federation.manageReferentials:federation.grades:create"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_GRADES_READ(
        "federation.manageReferentials:federation.grades:read"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_GRADES_UPDATE(
        "federation.manageReferentials:federation.grades:update"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_GRADES_DELETE(
        "federation.manageReferentials:federation.grades:delete"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_DISCIPLINES_CREATE(
        "federation.manageReferentials:federation.disciplines:create"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_DISCIPLINES_READ(
        "federation.manageReferentials:federation.disciplines:read"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_DISCIPLINES_UPDATE(
        "federation.manageReferentials:federation.disciplines:update"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_DISCIPLINES_DELETE(
        "federation.manageReferentials:federation.disciplines:delete"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_STYLES_CREATE(
        "federation.manageReferentials:federation.styles:create"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_STYLES_READ(
        "federation.manageReferentials:federation.styles:read"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_STYLES_UPDATE(
        "federation.manageReferentials:federation.styles:update"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_STYLES_DELETE(
        "federation.manageReferentials:federation.styles:delete"),
    /**
     * schoolHolidays is a federation referential resource here. The app.page.school_holidays key
     * near the top is a separate page-access key with no link to these in this enum.
     */
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_SCHOOLHOLIDAYS_CREATE(
        "federation.manageReferentials:federation.schoolHolidays:create"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_SCHOOLHOLIDAYS_READ(
        "federation.manageReferentials:federation.schoolHolidays:read"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_SCHOOLHOLIDAYS_UPDATE(
        "federation.manageReferentials:federation.schoolHolidays:update"),
    FEDERATION_MANAGEREFERENTIALS_FEDERATION_SCHOOLHOLIDAYS_DELETE(
        "federation.manageReferentials:federation.schoolHolidays:delete"),

    /**
     * organizationalFunctions shares the federation.userManagement feature with the authorization
     * keys above but is declared as its own block. Key order in the file does not affect lookup.
     */
    FEDERATION_USERMANAGEMENT_FEDERATION_ORGANIZATIONALFUNCTIONS_CREATE(
        "federation.userManagement:federation.organizationalFunctions:create"),
    FEDERATION_USERMANAGEMENT_FEDERATION_ORGANIZATIONALFUNCTIONS_READ(
        "federation.userManagement:federation.organizationalFunctions:read"),
    FEDERATION_USERMANAGEMENT_FEDERATION_ORGANIZATIONALFUNCTIONS_UPDATE(
        "federation.userManagement:federation.organizationalFunctions:update"),
    FEDERATION_USERMANAGEMENT_FEDERATION_ORGANIZATIONALFUNCTIONS_DELETE(
        "federation.userManagement:federation.organizationalFunctions:delete"),

    /**
     * The competition referential feature holds two resources, competitionCategories and
     * weightCategories, each with a full action set.
     */
    FEDERATION_MANAGECOMPETITIONREFERENTIAL_FEDERATION_COMPETITIONCATEGORIES_CREATE(
        "federation.manageCompetitionReferential:federation.competitionCategories:create"),
    FEDERATION_MANAGECOMPETITIONREFERENTIAL_FEDERATION_COMPETITIONCATEGORIES_READ(
        "federation.manageCompetitionReferential:federation.competitionCategories:read"),
    FEDERATION_MANAGECOMPETITIONREFERENTIAL_FEDERATION_COMPETITIONCATEGORIES_UPDATE(
        "federation.manageCompetitionReferential:federation.competitionCategories:update"),
    FEDERATION_MANAGECOMPETITIONREFERENTIAL_FEDERATION_COMPETITIONCATEGORIES_DELETE(
        "federation.manageCompetitionReferential:federation.competitionCategories:delete"),
    FEDERATION_MANAGECOMPETITIONREFERENTIAL_FEDERATION_WEIGHTCATEGORIES_CREATE(
        "federation.manageCompetitionReferential:federation.weightCategories:create"),
    FEDERATION_MANAGECOMPETITIONREFERENTIAL_FEDERATION_WEIGHTCATEGORIES_READ(
        "federation.manageCompetitionReferential:federation.weightCategories:read"),
    FEDERATION_MANAGECOMPETITIONREFERENTIAL_FEDERATION_WEIGHTCATEGORIES_UPDATE(
        "federation.manageCompetitionReferential:federation.weightCategories:update"),
    FEDERATION_MANAGECOMPETITIONREFERENTIAL_FEDERATION_WEIGHTCATEGORIES_DELETE(
        "federation.manageCompetitionReferential:federation.weightCategories:delete"),

    /**
     * federation.manageCompetitions is paired here with the resource federation.competitions and,
     * further down, with competition.competitions. The same feature therefore has two independent
     * key sets that fromKey never merges.
     */
    FEDERATION_MANAGECOMPETITIONS_FEDERATION_COMPETITIONS_CREATE(
        "federation.manageCompetitions:federation.competitions:create"),
    FEDERATION_MANAGECOMPETITIONS_FEDERATION_COMPETITIONS_READ(
        "federation.manageCompetitions:federation.competitions:read"),
    FEDERATION_MANAGECOMPETITIONS_FEDERATION_COMPETITIONS_UPDATE(
        "federation.manageCompetitions:federation.competitions:update"),
    FEDERATION_MANAGECOMPETITIONS_FEDERATION_COMPETITIONS_DELETE(
        "federation.manageCompetitions:federation.competitions:delete"),

    /**
     * league.manageStructures reuses the federation.leagues resource segment. Only the first
     * segment differs from the federation keys, and that alone makes a separate map entry.
     */
    LEAGUE_MANAGESTRUCTURES_FEDERATION_LEAGUES_CREATE(
        "league.manageStructures:federation.leagues:create"),
    LEAGUE_MANAGESTRUCTURES_FEDERATION_LEAGUES_READ(
        "league.manageStructures:federation.leagues:read"),
    LEAGUE_MANAGESTRUCTURES_FEDERATION_LEAGUES_UPDATE(
        "league.manageStructures:federation.leagues:update"),
    LEAGUE_MANAGESTRUCTURES_FEDERATION_LEAGUES_DELETE(
        "league.manageStructures:federation.leagues:delete"),
    /**
     * The league feature is spelled manageDistricts, plural, while the departement feature below
     * is spelled manageDistrict, singular. fromKey needs the exact spelling of each.
     */
    LEAGUE_MANAGEDISTRICTS_FEDERATION_DEPARTMENTS_CREATE(
        "league.manageDistricts:federation.departments:create"),
    LEAGUE_MANAGEDISTRICTS_FEDERATION_DEPARTMENTS_READ(
        "league.manageDistricts:federation.departments:read"),
    LEAGUE_MANAGEDISTRICTS_FEDERATION_DEPARTMENTS_UPDATE(
        "league.manageDistricts:federation.departments:update"),
    LEAGUE_MANAGEDISTRICTS_FEDERATION_DEPARTMENTS_DELETE(
        "league.manageDistricts:federation.departments:delete"),
    /**
     * League adherent keys follow the same split as the federation ones: create and read here,
     * update and delete after the training block.
     */
    LEAGUE_MANAGEADHERENTS_CLUB_PEOPLE_CREATE("league.manageAdherents:club.people:create"),
    LEAGUE_MANAGEADHERENTS_CLUB_PEOPLE_READ("league.manageAdherents:club.people:read"),
    LEAGUE_MANAGETRAINING_CLUB_TRAININGGROUPS_CREATE("league.manageTraining:club.trainingGroups:create"),
    LEAGUE_MANAGETRAINING_CLUB_TRAININGGROUPS_READ("league.manageTraining:club.trainingGroups:read"),
    LEAGUE_MANAGETRAINING_CLUB_TRAININGGROUPS_UPDATE("league.manageTraining:club.trainingGroups:update"),
    LEAGUE_MANAGETRAINING_CLUB_TRAININGGROUPS_DELETE("league.manageTraining:club.trainingGroups:delete"),
    LEAGUE_MANAGETRAINING_CLUB_TRAININGSTAGES_CREATE("league.manageTraining:club.trainingStages:create"),
    LEAGUE_MANAGETRAINING_CLUB_TRAININGSTAGES_READ("league.manageTraining:club.trainingStages:read"),
    LEAGUE_MANAGETRAINING_CLUB_TRAININGSTAGES_UPDATE("league.manageTraining:club.trainingStages:update"),
    LEAGUE_MANAGETRAINING_CLUB_TRAININGSTAGES_DELETE("league.manageTraining:club.trainingStages:delete"),
    LEAGUE_MANAGEADHERENTS_CLUB_PEOPLE_UPDATE("league.manageAdherents:club.people:update"),
    LEAGUE_MANAGEADHERENTS_CLUB_PEOPLE_DELETE("league.manageAdherents:club.people:delete"),

    /**
     * These four keys differ from the federation.competitions set only in the resource segment,
     * competition.competitions. A key string built with the wrong resource resolves to a different
     * constant or to nothing.
     */
    FEDERATION_MANAGECOMPETITIONS_COMPETITION_COMPETITIONS_CREATE(
        "federation.manageCompetitions:competition.competitions:create"),
    FEDERATION_MANAGECOMPETITIONS_COMPETITION_COMPETITIONS_READ(
        "federation.manageCompetitions:competition.competitions:read"),
    FEDERATION_MANAGECOMPETITIONS_COMPETITION_COMPETITIONS_UPDATE(
        "federation.manageCompetitions:competition.competitions:update"),
    FEDERATION_MANAGECOMPETITIONS_COMPETITION_COMPETITIONS_DELETE(
        "federation.manageCompetitions:competition.competitions:delete"),

    /**
     * Departement club keys pair departement.manageClub with club.clubs and carry the full action
     * set.
     */
    DEPARTEMENT_MANAGECLUB_CLUB_CLUBS_CREATE("departement.manageClub:club.clubs:create"),
    DEPARTEMENT_MANAGECLUB_CLUB_CLUBS_READ("departement.manageClub:club.clubs:read"),
    DEPARTEMENT_MANAGECLUB_CLUB_CLUBS_UPDATE("departement.manageClub:club.clubs:update"),
    DEPARTEMENT_MANAGECLUB_CLUB_CLUBS_DELETE("departement.manageClub:club.clubs:delete"),
    /**
     * departement.manageDistrict, singular, differs from league.manageDistricts, so a key typed
     * with the other spelling is unknown to fromKey.
     */
    DEPARTEMENT_MANAGEDISTRICT_FEDERATION_DEPARTMENTS_CREATE(
        "departement.manageDistrict:federation.departments:create"),
    DEPARTEMENT_MANAGEDISTRICT_FEDERATION_DEPARTMENTS_READ(
        "departement.manageDistrict:federation.departments:read"),
    DEPARTEMENT_MANAGEDISTRICT_FEDERATION_DEPARTMENTS_UPDATE(
        "departement.manageDistrict:federation.departments:update"),
    DEPARTEMENT_MANAGEDISTRICT_FEDERATION_DEPARTMENTS_DELETE(
        "departement.manageDistrict:federation.departments:delete"),
    /**
     * Departement adherent keys repeat the split layout, with update and delete declared after the
     * training constants.
     */
    DEPARTEMENT_MANAGEADHERENTS_CLUB_PEOPLE_CREATE("departement.manageAdherents:club.people:create"),
    DEPARTEMENT_MANAGEADHERENTS_CLUB_PEOPLE_READ("departement.manageAdherents:club.people:read"),
    DEPARTEMENT_MANAGETRAINING_CLUB_TRAININGGROUPS_CREATE(
        "departement.manageTraining:club.trainingGroups:create"),
    DEPARTEMENT_MANAGETRAINING_CLUB_TRAININGGROUPS_READ(
        "departement.manageTraining:club.trainingGroups:read"),
    DEPARTEMENT_MANAGETRAINING_CLUB_TRAININGGROUPS_UPDATE(
        "departement.manageTraining:club.trainingGroups:update"),
    DEPARTEMENT_MANAGETRAINING_CLUB_TRAININGGROUPS_DELETE(
        "departement.manageTraining:club.trainingGroups:delete"),
    DEPARTEMENT_MANAGETRAINING_CLUB_TRAININGSTAGES_CREATE(
        "departement.manageTraining:club.trainingStages:create"),
    DEPARTEMENT_MANAGETRAINING_CLUB_TRAININGSTAGES_READ(
        "departement.manageTraining:club.trainingStages:read"),
    DEPARTEMENT_MANAGETRAINING_CLUB_TRAININGSTAGES_UPDATE(
        "departement.manageTraining:club.trainingStages:update"),
    DEPARTEMENT_MANAGETRAINING_CLUB_TRAININGSTAGES_DELETE(
        "departement.manageTraining:club.trainingStages:delete"),
    DEPARTEMENT_MANAGEADHERENTS_CLUB_PEOPLE_UPDATE("departement.manageAdherents:club.people:update"),
    DEPARTEMENT_MANAGEADHERENTS_CLUB_PEOPLE_DELETE("departement.manageAdherents:club.people:delete"),

    /**
     * Member profile keys: personCrud has read and update, while licences, grades and stages are
     * read only. No member key has create or delete.
     */
    MEMBER_PROFILE_MEMBER_PERSONCRUD_READ("member.profile:member.personCrud:read"),
    MEMBER_PROFILE_MEMBER_PERSONCRUD_UPDATE("member.profile:member.personCrud:update"),
    MEMBER_PROFILE_MEMBER_LICENCES_READ("member.profile:member.licences:read"),
    MEMBER_PROFILE_MEMBER_GRADES_READ("member.profile:member.grades:read"),
    MEMBER_PROFILE_MEMBER_STAGES_READ("member.profile:member.stages:read"),

    /**
     * competition.manageSetup covers competitions and participations, each with all four actions.
     */
    COMPETITION_MANAGESETUP_COMPETITION_COMPETITIONS_CREATE(
        "competition.manageSetup:competition.competitions:create"),
    COMPETITION_MANAGESETUP_COMPETITION_COMPETITIONS_READ(
        "competition.manageSetup:competition.competitions:read"),
    COMPETITION_MANAGESETUP_COMPETITION_COMPETITIONS_UPDATE(
        "competition.manageSetup:competition.competitions:update"),
    COMPETITION_MANAGESETUP_COMPETITION_COMPETITIONS_DELETE(
        "competition.manageSetup:competition.competitions:delete"),
    COMPETITION_MANAGESETUP_COMPETITION_PARTICIPATIONS_CREATE(
        "competition.manageSetup:competition.participations:create"),
    COMPETITION_MANAGESETUP_COMPETITION_PARTICIPATIONS_READ(
        "competition.manageSetup:competition.participations:read"),
    COMPETITION_MANAGESETUP_COMPETITION_PARTICIPATIONS_UPDATE(
        "competition.manageSetup:competition.participations:update"),
    COMPETITION_MANAGESETUP_COMPETITION_PARTICIPATIONS_DELETE(
        "competition.manageSetup:competition.participations:delete"),

    /**
     * This key carries an extra segment after the action and ends with ":=true". It is still
     * matched as one whole string. A caller must pass the full text, suffix included, to fromKey.
     * club.clubConfiguration:club.clubs:update.codeStructure without the suffix resolves to empty,
     * and the plain update key is a different constant.
     */
    CLUB_CLUBCONFIGURATION_CLUB_CLUBS_UPDATE_CODESTRUCTURE_2975(
        "club.clubConfiguration:club.clubs:update.codeStructure:=true"),
    /**
     * This key follows the same suffixed shape, with update.name followed by ":=true". It is a
     * separate entry from the unsuffixed club.clubs update key.
     */
    CLUB_CLUBCONFIGURATION_CLUB_CLUBS_UPDATE_NAME_8112(
        "club.clubConfiguration:club.clubs:update.name:=true"),
    /**
     * This key has the same suffixed form for update.comite. Only the exact full string, including
     * ":=true", resolves to this constant.
     */
    CLUB_CLUBCONFIGURATION_CLUB_CLUBS_UPDATE_COMITE_9693(
        "club.clubConfiguration:club.clubs:update.comite:=true"),

    /**
     * This key ends with ":=false" rather than ":=true". Because the boolean text is part of the
     * key, a string ending ":=true" for adherentCode would not match this constant.
     */
    CLUB_MANAGEPEOPLE_CLUB_PEOPLE_UPDATE_ADHERENTCODE_9228(
        "club.managePeople:club.people:update.adherentCode:=false"),

    // --- Qualification actions prefixed by departement, league and federation workspaces ---
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_CREATE(
        "departement.fonctionsQualifications:club.managePersonOrganizationAssignments:create"),
    /**
     * The departement qualification block mirrors the club.fonctionsQualifications block resource
     * for resource and action for action, with only the first segment changed.
     */
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_READ(
        "departement.fonctionsQualifications:club.managePersonOrganizationAssignments:read"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_UPDATE(
        "departement.fonctionsQualifications:club.managePersonOrganizationAssignments:update"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_DELETE(
        "departement.fonctionsQualifications:club.managePersonOrganizationAssignments:delete"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_GRADES_CREATE(
        "departement.fonctionsQualifications:club.grades:create"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_GRADES_READ(
        "departement.fonctionsQualifications:club.grades:read"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_GRADES_UPDATE(
        "departement.fonctionsQualifications:club.grades:update"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_GRADES_DELETE(
        "departement.fonctionsQualifications:club.grades:delete"),
    /**
     * The gradePassage read-then-create order, with no update or delete, matches the club block.
     */
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_GRADEPASSAGE_READ(
        "departement.fonctionsQualifications:club.gradePassage:read"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_GRADEPASSAGE_CREATE(
        "departement.fonctionsQualifications:club.gradePassage:create"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_CREATE(
        "departement.fonctionsQualifications:club.diplomas:create"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_READ(
        "departement.fonctionsQualifications:club.diplomas:read"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_UPDATE(
        "departement.fonctionsQualifications:club.diplomas:update"),
    DEPARTEMENT_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_DELETE(
        "departement.fonctionsQualifications:club.diplomas:delete"),

    /**
     * The league qualification block follows the same fourteen-constant layout as the departement
     * block above.
     */
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_CREATE(
        "league.fonctionsQualifications:club.managePersonOrganizationAssignments:create"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_READ(
        "league.fonctionsQualifications:club.managePersonOrganizationAssignments:read"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_UPDATE(
        "league.fonctionsQualifications:club.managePersonOrganizationAssignments:update"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_DELETE(
        "league.fonctionsQualifications:club.managePersonOrganizationAssignments:delete"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_GRADES_CREATE(
        "league.fonctionsQualifications:club.grades:create"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_GRADES_READ(
        "league.fonctionsQualifications:club.grades:read"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_GRADES_UPDATE(
        "league.fonctionsQualifications:club.grades:update"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_GRADES_DELETE(
        "league.fonctionsQualifications:club.grades:delete"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_GRADEPASSAGE_READ(
        "league.fonctionsQualifications:club.gradePassage:read"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_GRADEPASSAGE_CREATE(
        "league.fonctionsQualifications:club.gradePassage:create"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_CREATE(
        "league.fonctionsQualifications:club.diplomas:create"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_READ(
        "league.fonctionsQualifications:club.diplomas:read"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_UPDATE(
        "league.fonctionsQualifications:club.diplomas:update"),
    LEAGUE_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_DELETE(
        "league.fonctionsQualifications:club.diplomas:delete"),

    /**
     * The federation qualification block is the last copy of the same layout. Its first segment is
     * federation.fonctionsQualifications, distinct from every other key in the file.
     */
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_CREATE(
        "federation.fonctionsQualifications:club.managePersonOrganizationAssignments:create"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_READ(
        "federation.fonctionsQualifications:club.managePersonOrganizationAssignments:read"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_UPDATE(
        "federation.fonctionsQualifications:club.managePersonOrganizationAssignments:update"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_MANAGEPERSONORGANIZATIONASSIGNMENTS_DELETE(
        "federation.fonctionsQualifications:club.managePersonOrganizationAssignments:delete"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_GRADES_CREATE(
        "federation.fonctionsQualifications:club.grades:create"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_GRADES_READ(
        "federation.fonctionsQualifications:club.grades:read"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_GRADES_UPDATE(
        "federation.fonctionsQualifications:club.grades:update"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_GRADES_DELETE(
        "federation.fonctionsQualifications:club.grades:delete"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_GRADEPASSAGE_READ(
        "federation.fonctionsQualifications:club.gradePassage:read"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_GRADEPASSAGE_CREATE(
        "federation.fonctionsQualifications:club.gradePassage:create"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_CREATE(
        "federation.fonctionsQualifications:club.diplomas:create"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_READ(
        "federation.fonctionsQualifications:club.diplomas:read"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_UPDATE(
        "federation.fonctionsQualifications:club.diplomas:update"),
    FEDERATION_FONCTIONSQUALIFICATIONS_CLUB_DIPLOMAS_DELETE(
        "federation.fonctionsQualifications:club.diplomas:delete"),

    // --- Club management actions for federation and league workspaces ---
    FEDERATION_MANAGESTRUCTURES_CLUB_CLUBS_CREATE("federation.manageStructures:club.clubs:create"),
    /**
     * Together with the create key above, these give federation.manageStructures a full action set
     * on club.clubs. The keys stay distinct from the league.manageClub set that follows.
     */
    FEDERATION_MANAGESTRUCTURES_CLUB_CLUBS_READ("federation.manageStructures:club.clubs:read"),
    FEDERATION_MANAGESTRUCTURES_CLUB_CLUBS_UPDATE("federation.manageStructures:club.clubs:update"),
    FEDERATION_MANAGESTRUCTURES_CLUB_CLUBS_DELETE("federation.manageStructures:club.clubs:delete"),
    /**
     * League club keys use the league.manageClub feature, so they never collide with
     * departement.manageClub or club.clubConfiguration keys on the same resource.
     */
    LEAGUE_MANAGECLUB_CLUB_CLUBS_CREATE("league.manageClub:club.clubs:create"),
    LEAGUE_MANAGECLUB_CLUB_CLUBS_READ("league.manageClub:club.clubs:read"),
    LEAGUE_MANAGECLUB_CLUB_CLUBS_UPDATE("league.manageClub:club.clubs:update"),
    LEAGUE_MANAGECLUB_CLUB_CLUBS_DELETE("league.manageClub:club.clubs:delete"),

    // Coarse club management action.
    CLUB_MANAGE("club.manage"),
    /**
     * Like club.manage above, this key is a single dotted string with no colon-separated parts.
     */
    CLUB_REGISTRATION_VALIDATE("club.registration.validate"),
    /**
     * federation.settings is another coarse dotted key. It is unrelated in this enum to the finer
     * federation.* keys above.
     */
    FEDERATION_SETTINGS("federation.settings"),
    /**
     * This is the last coarse key before the workflow keys. The next two constants use the
     * workflow: prefix produced by workflowKey.
     */
    COMPETITION_RUN_TATAMI("competition.run.tatami"),

    // --- Workflow virtual permissions ---
    /** Workflow permission for full club workspace administration. */
    WORKFLOW_CLUB_FULL_ADMIN("workflow:club_full_admin"),
    /** Workflow permission for federation referential setup. */
    WORKFLOW_FEDERATION_REFERENTIAL_SETUP("workflow:federation_referential_setup");

    /**
     * The map is built during enum class initialization, after every constant exists, by mapping
     * each permissionKey to its constant. toUnmodifiableMap throws on a duplicate or null key. If
     * two constants share a key string, the enum class fails to initialize, so each key must be
     * unique and non-null. The resulting map cannot be modified.
     */
    private static final Map<String, LanvilinPermission> BY_KEY = Arrays.stream(values())
            .collect(Collectors.toUnmodifiableMap(LanvilinPermission::permissionKey, p -> p));

    /**
     * This is set once per constant in the constructor and never reassigned. It is both the BY_KEY
     * lookup key and the allSorted sort key.
     */
    private final String permissionKey;

    /**
     * Enum constructors run once per constant while the class initializes, before the static
     * BY_KEY initializer, so every permissionKey is already set when the map reads it.
     */
    LanvilinPermission(String permissionKey) {
        this.permissionKey = permissionKey;
    }

    /** Canonical permission key string. */
    public String permissionKey() {
        // Returns the declared string exactly, without trimming or case change. This is the form
        // fromKey expects back, so permissionKey followed by fromKey returns the same constant.
        return permissionKey;
    }

    /**
     * Parse a canonical permission key; surrounding whitespace is ignored.
     *
     * @return the matching enum constant, or empty if {@code key} is null, blank or unknown.
     */
    public static Optional<LanvilinPermission> fromKey(String key) {
        // The blank check runs before trimming, so null, "" and "   " all return empty without
        // touching the map. The null test must come first, or isBlank would throw.
        if (key == null || key.isBlank()) {
            return Optional.empty();
        }
        // After trimming, lookup is case-sensitive. For example, " club.manage " resolves to
        // CLUB_MANAGE, while "Club.Manage" yields empty. ofNullable turns the map's null for an
        // unknown key into an empty Optional instead of throwing.
        return Optional.ofNullable(BY_KEY.get(key.trim()));
    }

    /**
     * Build the canonical workflow key from a trimmed, lower-cased workflow identifier.
     */
    public static String workflowKey(String workflowId) {
        // The method trims and lower-cases with Locale.ROOT, so the result does not depend on the
        // default locale. For example, "  Club_Full_Admin " becomes "workflow:club_full_admin",
        // which fromKey resolves to WORKFLOW_CLUB_FULL_ADMIN. A null id throws
        // NullPointerException at trim. An id with no matching constant still produces a string,
        // which fromKey then maps to empty. Inner whitespace is kept.
        return "workflow:" + workflowId.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * All known permission constants, sorted case-insensitively by {@link #permissionKey()}.
     */
    public static List<LanvilinPermission> allSorted() {
        // Each call builds a new list, sorted by key with String.CASE_INSENSITIVE_ORDER, and
        // Stream.toList returns an unmodifiable list. Case folding changes the order.
        // "club.clubConfiguration:club.clubs:create" sorts before
        // "club.clubConfiguration:club.clubSetup:read" because, once 'S' folds to 's', ':'
        // compares below 'e'. Natural string order would put the uppercase S first. The sort is
        // stable, so keys equal ignoring case keep declaration order.
        return Arrays.stream(values())
                .sorted(Comparator.comparing(LanvilinPermission::permissionKey, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }
}

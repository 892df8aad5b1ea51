/*
 * Builds the fixed catalog for the member area: one group, "member.profile", with three tiles for
 * the member's own record, licences and grades. The record tile opens the shared person CRUD model
 * through a multi-part key, whose view object has member licence scope switched on. The licence
 * and grade tiles open the member-specific CRUD models by class. Both home models call all(); only
 * the dashboard model then filters it by permission.
 */
package net.lanvilin.manager.client.member.ui;

import java.util.List;

import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.person.PersonCrudModel;
import net.lanvilin.manager.client.common.ui.person.PersonCrudViewObject;
import net.lanvilin.manager.client.member.ui.grade.MemberGradeObtenuCrudModel;
import net.lanvilin.manager.client.member.ui.licence.MemberLicenceCrudModel;

import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.core.key.Key;

/**
 * Activity catalog for the Adhérent area.
 */
public final class MemberActivityGroups {

    /** Objet de vue seule part de clé : JRebirth 8.6.0 prend l'objet du modèle parmi les parts et ne lit pas un ModelConfig parmi plusieurs. */
    public static final UniqueKey<PersonCrudModel> PERSON_CRUD_MEMBER_KEY =
            Key.createMulti(PersonCrudModel.class, personCrudViewObjectMemberScoped());

    private MemberActivityGroups() {
        // Utility class
    }

    /**
     * @return default groups displayed on the member dashboard
     */
    public static List<ActivityGroup> all() {
        // A new list is built on each call, but the record tile always carries the same static key
        // instance.
        return List.of(
                new ActivityGroup("member.profile", List.of(
                        new Activity("Ma fiche adhérent",
                                "Consulter et mettre à jour mes informations",
                                DashboardIcon.USERS,
                                PERSON_CRUD_MEMBER_KEY),
                        new Activity("Mes licences",
                                "Consulter l'historique de mes licences FFKDA",
                                DashboardIcon.CERTIFICATE,
                                MemberLicenceCrudModel.class),
                        new Activity("Mes grades",
                                "Consulter l'historique de mes grades",
                                DashboardIcon.AWARD,
                                MemberGradeObtenuCrudModel.class)))
        );
    }

    /**
     * Runs once, while PERSON_CRUD_MEMBER_KEY is being built, and gives it its view-object key
     * part.
     */
    private static PersonCrudViewObject personCrudViewObjectMemberScoped() {
        PersonCrudViewObject vo = new PersonCrudViewObject();
        // Member licence scope is the only setting changed from a default PersonCrudViewObject.
        vo.memberLicenceScopeProperty().set(true);
        return vo;
    }
}

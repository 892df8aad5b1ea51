package net.lanvilin.manager.client.app.resource;

import org.jrebirth.af.api.resource.image.ImageExtension;
import org.jrebirth.af.core.resource.image.ImageEnum;

/**
 * Images de l'application : logos de marque, logo vertical de la barre latérale, cartes d'espace de
 * l'écran de connexion, drapeaux des langues et icônes de fenêtre (dossier d'images de JRebirth).
 */
public enum LanviLinImages implements ImageEnum {

    /** Logo LanviLin (accueil, écran public). */
    APP("lanvilin", "lanvilin-logo"),

    /** Logo « Club Manager ». */
    CLUB("lanvilin", "club-manager-logo"),

    /** Logo « Competition Manager ». */
    COMPETITION_MANAGER("lanvilin", "competition-manager-logo"),

    /** Logo « Federation Manager ». */
    FEDERATION("lanvilin", "federation-manager-logo"),

    /** Logo vertical de la barre latérale repliée. */
    SIDEBAR_VERTICAL_NORMAL("lanvilin", "sidebar-vertical"),

    /** Logo vertical de la barre latérale repliée, au survol. */
    SIDEBAR_VERTICAL_HOVER("lanvilin", "sidebar-vertical-hover"),

    /**
     * Each workspace card comes as a pair: a normal image and a "-hover" image under the same
     * name.
     */
    WORKSPACE_MEMBER("workspace", "member"),
    WORKSPACE_MEMBER_HOVER("workspace", "member-hover"),
    WORKSPACE_CLUB("workspace", "club"),
    WORKSPACE_CLUB_HOVER("workspace", "club-hover"),
    WORKSPACE_DISTRICT("workspace", "district"),
    WORKSPACE_DISTRICT_HOVER("workspace", "district-hover"),
    WORKSPACE_LEAGUE("workspace", "league"),
    WORKSPACE_LEAGUE_HOVER("workspace", "league-hover"),
    WORKSPACE_FEDERATION("workspace", "federation"),
    WORKSPACE_FEDERATION_HOVER("workspace", "federation-hover"),
    WORKSPACE_COMPETITIONS("workspace", "competitions"),
    WORKSPACE_COMPETITIONS_HOVER("workspace", "competitions-hover"),

    /**
     * LanguageChoice refers to these by constant, one per supported language.
     */
    FLAG_EN("flags", "en"),
    FLAG_FR("flags", "fr"),
    FLAG_ES("flags", "es"),

    /**
     * The sizes are listed in ascending order, the order AppStageIcons.forStage() uses.
     */
    ICON_16("icons", "lanvilin-16"),
    ICON_32("icons", "lanvilin-32"),
    ICON_64("icons", "lanvilin-64"),
    ICON_128("icons", "lanvilin-128"),
    ICON_256("icons", "lanvilin-256");

    /**
     * Each constant registers folder/name with the PNG extension. The files must therefore be PNGs
     * under these exact names.
     */
    LanviLinImages(final String folder, final String name) {
        rel(folder, name, ImageExtension.PNG);
    }
}

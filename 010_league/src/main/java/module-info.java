/**
 * Module League : saisie des ligues.
 */
module net.lanvilin.manager.client.league {
    requires java.net.http;
    requires java.desktop;
    requires org.slf4j;
    requires com.fasterxml.jackson.core;
    requires org.jrebirth.af.core;

    requires net.lanvilin.manager.client.common;
    requires net.lanvilin.manager.client.club;

    exports net.lanvilin.manager.client.league.api;
    exports net.lanvilin.manager.client.league.fxmapper;
    exports net.lanvilin.manager.client.league.fxo;
    exports net.lanvilin.manager.client.league.service;
    exports net.lanvilin.manager.client.league.ui.area;
    exports net.lanvilin.manager.client.league.ui.area.league;
    exports net.lanvilin.manager.client.league.ui.area.welcome;

    // Opening the UI packages lets the JRebirth core reach their classes by reflection at run
    // time, which exporting alone does not grant for non-public members.
    opens net.lanvilin.manager.client.league.ui.area to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.league.ui.area.league to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.league.ui.area.welcome to org.jrebirth.af.core;

    // Declaring the starter as a ModuleStarter service lets ServiceLoader find it, so the module
    // registers its home model without a direct reference from the host application.
    provides org.jrebirth.af.api.module.ModuleStarter
            with net.lanvilin.manager.client.league.LeagueModuleStarter;
}

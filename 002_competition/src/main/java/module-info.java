/**
 * Declares the competition client module, which reads the JDK HTTP and desktop modules, Jackson
 * with its JSR-310 support, JRebirth core, preloader and component, and the shared project
 * modules. It registers CompetitionModuleStarter as its JRebirth ModuleStarter service and exports
 * the api, command, fxmapper, fxo, service and competition UI packages. Only the command package
 * and the competition UI packages are also opened, and only to JRebirth core.
 */
module net.lanvilin.manager.client.competition {
    requires java.net.http;
    requires java.desktop;
    requires org.slf4j;
    requires javafx.swing;
    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.databind;
    requires com.fasterxml.jackson.datatype.jsr310;
    requires org.jrebirth.af.core;
    requires org.jrebirth.af.preloader;
    requires org.jrebirth.af.component;
    requires net.lanvilin.manager.client.common;
    requires net.lanvilin.manager.shared;
    requires net.lanvilin.manager.datafx;
    requires net.lanvilin.manager.video;
    // Opening grants org.jrebirth.af.core deep reflective access at run time, which exporting
    // alone does not give; without it, reflective access from that module to non-public members
    // here fails.
    opens net.lanvilin.manager.client.competition.command to org.jrebirth.af.core;

    // Each UI subpackage must be opened one by one, because opening a parent package does not open
    // its subpackages.
    opens net.lanvilin.manager.client.competition.ui.area.competition to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.category to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.weightcategory to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.combatmanager to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.katapublic to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.todaycompetitions to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.competition.ui.area.competition.welcome to org.jrebirth.af.core;

    // This lets ServiceLoader lookups of ModuleStarter find this module's starter; removing it
    // hides the starter from such lookups.
    provides org.jrebirth.af.api.module.ModuleStarter with net.lanvilin.manager.client.competition.CompetitionModuleStarter;
    exports net.lanvilin.manager.client.competition.command;
    exports net.lanvilin.manager.client.competition.api;
    exports net.lanvilin.manager.client.competition.fxmapper;
    exports net.lanvilin.manager.client.competition.fxo;
    exports net.lanvilin.manager.client.competition.service;
    exports net.lanvilin.manager.client.competition.ui.area.competition;
    exports net.lanvilin.manager.client.competition.ui.area.competition.category;
    exports net.lanvilin.manager.client.competition.ui.area.competition.weightcategory;
    exports net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;
    exports net.lanvilin.manager.client.competition.ui.area.competition.combatmanager;
    exports net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;
    exports net.lanvilin.manager.client.competition.ui.area.competition.katapublic;
    exports net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts;
    exports net.lanvilin.manager.client.competition.ui.area.competition.todaycompetitions;
    exports net.lanvilin.manager.client.competition.ui.area.competition.welcome;

}

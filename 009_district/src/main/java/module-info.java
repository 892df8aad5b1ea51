/**
 * Declares the district client module: it needs the Java HTTP client, desktop, SLF4J, Jackson
 * core, JRebirth core and the common, club and league client modules. It supplies a JRebirth
 * module starter as a service, exports its mapper, form-object, service and UI area packages, and
 * opens the three UI area packages to JRebirth core.
 */
module net.lanvilin.manager.client.district {
    requires java.net.http;
    requires java.desktop;
    requires org.slf4j;
    requires com.fasterxml.jackson.core;
    requires org.jrebirth.af.core;
    requires net.lanvilin.manager.client.common;
    requires net.lanvilin.manager.client.club;
    requires net.lanvilin.manager.client.league;

    // Makes the starter class discoverable through ServiceLoader as an implementation of the
    // ModuleStarter service.
    provides org.jrebirth.af.api.module.ModuleStarter with
            net.lanvilin.manager.client.district.ComitedepartementalModuleStarter;

    exports net.lanvilin.manager.client.district.fxmapper;
    exports net.lanvilin.manager.client.district.fxo;
    exports net.lanvilin.manager.client.district.service;
    exports net.lanvilin.manager.client.district.ui.area;
    exports net.lanvilin.manager.client.district.ui.area.district;
    exports net.lanvilin.manager.client.district.ui.area.welcome;

    // These packages are opened only to org.jrebirth.af.core, which gives that module deep
    // reflective access to their non-public members. A plain export does not grant that access.
    opens net.lanvilin.manager.client.district.ui.area to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.district.ui.area.district to org.jrebirth.af.core;
    opens net.lanvilin.manager.client.district.ui.area.welcome to org.jrebirth.af.core;
}

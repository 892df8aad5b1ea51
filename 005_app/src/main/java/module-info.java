/**
 * Point d'entrée JavaFX de l'application LanviLin.
 */
open module net.lanvilin.manager.client.app {
    // The java.net.http module supplies the JDK HttpClient API; removing any requires line breaks
    // compilation wherever that module's packages are imported.
    requires java.net.http;
    requires java.desktop;
    requires org.slf4j;
    requires java.management;
    requires javafx.swing;
    requires javafx.web;
    requires atlantafx.base;
    requires com.fasterxml.jackson.databind;
    requires com.fasterxml.jackson.datatype.jsr310;
    requires net.lanvilin.manager.client.launcher;
    // The Jakarta XML Binding API is paired with the GlassFish runtime on the next line, which
    // provides its implementation.
    requires jakarta.xml.bind;
    requires org.glassfish.jaxb.runtime;
    requires org.jrebirth.af.core;
    requires org.jrebirth.af.component;
    requires org.jrebirth.af.preloader;
    requires org.jrebirth.af.iconfontbridge.materialdesignicons;
    // Transitive, so every module requiring this one also reads the common client module without
    // declaring it.
    requires transitive net.lanvilin.manager.client.common;
    requires net.lanvilin.manager.video;
    requires net.lanvilin.manager.datafx;
    requires net.lanvilin.manager.client.competition;
    requires net.lanvilin.manager.client.club;
    requires net.lanvilin.manager.client.district;
    requires net.lanvilin.manager.client.league;
    requires net.lanvilin.manager.client.federation;
    requires net.lanvilin.manager.client.member;

    // Other modules can compile only against packages exported here; being open, every package
    // still permits deep reflection at runtime.
    exports net.lanvilin.manager.client.app.appnav;
    exports net.lanvilin.manager.client.app.command;
    exports net.lanvilin.manager.client.app.config;
    exports net.lanvilin.manager.client.app.i18n;
    exports net.lanvilin.manager.client.app.resource;
    exports net.lanvilin.manager.client.app.service;
    exports net.lanvilin.manager.client.app.stage;
    exports net.lanvilin.manager.client.app.ui.root;
    exports net.lanvilin.manager.client.app.ui.area.competition.navigation;
    exports net.lanvilin.manager.client.app.ui.secondaryscreen;
}

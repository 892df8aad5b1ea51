/**
 * Noyau JRebirth (init, CRUD générique, widgets partagés, API Lanvilin).
 */
open module net.lanvilin.manager.client.common {

    // java.desktop is declared alongside JavaFX, so the AWT and javax.imageio APIs are readable
    // from this module.
    requires java.desktop;
    // java.net.http supplies the HttpClient that every API client builds in
    // AbstractLanvilinApiClient, with a 10-second connect timeout.
    requires java.net.http;
    requires org.slf4j;
    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.databind;
    // The JSR-310 datatype module provides the JavaTimeModule that createStandardMapper registers,
    // so java.time values are written as ISO strings instead of timestamps.
    requires com.fasterxml.jackson.datatype.jsr310;
    requires net.lanvilin.manager.datafx;
    requires net.lanvilin.manager.video;

    // A transitive requirement means any module that reads this one also reads the shared DTO
    // module, with no requires of its own, and the same holds for the JRebirth and JavaFX modules
    // below.
    requires transitive net.lanvilin.manager.shared;
    requires transitive org.jrebirth.af.core;
    requires transitive org.jrebirth.af.component;
    requires org.jrebirth.af.iconfontbridge.materialdesignicons;
    requires transitive javafx.controls;
    requires transitive javafx.graphics;
    requires javafx.web;

    // TwelveMonkeys ImageIO plugin modules: the webp module adds a WebP reader to javax.imageio,
    // alongside the image fetch done through apiGetImage.
    requires com.twelvemonkeys.imageio.core;
    requires com.twelvemonkeys.imageio.webp;
    requires atlantafx.base;

    // Registers CommonModuleStarter for ServiceLoader lookup of JRebirth's ModuleStarter, so the
    // framework boots AppContextService and then WorkspaceOrgContextService when this module
    // loads.
    provides org.jrebirth.af.api.module.ModuleStarter with net.lanvilin.manager.client.common.CommonModuleStarter;

    // Exports give other modules compile-time access to these packages, while the open modifier on
    // the module already opens every package to deep reflection at run time, as Jackson needs for
    // binding.
    exports net.lanvilin.manager.client.common.apicrud;
    exports net.lanvilin.manager.client.common.fxmapper;
    exports net.lanvilin.manager.client.common.fxo;
    exports net.lanvilin.manager.client.common.ui;
    exports net.lanvilin.manager.client.common.resource;
    exports net.lanvilin.manager.client.common.ui.home;

    exports net.lanvilin.manager.client.common.ui.dashboard;
    exports net.lanvilin.manager.client.common.ui.crud;
    exports net.lanvilin.manager.client.common.ui.richtext;
    exports net.lanvilin.manager.client.common.ui.competition.competition;
    exports net.lanvilin.manager.client.common.ui.shell;
    exports net.lanvilin.manager.client.common.ui.material;
    exports net.lanvilin.manager.client.common.ui.person;
    exports net.lanvilin.manager.client.common.ui.personscopemandate;
    exports net.lanvilin.manager.client.common.ui.personcredential;
    exports net.lanvilin.manager.client.common.ui.family;
    exports net.lanvilin.manager.client.common.ui.listadd;
    exports net.lanvilin.manager.client.common.ui.clubcoachhabilitation;
    exports net.lanvilin.manager.client.common.service;
    exports net.lanvilin.manager.client.common.api;
    exports net.lanvilin.manager.client.common.api.auth;
    exports net.lanvilin.manager.client.common.api.branding;
    exports net.lanvilin.manager.client.common.auth;
    exports net.lanvilin.manager.client.common.context;
    exports net.lanvilin.manager.client.common.video2;
    exports net.lanvilin.manager.client.common.video;
    exports net.lanvilin.manager.client.common.stage;
    exports net.lanvilin.manager.client.common.publicdisplay.flow;
    exports net.lanvilin.manager.client.common.publicdisplay;
    exports net.lanvilin.manager.client.common.combat;
    exports net.lanvilin.manager.client.common.command;
    exports net.lanvilin.manager.client.common.jrebirth.showmodel;
    exports net.lanvilin.manager.client.common.ui.tab;
    exports net.lanvilin.manager.client.common.ui.time;
    exports net.lanvilin.manager.client.common.ui.formimage;
    exports net.lanvilin.manager.client.common.ui.grade;
    exports net.lanvilin.manager.client.common.ui.formsecret;
    exports net.lanvilin.manager.client.common.ui.season;
    exports net.lanvilin.manager.client.common.ui.widget;
}

/**
 * Declares the federation client module, which reads desktop, HTTP, JSON, styling and JRebirth
 * libraries plus the common, league, district, club and competition client modules. It exports its
 * API client, mappers, form objects, service and UI area packages. Every exported UI area package
 * is also opened to the JRebirth core, and the module supplies a module starter as a service so
 * the framework can find it at startup.
 */
module net.lanvilin.manager.client.federation{
  requires java.desktop;
  requires org.slf4j;
  requires java.net.http;
  requires com.fasterxml.jackson.core;
  requires atlantafx.base;   
  requires org.jrebirth.af.core;   
  requires net.lanvilin.manager.client.common;   
  requires net.lanvilin.manager.client.league;   
  requires net.lanvilin.manager.client.district;   
  requires net.lanvilin.manager.client.club;   
  requires net.lanvilin.manager.client.competition; 
  
  // These exports make the listed packages readable to other modules at compile time and at run
  // time.
  exports net.lanvilin.manager.client.federation.api;
  exports net.lanvilin.manager.client.federation.fxmapper;
  exports net.lanvilin.manager.client.federation.fxo;

  exports net.lanvilin.manager.client.federation.service;

  exports net.lanvilin.manager.client.federation.ui.area.federation.style;
  exports net.lanvilin.manager.client.federation.ui.area.federation;
  exports net.lanvilin.manager.client.federation.ui.area.federation.discipline;
  exports net.lanvilin.manager.client.federation.ui.area.federation.styles;
  exports net.lanvilin.manager.client.federation.ui.area.federation.configure;
  exports net.lanvilin.manager.client.federation.ui.area.federation.authorizations;
  exports net.lanvilin.manager.client.federation.ui.area.federation.federation;
  exports net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction;
  exports net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade;
  exports net.lanvilin.manager.client.federation.ui.area.federation.welcome;
  exports net.lanvilin.manager.client.federation.ui.area.federation.activities;
  exports net.lanvilin.manager.client.federation.ui.area.federation.activity;
  exports net.lanvilin.manager.client.federation.ui.area.federation.activitygroup;

  // An opens clause grants deep reflective access to the JRebirth core only, which it needs to
  // work with the UI area classes; other modules get only the exported public API.
  opens net.lanvilin.manager.client.federation.ui.area.federation to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.style to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.discipline to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.styles to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.configure to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.authorizations to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.federation to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.welcome to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.activities to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.activity to org.jrebirth.af.core;
  opens net.lanvilin.manager.client.federation.ui.area.federation.activitygroup to org.jrebirth.af.core;
  
  // ServiceLoader finds this starter through the ModuleStarter service type, so the federation
  // module is plugged in without a direct reference from the application.
  provides org.jrebirth.af.api.module.ModuleStarter with net.lanvilin.manager.client.federation.FederationModuleStarter; 
}

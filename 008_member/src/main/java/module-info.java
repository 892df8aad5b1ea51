/**
 * Declares the member client module. It opens its UI and service packages to the JRebirth core for
 * reflective access and exports them. It builds on the common and club client modules, and it
 * plugs into JRebirth by providing a module starter.
 */
module net.lanvilin.manager.client.member {

	opens net.lanvilin.manager.client.member.ui to org.jrebirth.af.core;
	opens net.lanvilin.manager.client.member.ui.licence to org.jrebirth.af.core;
	opens net.lanvilin.manager.client.member.ui.grade to org.jrebirth.af.core;
	opens net.lanvilin.manager.client.member.ui.mycourses to org.jrebirth.af.core;
	opens net.lanvilin.manager.client.member.service to org.jrebirth.af.core;
	requires java.desktop;
	requires org.slf4j;
	requires java.net.http;
	requires com.fasterxml.jackson.core;
	requires org.jrebirth.af.core;
	requires net.lanvilin.manager.client.common;
	requires net.lanvilin.manager.client.club;

	exports net.lanvilin.manager.client.member.ui;
	exports net.lanvilin.manager.client.member.ui.licence;
	exports net.lanvilin.manager.client.member.ui.grade;
	exports net.lanvilin.manager.client.member.ui.mycourses;
	exports net.lanvilin.manager.client.member.service;
	// JRebirth finds MemberModuleStarter through this ServiceLoader entry. If the class is renamed
	// or moved, this line must change with it.
	provides org.jrebirth.af.api.module.ModuleStarter with net.lanvilin.manager.client.member.MemberModuleStarter;
}

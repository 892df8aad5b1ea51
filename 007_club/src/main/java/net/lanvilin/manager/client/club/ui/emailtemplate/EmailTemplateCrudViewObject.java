package net.lanvilin.manager.client.club.ui.emailtemplate;

/**
 * The CrudEmailTemplate <b>Crud EmailTemplate</b> Object.
 */
public final class EmailTemplateCrudViewObject {

}

package net.lanvilin.manager.client.club.ui.datepoll;

/**
 * Crud View Object.
 */
public final class DatePollCrudViewObject {

}

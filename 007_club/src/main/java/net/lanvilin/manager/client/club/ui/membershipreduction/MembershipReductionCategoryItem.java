package net.lanvilin.manager.client.club.ui.membershipreduction;

/**
 * Membership category entry offered in the reduction form.
 *
 * @param id    the category id
 * @param label the category label
 */
public record MembershipReductionCategoryItem(long id, String label) {

}

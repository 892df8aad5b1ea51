/*
 * Names four organizational levels, declared from federation down to club, so ordinal() grows in
 * that order.
 */
package net.lanvilin.manager.dto;

public enum ScopeLevel {
	FEDERATION, LEAGUE, DISTRICT, CLUB
}

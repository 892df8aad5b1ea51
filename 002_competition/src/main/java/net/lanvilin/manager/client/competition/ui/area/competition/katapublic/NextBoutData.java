/*
 * Holds the names and kata programme texts of both competitors for the next bout.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

public record NextBoutData(String akaName, String akaKata, String aoName, String aoKata) {
}

/*
 * Immutable navigation model holding ordered sections, with lookup of a section by its hub.
 */
package net.lanvilin.manager.client.app.appnav;

import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;

/**
 * <p>Navigation model of the application: its ordered sections.</p>
 */
public record App(List<AppSection> sections) {

    public App {
        // Null becomes an empty list; List.copyOf makes an unmodifiable copy and rejects null
        // elements.
        sections = sections == null ? List.of() : List.copyOf(sections);
    }

    public Optional<AppSection> section(final NavigationHub hub) {
        if (hub == null) {
            return Optional.empty();
        }
        // Hubs are compared with ==, and the first matching section wins.
        return sections.stream().filter(s -> s.hub() == hub).findFirst();
    }

}

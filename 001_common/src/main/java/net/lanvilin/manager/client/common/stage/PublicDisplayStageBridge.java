/*
 * Keeps three replaceable callbacks, one each for the combat, kata and brand public displays, so
 * callers can open a display without knowing who provides it. Each show method passes the facade
 * to its action, or does nothing while none is set; a later setter call replaces the earlier
 * action.
 */
package net.lanvilin.manager.client.common.stage;

import java.util.function.Consumer;

import org.jrebirth.af.api.facade.GlobalFacade;

/**
 * Holds settable desk display actions; the show methods run the registered action, if any.
 */
public final class PublicDisplayStageBridge {

    /**
     * Volatile so an action set on one thread is seen by show calls on another.
     */
    private static volatile Consumer<GlobalFacade> combatDisplayAction;
    private static volatile Consumer<GlobalFacade> kataPublicDisplayAction;
    private static volatile Consumer<GlobalFacade> brandDisplayAction;

    private PublicDisplayStageBridge() {}

    public static void setCombatDisplayAction(final Consumer<GlobalFacade> action) {
        combatDisplayAction = action;
    }

    public static void setKataPublicDisplayAction(final Consumer<GlobalFacade> action) {
        kataPublicDisplayAction = action;
    }

    public static void setBrandDisplayAction(final Consumer<GlobalFacade> action) {
        brandDisplayAction = action;
    }

    public static void showCombatDisplay(final GlobalFacade globalFacade) {
        // Read once into a local so a concurrent setter cannot change the value between the null
        // check and the call.
        final var action = combatDisplayAction;
        if (action != null) {
            action.accept(globalFacade);
        }
    }

    public static void showKataPublicDisplay(final GlobalFacade globalFacade) {
        final var action = kataPublicDisplayAction;
        if (action != null) {
            action.accept(globalFacade);
        }
    }

    public static void showBrandDisplay(final GlobalFacade globalFacade) {
        final var action = brandDisplayAction;
        if (action != null) {
            action.accept(globalFacade);
        }
    }
}

package net.lanvilin.manager.client.app.ui.shell;

import javafx.scene.image.Image;

import net.lanvilin.manager.client.app.resource.LanviLinImages;
import net.lanvilin.manager.client.app.ui.root.RootStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;

/**
 * Contextual branding for the competition shell: switches raster assets from {@link LanviLinImages}.
 */
public enum ShellBranding
{
    /** Default / Welcome home. */
    LANVILIN(LanviLinImages.APP),

    /** Member or club shells. */
    CLUB(LanviLinImages.CLUB),

    /** Competition workloads and default competition hub. */
    COMPETITION(LanviLinImages.COMPETITION_MANAGER),

    /** Governing bodies (federation / league / departement). */
    FEDERATION(LanviLinImages.FEDERATION);

    private final LanviLinImages image;

    ShellBranding(final LanviLinImages image)
    {
        this.image = image;
    }

    public LanviLinImages lanvilinImage()
    {
        return image;
    }

    /**
     * @return JavaFX image for this branding
     */
    public Image loadImage()
    {
        return image.get();
    }

    /**
     * Resolves branding from an active navigation hub and a welcome home flag.
     *
     * @param activeHubOrNull resolved hub from {@link ShellHubContext#activeHub}, or {@code null}
     * @param atWelcomeHome {@code true} when the center stack shows the welcome home
     * @return contextual branding
     */
    public static ShellBranding forContext(final NavigationHub activeHubOrNull, final boolean atWelcomeHome)
    {
        // The welcome home wins over any hub, so the default tile shows even if a hub is still
        // resolved.
        if (Boolean.TRUE.equals(atWelcomeHome))
        {
            return LANVILIN;
        }
        // Away from the welcome home with no hub resolved, the competition tile is used.
        if (activeHubOrNull == null)
        {
            return COMPETITION;
        }
        // This switch has no default, so adding a NavigationHub constant will not compile until it
        // is mapped here.
        return switch (activeHubOrNull)
        {
            case FEDERATION, LEAGUE, DEPARTEMENT -> FEDERATION;
            case CLUB, MEMBER -> CLUB;
            case COMPETITION -> COMPETITION;
            case SETTINGS -> LANVILIN;
        };
    }

    /**
     * Root-stack branding for the visible stack page.
     *
     * @param page visible {@link RootStackPage}, or {@code null}
     * @return branding tile aligned with that home/login page
     */
    public static ShellBranding forRootStackPage(final RootStackPage page)
    {
        if (page == null)
        {
            return LANVILIN;
        }
        // LOGIN maps to no hub and so gets the default tile; every other page reuses the hub
        // mapping in forContext.
        final NavigationHub hub = switch (page)
        {
            case LOGIN -> null;
            case CONNECTED_USER_HOME, SETTINGS_HOME -> NavigationHub.SETTINGS;
            case FEDERATION_HOME, LEAGUE_HOME, DISTRICT_HOME -> NavigationHub.FEDERATION;
            case CLUB_HOME, MEMBER_HOME -> NavigationHub.CLUB;
            case COMPETITIONS_HOME -> NavigationHub.COMPETITION;
        };
        if (hub == null)
        {
            return LANVILIN;
        }
        // Passes false so the welcome-home rule cannot override the hub chosen from the page.
        return forContext(hub, false);
    }

    /**
     * Loads the logo raster for the current root-stack page.
     * Falls back to {@link #LANVILIN} if the contextual asset cannot load.
     *
     * @param page visible home / login {@link RootStackPage}, or {@code null}
     * @return a non‑erroneous {@link Image}, or {@code null} only if even {@link #LANVILIN} is unusable
     */
    public static Image loadImageForRootStackPage(final RootStackPage page)
    {
        final ShellBranding brand = forRootStackPage(page);
        Image img = brand.loadImage();
        // Retries with the default tile; when the brand is already LANVILIN this simply loads the
        // same image again.
        if (img == null || img.isError())
        {
            img = LANVILIN.loadImage();
        }
        // Callers must handle null when even the default asset fails.
        if (img == null || img.isError())
        {
            return null;
        }
        return img;
    }
}

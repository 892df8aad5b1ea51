/*
 * Defines the REFRESH_WORKSPACE_BRANDING command wave, which takes no input items and returns logo
 * bytes under LOGO_BYTES. doRefreshWorkspaceBranding reads the current area from
 * AppContextService, maps it to a scope string and to an organisation id from
 * WorkspaceOrgContextService, asks BrandingApiService for the branding context, and downloads the
 * logo only when that context offers one. The work runs inside the inherited withApi wrapper with
 * null as the error value, so both a failure and a workspace without a logo give null.
 */
package net.lanvilin.manager.client.app.service;

import net.lanvilin.manager.client.common.api.branding.BrandingApiService;
import net.lanvilin.manager.client.common.api.branding.ClientBrandingContextResponse;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.ClientAppArea;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth service — refreshes workspace branding logo bytes for the current app context.
 */
public final class WorkspaceBrandingRestService extends AbstractLanvilinRestService {

    /** Resolved logo bytes, or {@code null} when not available. */
    public static final WaveItem<byte[]> LOGO_BYTES = new WaveItemBase<>() {};

    /** Refresh workspace branding command type. */
    public static final WaveType REFRESH_WORKSPACE_BRANDING = WBuilder.waveType("REFRESH_WORKSPACE_BRANDING")
            .returnItem(LOGO_BYTES)
            .returnAction("REFRESH_WORKSPACE_BRANDING_DONE");

    private final BrandingApiService api = new BrandingApiService();

    public byte[] doRefreshWorkspaceBranding(final Wave wave) {
        return withApi(wave, () -> {
            // The area is read on every call and not cached, so each refresh follows the app
            // context current at that moment.
            final ClientAppArea area = getService(AppContextService.class).getContext().getArea();
            final String scope = brandingScope(area);
            final Long entityId = entityIdForArea(area, getService(WorkspaceOrgContextService.class));
            final ClientBrandingContextResponse context = api.context(scope, entityId);
            if (context == null || !context.hasLogo() || context.logoUrl() == null || context.logoUrl().isBlank()) {
                return null;
            }
            return api.fetchLogoBytes(context.logoUrl());
        }, null);
    }

    /**
     * A null area, or any area other than the three listed, maps to "CLUB", so the scope is never
     * null.
     */
    private static String brandingScope(final ClientAppArea area) {
        if (area == null) {
            return "CLUB";
        }
        return switch (area) {
            case FEDERATION -> "FEDERATION";
            case LEAGUE -> "LEAGUE";
            case DISTRICT -> "DISTRICT";
            default -> "CLUB";
        };
    }

    /**
     * Unlike the scope, a null area, a null service or an unmatched area gives a null id; for
     * example, a null area sends scope "CLUB" with id null.
     */
    private static Long entityIdForArea(final ClientAppArea area, final WorkspaceOrgContextService org) {
        if (area == null || org == null) {
            return null;
        }
        return switch (area) {
            case FEDERATION -> org.currentFederationId();
            case LEAGUE -> org.currentLeagueId();
            case DISTRICT -> org.currentDistrictId();
            case CLUB -> org.currentClubId();
            default -> null;
        };
    }
}

/*
 * Works out the public web address and link label for the organization currently selected in the
 * workspace. resolve reads the active area from the org context, picks the club, district, league
 * or federation branch, and finds the current id in the matching cached list. Each branch turns
 * the entity into a URL path slug, or for a federation with a usable custom domain a direct https
 * address, and wraps it with a display label. Any missing piece yields null rather than a partial
 * link: no context, an area outside those four, an unknown id or an empty slug.
 */
package net.lanvilin.manager.client.app.ui.root;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.common.context.ClientAppArea;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspacePublicSiteLink;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;

/**
 * Builds absolute URLs for the active workspace organization's public site.
 */
final class WorkspacePublicSiteLinkSupport {

    private WorkspacePublicSiteLinkSupport() {
    }

    /**
     * Returns null for a null context, a context not scoped to an organization, or no active area.
     * Areas other than the four organization kinds fall to the default branch and also give null.
     */
    static WorkspacePublicSiteLink resolve(final WorkspaceOrgContextService org) {
        if (org == null || !org.isOrgScopedArea()) {
            return null;
        }

        final ClientAppArea area = org.activeArea();
        if (area == null) {
            return null;
        }

        return switch (area) {
            case CLUB -> clubLink(org.currentClubId(), org.cachedClubs());
            case DISTRICT -> districtLink(org.currentDistrictId(), org.cachedDistricts());
            case LEAGUE -> leagueLink(org.currentLeagueId(), org.cachedLeagues());
            case FEDERATION -> federationLink(org.currentFederationId(), org.cachedFederations());
            default -> null;
        };
    }

    private static WorkspacePublicSiteLink clubLink(final Long clubId, final List<ClubDto> clubs) {
        if (clubId == null || clubs == null) {
            return null;
        }
        for (ClubDto club : clubs) {
            // The first club whose id matches decides the result; a blank slug there returns null
            // without searching further.
            if (Objects.equals(clubId, club.getId())) {
                final String slug = clubSlug(club);
                if (slug.isBlank()) {
                    return null;
                }
                return link(absolutePath("/clubs/" + slug),
                        displayName(club.getName(), club.getShortName(), club.getCodeStructure()));
            }
        }
        return null;
    }

    private static WorkspacePublicSiteLink districtLink(final Long districtId, final List<DistrictDto> districts) {
        if (districtId == null || districts == null) {
            return null;
        }
        for (DistrictDto district : districts) {
            if (Objects.equals(districtId, district.getId())) {
                final String slug = organizationSlug(district.getName(), district.getCode());
                if (slug.isBlank()) {
                    return null;
                }
                return link(absolutePath("/districts/" + slug),
                        displayName(district.getName(), null, district.getCode()));
            }
        }
        return null;
    }

    private static WorkspacePublicSiteLink leagueLink(final Long leagueId, final List<LeagueDto> leagues) {
        if (leagueId == null || leagues == null) {
            return null;
        }
        for (LeagueDto league : leagues) {
            if (Objects.equals(leagueId, league.getId())) {
                final String slug = organizationSlug(league.getName(), league.getCode());
                if (slug.isBlank()) {
                    return null;
                }
                return link(absolutePath("/ligues/" + slug),
                        displayName(league.getName(), null, league.getCode()));
            }
        }
        return null;
    }

    private static WorkspacePublicSiteLink federationLink(final Long federationId,
                                                          final List<FederationDto> federations) {
        if (federationId == null || federations == null) {
            return null;
        }
        for (FederationDto federation : federations) {
            if (Objects.equals(federationId, federation.getId())) {
                final String customDomain = normalizeHost(federation.getPublicDomain());
                // A custom domain is used only when its host contains a dot, so a single-label
                // value falls back to the slug path. The URL built from it is always https with a
                // trailing slash.
                if (customDomain != null && customDomain.contains(".")) {
                    return link("https://" + customDomain + "/",
                            displayName(federation.getName(), null, federation.getCode()));
                }
                final String slug = organizationSlug(federation.getName(), federation.getCode());
                if (slug.isBlank()) {
                    return null;
                }
                return link(absolutePath("/federations/" + slug),
                        displayName(federation.getName(), null, federation.getCode()));
            }
        }
        return null;
    }

    /**
     * Slug sources are tried in the order public subdomain, short name, name, taking the first
     * that slugifies to something non-blank. When all three are blank the slug is empty, which
     * clubLink treats as no link.
     */
    private static String clubSlug(final ClubDto club) {
        final String subdomain = slugify(club.getPublicSubdomain());
        if (!subdomain.isBlank()) {
            return subdomain;
        }
        final String abbreviated = slugify(club.getShortName());
        if (!abbreviated.isBlank()) {
            return abbreviated;
        }
        return slugify(club.getName());
    }

    /**
     * Name first, code as fallback; may return empty when both reduce to nothing.
     */
    private static String organizationSlug(final String name, final String code) {
        final String fromName = slugify(name);
        if (!fromName.isBlank()) {
            return fromName;
        }
        return slugify(code);
    }

    /**
     * Decomposes accents with NFD and strips the combining marks, lowercases, turns each run of
     * other characters into one hyphen, and trims hyphens at both ends. For example, "
     * Saint-Étienne / Nord " becomes "saint-etienne-nord". Letters with no decomposition outside
     * a-z, such as ß, become separators.
     */
    private static String slugify(final String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        final String normalized = Normalizer.normalize(raw.trim(), Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "");
        return normalized.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("-{2,}", "-")
                .replaceAll("^-+|-+$", "");
    }

    private static String normalizeHost(final String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        String value = raw.trim().toLowerCase(Locale.ROOT);
        final int scheme = value.indexOf("://");
        if (scheme >= 0) {
            value = value.substring(scheme + 3);
        }
        final int slash = value.indexOf('/');
        if (slash >= 0) {
            value = value.substring(0, slash);
        }
        final int colon = value.indexOf(':');
        if (colon >= 0) {
            value = value.substring(0, colon);
        }
        return value.isBlank() ? null : value;
    }

    /**
     * Prefixes the configured API base URL, or a fixed local default when that is blank, after
     * removing one trailing slash from it. A path without a leading slash gets one. With a base
     * ending in a slash and the path /clubs/abc, the result is the base without its slash followed
     * by /clubs/abc. A blank or "/" path yields the base plus a single slash.
     */
    private static String absolutePath(final String path) {
        String base = LanvilinApiConfiguration.resolveApiBaseUrl();
        if (base == null || base.isBlank()) {
            base = "http://localhost:8080";
        }
        base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        if (path == null || path.isBlank() || "/".equals(path)) {
            return base + "/";
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * A blank URL yields no link; a blank display name is replaced by the word organisation in the
     * French label.
     */
    private static WorkspacePublicSiteLink link(final String url, final String displayName) {
        if (url == null || url.isBlank()) {
            return null;
        }
        final String name = (displayName == null || displayName.isBlank()) ? "organisation" : displayName.trim();
        return new WorkspacePublicSiteLink(url, "Site public \u2014 " + name);
    }

    /**
     * Takes the first non-blank of name, short name and code, trimmed; the district, league and
     * federation branches pass null for the short name. If all are blank it returns an empty
     * string, which link then replaces.
     */
    private static String displayName(final String name, final String shortName, final String code) {
        if (name != null && !name.isBlank()) {
            return name.trim();
        }
        if (shortName != null && !shortName.isBlank()) {
            return shortName.trim();
        }
        if (code != null && !code.isBlank()) {
            return code.trim();
        }
        return "";
    }
}

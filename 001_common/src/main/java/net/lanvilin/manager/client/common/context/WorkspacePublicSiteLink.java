package net.lanvilin.manager.client.common.context;

/**
 * Public site link with its tooltip text.
 */
public record WorkspacePublicSiteLink(String url, String tooltip) {}

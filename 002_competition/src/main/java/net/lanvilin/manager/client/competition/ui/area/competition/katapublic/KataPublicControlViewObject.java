package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

/**
 * Objet de vue de l’écran de contrôle kata (sans état).
 */
public final class KataPublicControlViewObject {}

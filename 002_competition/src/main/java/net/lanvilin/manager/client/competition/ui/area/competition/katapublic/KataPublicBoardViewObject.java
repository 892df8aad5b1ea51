package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

/** Projection object for the public kata board. */
public final class KataPublicBoardViewObject { }

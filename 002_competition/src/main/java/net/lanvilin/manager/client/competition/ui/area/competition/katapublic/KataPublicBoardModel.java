/*
 * Model for the public kata board. Every lifecycle hook is empty, so it binds nothing and ignores
 * every wave; its only content is the desk-preview key constant.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class KataPublicBoardModel extends DefaultObjectModel<KataPublicBoardModel, KataPublicBoardView, KataPublicBoardViewObject> {

    public static final String DESK_PREVIEW_KEY = "desk-preview";

    @Override protected void initModel() { }
    @Override protected void initInnerComponents() { }
    @Override protected void bind() { }
    @Override protected void processWave(final Wave wave) { }
}

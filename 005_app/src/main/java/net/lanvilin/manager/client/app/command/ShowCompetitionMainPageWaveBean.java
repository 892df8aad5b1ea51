/*
 * Mutable payload that holds one target stack page for ShowCompetitionMainPageCommand.
 */
package net.lanvilin.manager.client.app.command;

import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;

import org.jrebirth.af.core.wave.DefaultWaveBean;

/**
 * Payload fuer {@link ShowCompetitionMainPageCommand}.
 */
public final class ShowCompetitionMainPageWaveBean extends DefaultWaveBean {

    private CompetitionStackPage targetPage;

    public CompetitionStackPage targetPage() {
        return targetPage;
    }

    /**
     * Fluent setter that returns this, so calls can be chained.
     */
    public ShowCompetitionMainPageWaveBean targetPage(final CompetitionStackPage targetPage) {
        this.targetPage = targetPage;
        return this;
    }

    /**
     * Shortcut for new bean plus setter. A null page is stored, and the command then ignores the
     * bean.
     */
    public static ShowCompetitionMainPageWaveBean forPage(final CompetitionStackPage page) {
        return new ShowCompetitionMainPageWaveBean().targetPage(page);
    }
}

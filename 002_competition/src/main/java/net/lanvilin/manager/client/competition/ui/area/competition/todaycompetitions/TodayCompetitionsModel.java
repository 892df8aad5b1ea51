package net.lanvilin.manager.client.competition.ui.area.competition.todaycompetitions;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model for the list of competitions in the selected date range.
 * <p>
 * Loads via {@link CompetitionRestService#LIST_COMPETITIONS_FOR_RANGE} on bootstrap, when the authorization
 * changes to a logged-in state and when the refresh command is executed.
 * </p>
 */
public final class TodayCompetitionsModel
        extends DefaultObjectModel<TodayCompetitionsModel, TodayCompetitionsView, TodayCompetitionsViewObject> {

    /** Logger reference. */
    private static final Logger LOG = LoggerFactory.getLogger(TodayCompetitionsModel.class);

    /** Default range start before first manual date selection. */
    public static final LocalDate DEFAULT_RANGE_FROM = TodayCompetitionsViewObject.DEFAULT_RANGE_FROM;

    /** Default range end before first manual date selection. */
    public static final LocalDate DEFAULT_RANGE_TO = TodayCompetitionsViewObject.DEFAULT_RANGE_TO;

    /** {@inheritDoc} */
    @Override
    protected void initModel() {
        // Without this subscription the list-for-range return wave does not reach this model, and
        // doListCompetitionsForRangeDone is never called.
        listen(CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE.returnWaveType());
    }

    /** {@inheritDoc} */
    @Override
    protected void initInnerComponents() {
    }

    /** {@inheritDoc} */
    @Override
    protected void bind() {
        view().statusLabel().textProperty().bind(statusMessageProperty());
        // Reload the list as soon as a user is logged in
        LanvilinAuthContext.authorizationProperty().addListener((obs, prev, snap) -> {
            // Loads only when both the new authorization and the access token are non-null. A
            // logout (null snapshot) leaves the current rows and status unchanged.
            if (snap != null && LanvilinAuthContext.getAccessToken() != null) {
                refreshCompetitions();
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void processWave(final Wave wave) {
        // Returns handled in dedicated consumers
    }

    public ObservableList<CompetitionDto> competitions() {
        return object().competitions();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public ObjectProperty<LocalDate> rangeFromProperty() {
        return object().rangeFromProperty();
    }

    public ObjectProperty<LocalDate> rangeToProperty() {
        return object().rangeToProperty();
    }

    /** Triggers REST fetch for the selected range (requires tokens). */
    public void refreshCompetitions() {
        // Nothing is sent while logged out. The table keeps whatever rows it already had.
        if (LanvilinAuthContext.getAccessToken() == null || LanvilinAuthContext.getAuthorization() == null) {
            statusMessageProperty().set("En attente de connexion…");
            return;
        }
        LocalDate from = rangeFromProperty().get();
        LocalDate to = rangeToProperty().get();
        // A cleared picker yields null. The default is written back so that the pickers, the
        // request and the later stale-result check all see the same range.
        if (from == null) {
            from = DEFAULT_RANGE_FROM;
            rangeFromProperty().set(from);
        }
        if (to == null) {
            to = DEFAULT_RANGE_TO;
            rangeToProperty().set(to);
        }
        // Example: from 2026-03-10 and to 2026-03-01 are requested as 03-01 to 03-10, and both
        // properties are updated. Otherwise the returned range would never equal the selected one
        // and the result would be dropped.
        if (from.isAfter(to)) {
            // swap silently to keep requests valid
            final LocalDate t = from;
            from = to;
            to = t;
            rangeFromProperty().set(from);
            rangeToProperty().set(to);
        }
        statusMessageProperty().set("Chargement…");
        returnData(CompetitionRestService.class, CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE, //
                WBuilder.waveData(CompetitionRestService.RANGE_FROM, from), //
                WBuilder.waveData(CompetitionRestService.RANGE_TO, to) //
        );
    }

    /**
     * Fills {@link #competitions()} from REST result.
     *
     * @param list       response
     * @param returnWave correlated return wave
     */
    public void doListCompetitionsForRangeDone(final List<CompetitionDto> list, final Wave returnWave) {
        final LocalDate from = resolveFromWave(returnWave);
        final LocalDate to = resolveToWave(returnWave);
        // ignore stale results if the selected range has changed since this request was issued
        if (!Objects.equals(from, rangeFromProperty().get()) || !Objects.equals(to, rangeToProperty().get())) {
            return;
        }
        // When the call reports an error, the rows are cleared and the error status is shown. The
        // success path below does not run.
        if (LanvilinRestWaves.ifFetchError(returnWave, LOG, "Chargement compétitions " + from + " → " + to, err -> {
            competitions().clear();
            statusMessageProperty().set(LanvilinRestWaves.errorStatus(err));
        })) {
            return;
        }
        competitions().setAll(list);
        statusMessageProperty().set(list.size() + " compétition(s) du " + from + " au " + to);
    }

    /**
     * Resolves the initial {@link CompetitionRestService#RANGE_FROM} from the wave that triggered the REST call.
     */
    private static LocalDate resolveFromWave(final Wave returnWave) {
        // The range comes from the request wave, not the current properties, so the check above
        // compares what was sent with what is selected now. With no related wave or no value, the
        // default range is used.
        final Wave related = returnWave.relatedWave();
        if (related == null) {
            return DEFAULT_RANGE_FROM;
        }
        final WaveData<LocalDate> wd = related.getData(CompetitionRestService.RANGE_FROM);
        if (wd == null || wd.value() == null) {
            return DEFAULT_RANGE_FROM;
        }
        return wd.value();
    }

    /**
     * Resolves the initial {@link CompetitionRestService#RANGE_TO} from the wave that triggered the REST call.
     */
    private static LocalDate resolveToWave(final Wave returnWave) {
        final Wave related = returnWave.relatedWave();
        if (related == null) {
            return DEFAULT_RANGE_TO;
        }
        final WaveData<LocalDate> wd = related.getData(CompetitionRestService.RANGE_TO);
        if (wd == null || wd.value() == null) {
            return DEFAULT_RANGE_TO;
        }
        return wd.value();
    }
}

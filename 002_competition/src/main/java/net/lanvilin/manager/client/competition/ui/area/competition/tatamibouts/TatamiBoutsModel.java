/*
 * Keeps the tatami queue of done bouts, the current slot, the next slot and planned bouts in the
 * view object, seeded from a mock on startup. Advancing always pushes a snapshot of the current
 * slot onto done, promotes next to current, and pops the head of planned into next. startNextBout
 * advances by hand. A pupitre closure advances through consumeCombatClosure only if the current
 * slot is the same instance that openCombatManagerPage linked. Going back, a manual start and a
 * mismatched closure each clear that link.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.combat.CombatClosureRecord;
import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.datafx.Competitor;
import net.lanvilin.manager.datafx.KumiteBout;

import org.jrebirth.af.api.facade.GlobalFacade;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model of {@link TatamiBoutsView}.
 */
public final class TatamiBoutsModel extends DefaultObjectModel<TatamiBoutsModel, TatamiBoutsView, TatamiBoutsViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(TatamiBoutsModel.class);

    @Override
    protected void initModel() {
        // Reset the combat pupitre link on tatami scoreboard startup.
        object().boutLinkedForPupitre(null);

        // setAll replaces the list contents instead of the list objects, so anything already bound
        // to these lists sees the seeded bouts.
        final VeniceYouthLeagueJuniorTatami4Mock.InitialQueues q = VeniceYouthLeagueJuniorTatami4Mock.build();
        doneBouts().setAll(q.done());
        currentBoutProperty().set(q.current());
        nextBoutProperty().set(q.next());
        plannedBouts().setAll(q.upcoming());
    }

    public ObservableList<TatamiBoutSlot> doneBouts() {
        return object().doneBouts();
    }

    public ObjectProperty<TatamiBoutSlot> currentBoutProperty() {
        return object().currentBoutProperty();
    }

    public ObjectProperty<TatamiBoutSlot> nextBoutProperty() {
        return object().nextBoutProperty();
    }

    public ObservableList<TatamiBoutSlot> plannedBouts() {
        return object().plannedBouts();
    }

    /**
     * Applique un {@link CombatClosureRecord} au modèle tatami enregistré.
     */
    public static void applyCombatClosureAfterRecord(final GlobalFacade globalFacade, final CombatClosureRecord record) {
        // Static, so a caller needs only the global facade; the model instance is looked up in the
        // UI facade and the record is forwarded to it.
        globalFacade.uiFacade().retrieve(TatamiBoutsModel.class).consumeCombatClosure(record);
    }

    void consumeCombatClosure(final CombatClosureRecord record) {
        // Only openCombatManagerPage sets the link, so a closure that arrives without one changes
        // nothing.
        if (object().boutLinkedForPupitre() == null) {
            return;
        }
        final TatamiBoutSlot cur = currentBoutProperty().get();
        // Identity (!=), not equality: if the queue moved on after the pupitre was opened, the
        // link is dropped and the record's scores are discarded.
        if (cur == null || cur != object().boutLinkedForPupitre()) {
            object().boutLinkedForPupitre(null);
            LOG.debug("consumeCombatClosure: lien tatami abandonné (créneau courant différent ou vide)");
            return;
        }

        // Clearing the link before mutating makes a repeated closure fall into the early return
        // above.
        object().boutLinkedForPupitre(null);
        // Scores are written to the live slot before it is copied, so the done entry carries the
        // pupitre result.
        cur.akaScore(record.getRedScore());
        cur.aoScore(record.getBlueScore());
        doneBouts().add(cur.copySnapshot());
        // If next is null, current becomes null, and a later startNextBout only logs that there is
        // no current bout.
        currentBoutProperty().set(nextBoutProperty().get());
        if (plannedBouts().isEmpty()) {
            nextBoutProperty().set(null);
        } else {
            // remove(0) takes the head, so planned bouts are played in list order.
            nextBoutProperty().set(plannedBouts().remove(0));
        }
        LOG.debug("consumeCombatClosure: tatami mis à jour après clôture pupitre");
    }

    public void startNextBout() {
        // Un lancement manuel rompt le lien tatami ↔ pupitre.
        object().boutLinkedForPupitre(null);
        final TatamiBoutSlot running = currentBoutProperty().get();
        if (running == null) {
            LOG.debug("startNextBout: no current bout");
            return;
        }

        // Here the snapshot keeps whatever scores the slot already holds; nothing is read from the
        // pupitre.
        doneBouts().add(running.copySnapshot());
        currentBoutProperty().set(nextBoutProperty().get());

        if (plannedBouts().isEmpty()) {
            nextBoutProperty().set(null);
        } else {
            nextBoutProperty().set(plannedBouts().remove(0));
        }
    }

    public void openCombatManagerPage() {
        // With no current slot the link is null, applyCurrentSlotToCombatSession returns early,
        // and any later closure is ignored.
        object().boutLinkedForPupitre(currentBoutProperty().get());
        applyCurrentSlotToCombatSession();
        LOG.debug("Combat manager navigation requested.");
    }

    public void backToWelcomePage() {
        object().boutLinkedForPupitre(null);
        LOG.debug("Welcome navigation requested.");
    }

    /**
     * Remplit {@link CombatSession} depuis le kumite courant pour le pupitre.
     */
    void applyCurrentSlotToCombatSession() {
        final TatamiBoutSlot slot = currentBoutProperty().get();
        if (slot == null) {
            return;
        }
        final CombatSession session = CombatSession.get();
        // The shared session is reinitialised before filling, so nothing carries over from a
        // previous bout.
        session.initializeCombatSession();
        final KumiteBout bout = session.bout();
        // Compétiteurs neufs posés une fois remplis : les libellés liés à la propriété se recalculent.
        bout.akaCompetitor(new Competitor()
                .club(labelClub(slot.akaClub(), slot.akaTbd()))
                .surname(labelSurname(slot.akaSurname(), slot.akaTbd()))
                .firstName(labelFirstName(slot.akaFirstName(), slot.akaTbd())));
        // Placeholders differ from the slot's display methods: a blank surname becomes "À définir"
        // here, while displaySurname returns it unchanged.
        bout.aoCompetitor(new Competitor()
                .club(labelClub(slot.aoClub(), slot.aoTbd()))
                .surname(labelSurname(slot.aoSurname(), slot.aoTbd()))
                .firstName(labelFirstName(slot.aoFirstName(), slot.aoTbd())));
        // Existing slot scores are copied, so a bout reopened on the pupitre starts from its
        // earlier score.
        bout.akaScore(slot.akaScore()).aoScore(slot.aoScore());
        // Every slot gets this same fixed category name; only the phase varies with the slot.
        bout.boutCategory().name("Junior -68 kg · Venice Youth League 2025 (démo)");
        bout.boutPhase(slot.roundLabel());
    }

    private static String labelSurname(final String surname, final boolean tbd) {
        if (tbd || surname == null || surname.isBlank()) {
            return "À définir";
        }
        return surname;
    }

    private static String labelFirstName(final String firstName, final boolean tbd) {
        if (tbd || firstName == null || firstName.isBlank()) {
            return "";
        }
        return firstName;
    }

    /**
     * A tbd side or a missing club shows a dash, matching athleteLine's fallback.
     */
    private static String labelClub(final String club, final boolean tbd) {
        if (tbd || club == null || club.isBlank()) {
            return "—";
        }
        return club;
    }

    @Override
    protected void initInnerComponents() {
        // None for now
    }

    @Override
    protected void bind() {
        // None for now
    }

    /**
     * Waves sent to this model are ignored.
     */
    @Override
    protected void processWave(final Wave wave) {
        // None for now
    }
}

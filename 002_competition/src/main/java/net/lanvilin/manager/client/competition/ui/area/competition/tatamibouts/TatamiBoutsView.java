/*
 * Builds a three-column board for one tatami and keeps it up to date. Finished bouts go on the
 * left and upcoming ones on the right. The middle holds two action buttons above large panels for
 * the current and the next bout. initView assembles the layout once, subscribes to the model's two
 * bout lists and two bout properties, and then draws everything from the model's present state.
 * Each change rebuilds the affected column or panel from scratch instead of patching it, and
 * reload redraws all four areas. The three buttons are created here without handlers and are
 * exposed through package-private getters.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tableau de bord des combats sur le tatami.
 */
public final class TatamiBoutsView extends AbstractView<TatamiBoutsModel, BorderPane, TatamiBoutsController> {

    private static final Logger LOG = LoggerFactory.getLogger(TatamiBoutsView.class);

    /**
     * Holds one row per finished bout. refreshDoneTiles empties and refills it, so any children
     * added from elsewhere are lost on the next model change.
     */
    private final VBox doneList = new VBox(10);

    private final VBox plannedList = new VBox(10);

    /**
     * Target of refreshBig for the current bout. It holds either a single placeholder label or the
     * big two-half row followed by the round label.
     */
    private final VBox currentBig = new VBox(8);

    private final VBox nextBig = new VBox(8);

    /**
     * Assigned only in initView, so the getters at the end of the class return null if they are
     * called before the view is initialised.
     */
    private Button backButton;

    private Button startNextBoutButton;

    private Button pupitreButton;

    public TatamiBoutsView(final TatamiBoutsModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStyleClass().add("tatami-root");

        final Label title = new Label("Tatami 4 — Junior · Venice Youth League 2025 (démo)");
        title.getStyleClass().add("tatami-title");

        final Label hint = new Label(
                "Tableau 16 fictif aligné sur l’événement WKF Venice 2025 ; bulletin officiel : wkf.net (championship 412)."
        );
        hint.getStyleClass().add("tatami-hint");
        hint.setWrapText(true);

        backButton = new Button();
        ShellUiIcons.applyRetourAccueilStyle(backButton);
        startNextBoutButton = new Button("Démarrer le combat suivant");
        pupitreButton = new Button("Ouvrir le pupitre (Combat Manager)");

        // Empty region that takes all spare width, which keeps the back button and the title
        // packed to the left.
        final Region topGrow = new Region();
        final HBox topBar = new HBox(16, backButton, title, topGrow);
        topBar.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(topGrow, Priority.ALWAYS);

        final VBox top = new VBox(6, topBar, hint);
        top.setPadding(new Insets(0, 0, 12, 0));

        doneList.setFillWidth(true);
        doneList.setPadding(new Insets(4, 8, 8, 8));
        doneList.getStyleClass().add("tatami-list");

        plannedList.setFillWidth(true);
        plannedList.setPadding(new Insets(4, 8, 8, 8));
        plannedList.getStyleClass().add("tatami-list");

        final VBox doneCol = scrollColumn("Combats terminés", doneList);
        final VBox plannedCol = scrollColumn("Tableau / à venir", plannedList);

        final HBox actions = new HBox(12, startNextBoutButton, pupitreButton);
        actions.setAlignment(Pos.CENTER_LEFT);
        actions.setPadding(new Insets(0, 0, 12, 0));
        actions.getStyleClass().add("tatami-actions");

        currentBig.getStyleClass().add("tatami-big-column");
        nextBig.getStyleClass().add("tatami-big-column");

        final Label curHead = sectionHeader("En cours");
        final Label nextHead = sectionHeader("Au pupitre ensuite");

        final VBox centerCol = new VBox(10, actions, curHead, currentBig, nextHead, nextBig);
        // The side columns grow ALWAYS and this column only SOMETIMES, so without this minimum the
        // HBox could shrink the middle column below its preferred width when space runs short.
        centerCol.setMinWidth(javafx.scene.layout.Region.USE_PREF_SIZE);
        centerCol.setPadding(new Insets(0, 12, 0, 12));

        final HBox body = new HBox(8, doneCol, centerCol, plannedCol);
        HBox.setHgrow(doneCol, Priority.ALWAYS);
        HBox.setHgrow(plannedCol, Priority.ALWAYS);
        HBox.setHgrow(centerCol, Priority.SOMETIMES);
        body.setMaxHeight(Double.MAX_VALUE);

        // Binding the preferred heights to the body's height makes both side columns stretch to
        // the full centre height, and Vgrow then passes that height on to their scroll panes.
        doneCol.prefHeightProperty().bind(body.heightProperty());
        plannedCol.prefHeightProperty().bind(body.heightProperty());

        node().setTop(top);
        node().setCenter(body);

        // The cast selects the ListChangeListener overload, because a one-argument lambda would
        // otherwise be ambiguous with addListener(InvalidationListener). Any change, even a single
        // add, rebuilds the whole column.
        model().doneBouts().addListener((ListChangeListener<TatamiBoutSlot>) c -> refreshDoneTiles());
        model().plannedBouts().addListener((ListChangeListener<TatamiBoutSlot>) c -> refreshPlannedTiles());
        // Property listeners receive the new value directly. A null bout shows the placeholder
        // text instead of a bout panel.
        model().currentBoutProperty().addListener((obs, oldBout, bout) ->
                refreshBig(currentBig, bout, "Aucun combat en cours"));
        model().nextBoutProperty().addListener((obs, oldBout, bout) ->
                refreshBig(nextBig, bout, "Aucun combat au programme"));

        // The listeners fire only on later changes, so the data already in the model at this point
        // has to be drawn once here.
        refreshAllTiles();
    }

    private static Label sectionHeader(final String text) {
        final Label l = new Label(text);
        l.getStyleClass().add("tatami-section-header");
        return l;
    }

    private static VBox scrollColumn(final String caption, final VBox list) {
        final ScrollPane sp = new ScrollPane(list);
        sp.setFitToWidth(true);
        sp.setMinWidth(220);
        sp.setMaxHeight(Double.MAX_VALUE);
        sp.getStyleClass().add("tatami-scroll");

        final Label cap = new Label(caption);
        cap.getStyleClass().add("tatami-column-caption");

        final VBox col = new VBox(6, cap, sp);
        VBox.setVgrow(sp, Priority.ALWAYS);
        col.setMaxHeight(Double.MAX_VALUE);
        return col;
    }

    /**
     * Package-private. Redraws all four areas from the model's current contents, and reload calls
     * it too.
     */
    void refreshAllTiles() {
        refreshDoneTiles();
        refreshPlannedTiles();
        refreshBig(currentBig, model().currentBoutProperty().get(), "Aucun combat en cours");
        refreshBig(nextBig, model().nextBoutProperty().get(), "Aucun combat au programme");
    }

    /**
     * Clearing first makes repeated calls replace the rows instead of appending to them. Rows
     * follow the model list's order from top to bottom.
     */
    private void refreshDoneTiles() {
        doneList.getChildren().clear();
        for (final TatamiBoutSlot s : model().doneBouts()) {
            doneList.getChildren().add(boutLineRow(s));
        }
    }

    private void refreshPlannedTiles() {
        plannedList.getChildren().clear();
        for (final TatamiBoutSlot s : model().plannedBouts()) {
            plannedList.getChildren().add(boutLineRow(s));
        }
    }

    /** Une ligne par combat : pays, noms empilés, score / score, pays. */
    private static VBox boutLineRow(final TatamiBoutSlot s) {
        // The round label sits above a single centred line. Both halves grow ALWAYS, so they share
        // the spare width equally and the vs label stays in the middle.
        final VBox row = new VBox(4);
        row.setFillWidth(true);
        row.getStyleClass().add("tatami-bout-line");

        final Label round = new Label(s.roundLabel());
        round.setWrapText(true);
        round.setMaxWidth(Double.MAX_VALUE);
        round.getStyleClass().add("tatami-line-round");

        final HBox core = new HBox(0);
        core.setAlignment(Pos.CENTER);
        core.setMaxWidth(Double.MAX_VALUE);
        core.getStyleClass().add("tatami-line-core");

        final HBox akaCell = lineHalfAka(s);
        HBox.setHgrow(akaCell, Priority.ALWAYS);
        final Label vs = new Label("vs");
        // Setting the minimum to the preferred width means the vs label is never truncated when
        // the two halves compete for space.
        vs.setMinWidth(Region.USE_PREF_SIZE);
        vs.getStyleClass().add("tatami-line-vs");
        final HBox aoCell = lineHalfAo(s);
        HBox.setHgrow(aoCell, Priority.ALWAYS);

        core.getChildren().addAll(akaCell, vs, aoCell);
        row.getChildren().addAll(round, core);
        return row;
    }

    /**
     * Right-aligned half built as club, names, score, which puts the score right next to the vs
     * label. lineHalfAo mirrors both this order and the padding.
     */
    private static HBox lineHalfAka(final TatamiBoutSlot s) {
        final HBox cell = new HBox(10);
        cell.setAlignment(Pos.CENTER_RIGHT);
        cell.setPadding(new Insets(6, 10, 6, 12));
        cell.setMaxWidth(Double.MAX_VALUE);
        cell.getStyleClass().add("tatami-line-aka");

        final Label club = new Label(clubOrDash(s.akaClub(), s.akaTbd()));
        club.getStyleClass().add("tatami-line-country");

        final VBox names = nameColumnForLine(s, true, Pos.CENTER_RIGHT);

        final Label score = new Label(Integer.toString(s.akaScore()));
        score.getStyleClass().add("tatami-line-score-aka");

        cell.getChildren().addAll(club, names, score);
        return cell;
    }

    /**
     * Mirror of lineHalfAka: score first, then names, then club, aligned left, so the two scores
     * sit on either side of vs.
     */
    private static HBox lineHalfAo(final TatamiBoutSlot s) {
        final HBox cell = new HBox(10);
        cell.setAlignment(Pos.CENTER_LEFT);
        cell.setPadding(new Insets(6, 12, 6, 10));
        cell.setMaxWidth(Double.MAX_VALUE);
        cell.getStyleClass().add("tatami-line-ao");

        final Label score = new Label(Integer.toString(s.aoScore()));
        score.getStyleClass().add("tatami-line-score-ao");

        final VBox names = nameColumnForLine(s, false, Pos.CENTER_LEFT);

        final Label club = new Label(clubOrDash(s.aoClub(), s.aoTbd()));
        club.getStyleClass().add("tatami-line-country");

        cell.getChildren().addAll(score, names, club);
        return cell;
    }

    /**
     * Stacks the surname above the first name, using the alignment the caller's half needs. The
     * boolean chooses whose names the slot returns.
     */
    private static VBox nameColumnForLine(final TatamiBoutSlot s, final boolean aka, final Pos align) {
        final VBox col = new VBox(1);
        col.setAlignment(align);
        final Label sur = new Label(s.displaySurname(aka));
        sur.getStyleClass().add("tatami-line-surname");
        final String f = s.displayFirstName(aka);
        final Label first = new Label(f);
        first.getStyleClass().add("tatami-line-firstname");
        // A blank first name is both hidden and unmanaged, so it takes no vertical space and the
        // surname stays centred alone. For example, an empty displayFirstName yields a column
        // holding only the surname.
        first.setVisible(!f.isBlank());
        first.setManaged(!f.isBlank());
        col.getChildren().addAll(sur, first);
        return col;
    }

    /**
     * Rebuilds one big panel. A null slot gives a single label styled tatami-empty; otherwise the
     * panel gets the two-half row with the round label underneath.
     */
    private void refreshBig(final VBox target, final TatamiBoutSlot slot, final String emptyText) {
        target.getChildren().clear();
        if (slot == null) {
            final Label empty = new Label(emptyText);
            empty.getStyleClass().add("tatami-empty");
            target.getChildren().add(empty);
            return;
        }
        target.getChildren().add(bigBoutRow(slot));
        final Label phase = new Label(slot.roundLabel());
        phase.getStyleClass().add("tatami-phase-under-big");
        target.getChildren().add(phase);
    }

    private static HBox bigBoutRow(final TatamiBoutSlot s) {
        final HBox row = new HBox(0);
        row.setAlignment(Pos.CENTER);
        row.getChildren().addAll(bigHalf(true, s), bigHalf(false, s));
        // Index 0 is the half built with true and index 1 the half built with false, in the order
        // they were added just above. Both grow, so each receives half of the spare width.
        HBox.setHgrow(row.getChildren().get(0), Priority.ALWAYS);
        HBox.setHgrow(row.getChildren().get(1), Priority.ALWAYS);
        return row;
    }

    /**
     * Vertical counterpart of the line halves, with club, surname, first name and score centred.
     * The boolean picks both the style class and which side's club and score are read.
     */
    private static VBox bigHalf(final boolean aka, final TatamiBoutSlot s) {
        final VBox v = new VBox(10);
        v.setAlignment(Pos.CENTER);
        v.setPadding(new Insets(16));
        v.getStyleClass().add(aka ? "tatami-big-aka" : "tatami-big-ao");

        final String club = aka ? clubOrDash(s.akaClub(), s.akaTbd()) : clubOrDash(s.aoClub(), s.aoTbd());
        final int sc = aka ? s.akaScore() : s.aoScore();

        final Label clubL = new Label(club);
        clubL.getStyleClass().add("tatami-big-club");
        final Label surL = new Label(s.displaySurname(aka));
        surL.getStyleClass().add("tatami-big-name");
        surL.setWrapText(true);
        final Label firstL = new Label(s.displayFirstName(aka));
        firstL.getStyleClass().add("tatami-big-firstname");
        firstL.setWrapText(true);
        // Same hide-and-unmanage rule as in nameColumnForLine, here tested on the label's own
        // text.
        firstL.setVisible(!firstL.getText().isBlank());
        firstL.setManaged(!firstL.getText().isBlank());
        final Label scoreL = new Label(Integer.toString(sc));
        scoreL.getStyleClass().add("tatami-big-score");

        v.getChildren().addAll(clubL, surL, firstL, scoreL);
        return v;
    }

    /**
     * Returns a single space when the side is flagged tbd or its club is null or blank, and
     * returns the club unchanged otherwise. For example, ("FRA", false) gives "FRA", while ("FRA",
     * true) and ("", false) both give " ".
     */
    private static String clubOrDash(final String c, final boolean tbd) {
        if (tbd || c == null || c.isBlank()) {
            return " ";
        }
        return c;
    }

    @Override
    protected void bootView() {
        LOG.debug("TatamiBoutsView ready.");
    }

    @Override
    public void start() {
        // rien
    }

    @Override
    public void reload() {
        // Performs the same full redraw that ends initView.
        refreshAllTiles();
    }

    @Override
    public void hide() {
        // rien
    }

    /**
     * Package-private getters. This class attaches no action handlers to the buttons, so whatever
     * wires them has to reach them through these.
     */
    Button backButton() {
        return backButton;
    }

    Button startNextBoutButton() {
        return startNextBoutButton;
    }

    Button pupitreButton() {
        return pupitreButton;
    }

}

/*
 * Builds the welcome dashboard. It has a toolbar with a schedule refresh button, a mandates button
 * and a status label bound to the model, followed by three titled sections of tile flows. The
 * competition and stage tiles are rebuilt in full from the model's two observable lists whenever
 * either list changes. The mandates button is shown or hidden according to the authorization
 * property, as judged by WelcomeNavigationPermissions. The refresh button and tiles get no
 * handlers here; package-private getters expose them so other classes can wire them.
 */
package net.lanvilin.manager.client.app.ui.welcome;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubAction;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeNavigationPermissions;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.federation.ui.area.federation.authorizations.AuthorizationsModel;
import net.lanvilin.manager.dto.CompetitionDto;

/**
 * Tableau de bord « accueil » : compétitions et stages / qualifications à venir (données du modèle).
 */
public final class WelcomeHomeDashboard {

	/**
	 * Day without padding, abbreviated French month name, four-digit year.
	 */
	private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.FRENCH);

	private final WelcomeModel model;
	/**
	 * These hold only the tiles currently shown; each rebuild clears them before refilling, in the
	 * same order as the flow's children.
	 */
	private final List<Button> competitionTileButtons = new ArrayList<>();
	private final List<Button> stageTileButtons = new ArrayList<>();
	private Button dashboardRefreshButton;
	private Button personScopeMandatesButton;
	/**
	 * All three flows use 10-pixel horizontal and vertical gaps.
	 */
	private final FlowPane competitionsFlow = new FlowPane(10, 10);
	private final FlowPane stagesFlow = new FlowPane(10, 10);
	private final FlowPane moreFlow = new FlowPane(10, 10);
	private final Label competitionsHint = new Label();
	private final Label stagesHint = new Label();
	private final VBox root;

	public WelcomeHomeDashboard(final WelcomeModel model) {
		this.model = model;
		this.competitionsFlow.getStyleClass().add("welcome-dash-tile-flow");
		wireTileFlow(competitionsFlow);
		this.stagesFlow.getStyleClass().add("welcome-dash-tile-flow");
		wireTileFlow(stagesFlow);
		this.moreFlow.getStyleClass().add("welcome-dash-tile-flow");
		wireTileFlow(moreFlow);

		competitionsHint.getStyleClass().add("welcome-dash-hint");
		stagesHint.getStyleClass().add("welcome-dash-hint");

		dashboardRefreshButton = new Button("Actualiser le planning");
		dashboardRefreshButton.setMnemonicParsing(false);
		dashboardRefreshButton.getStyleClass().add("welcome-dash-refresh");
		personScopeMandatesButton = new Button(CompetitionI18n.text("navigation", "welcome.personScopeMandatesButton"));
		personScopeMandatesButton.setMnemonicParsing(false);
		personScopeMandatesButton.getStyleClass().addAll("welcome-dash-refresh", "welcome-dash-person-scope");
		personScopeMandatesButton.setOnAction(e -> model.openPersonScopeMandatesFromWelcome());
		Label refreshNote = new Label();
		refreshNote.textProperty().bind(model.dashboardStatusProperty());
		refreshNote.getStyleClass().add("welcome-dash-status");
		HBox toolbar = new HBox(12, dashboardRefreshButton, personScopeMandatesButton, refreshNote);
		toolbar.setAlignment(Pos.CENTER_LEFT);
		toolbar.setPadding(new Insets(0, 0, 4, 0));
		HBox.setHgrow(refreshNote, Priority.ALWAYS);

		VBox compSection = section(
				"Prochaines compétitions",
				"Compétitions dont la date de fin n’est pas passée, triées par date de début.",
				competitionsHint,
				competitionsFlow);
		VBox stageSection = section(
				"Stages & qualifications",
				"Épreuves marquées « qualificatives » dans le référentiel (stages, passages…).",
				stagesHint,
				stagesFlow);
		VBox moreSection = section(
				"À venir",
				"Emplacements réservés pour formations, convocations ou intégrations métier.",
				null,
				moreFlow);
		// The third section only ever holds this single disabled placeholder; it is never rebuilt.
		moreFlow.getChildren().add(placeholderMoreTile());

		this.root = new VBox(18, toolbar, compSection, stageSection, moreSection);
		root.setPadding(new Insets(4, 4, 24, 4));
		root.setFillWidth(true);
		root.getStyleClass().add("welcome-dashboard-root");
		VBox.setVgrow(compSection, Priority.NEVER);
		VBox.setVgrow(stageSection, Priority.NEVER);
		VBox.setVgrow(moreSection, Priority.NEVER);

		// Any kind of list change triggers a full rebuild, so tiles handed out earlier are
		// replaced by new Button instances and lose any handlers set on them.
		model.upcomingCompetitions().addListener((ListChangeListener<CompetitionDto>) c -> rebuildCompetitionTiles());
		model.upcomingStageEvents().addListener((ListChangeListener<CompetitionDto>) c -> rebuildStageTiles());
		model.config().authorizationProperty().addListener((o, a, b) -> syncPersonScopeMandatesButton());
		// On a locale change, the button text is re-read and the update is deferred to the JavaFX
		// application thread.
		CompetitionI18n.onLocaleChange(() -> Platform.runLater(() -> personScopeMandatesButton.setText(
				CompetitionI18n.text("navigation", "welcome.personScopeMandatesButton"))));
		// The listeners fire only on later changes, so the initial content is built here.
		rebuildCompetitionTiles();
		rebuildStageTiles();
		syncPersonScopeMandatesButton();
	}

	/**
	 * Permission is checked with a probe OpenCrud action that targets AuthorizationsModel. When it
	 * is denied, the button is both hidden and unmanaged, so it takes no room in the toolbar.
	 */
	private void syncPersonScopeMandatesButton() {
		AuthorizationSnapshot auth = model.config().authorization();
		WelcomeHubAction.OpenCrud probe = new WelcomeHubAction.OpenCrud(CompetitionI18n.text("navigation",
				"welcome.personScopeMandatesButton"), AuthorizationsModel.class);
		boolean show = WelcomeNavigationPermissions.isActionAllowed(auth, probe);
		personScopeMandatesButton.setVisible(show);
		personScopeMandatesButton.setManaged(show);
	}

	/**
	 * The wrap length follows the pane's actual width, so tiles wrap at the visible edge.
	 * Non-positive widths, as seen before layout, are ignored.
	 */
	private static void wireTileFlow(final FlowPane flow) {
		flow.widthProperty().addListener((obs, prev, width) -> {
			if (width.doubleValue() > 0) {
				flow.setPrefWrapLength(width.doubleValue());
			}
		});
	}

	/**
	 * A null hint leaves the header with only the title and subtitle; the "À venir" section uses
	 * this.
	 */
	private static VBox section(final String title, final String subtitle, final Label hint, final FlowPane flow) {
		Label t = new Label(title);
		t.getStyleClass().add("welcome-dash-section-title");
		Label s = new Label(subtitle);
		s.getStyleClass().add("welcome-dash-section-sub");
		s.setWrapText(true);
		s.setMaxWidth(880);
		VBox head = hint != null ? new VBox(4, t, s, hint) : new VBox(4, t, s);
		head.setFillWidth(true);
		VBox box = new VBox(10, head, flow);
		box.setFillWidth(true);
		box.getStyleClass().add("welcome-dash-section");
		return box;
	}

	private Region placeholderMoreTile() {
		Label line1 = new Label("Autres listes");
		line1.getStyleClass().add("welcome-dash-tile-title");
		Label line2 = new Label("Branchements API (formations, calendrier club…) à brancher ici.");
		line2.getStyleClass().add("welcome-dash-tile-sub");
		line2.setWrapText(true);
		line2.setMaxWidth(220);
		VBox g = new VBox(6, line1, line2);
		g.setAlignment(Pos.CENTER_LEFT);
		Button tile = new Button();
		tile.getStyleClass().addAll("welcome-dash-tile", "welcome-dash-tile-placeholder");
		tile.setGraphic(g);
		tile.setDisable(true);
		return tile;
	}

	public Region root() {
		return root;
	}

	/**
	 * Repeats the constructor's three refresh steps so the whole dashboard can be resynchronised
	 * on demand.
	 */
	void reloadFromModel() {
		rebuildCompetitionTiles();
		rebuildStageTiles();
		syncPersonScopeMandatesButton();
	}

	/**
	 * An empty list shows the hint and keeps it in the layout. Otherwise the hint is hidden and
	 * unmanaged, and one tile is added per DTO in list order.
	 */
	private void rebuildCompetitionTiles() {
		competitionsFlow.getChildren().clear();
		competitionTileButtons.clear();
		if (model.upcomingCompetitions().isEmpty()) {
			competitionsHint.setText("Aucune compétition à afficher pour la période chargée.");
			competitionsHint.setVisible(true);
			competitionsHint.setManaged(true);
			return;
		}
		competitionsHint.setVisible(false);
		competitionsHint.setManaged(false);
		for (CompetitionDto c : model.upcomingCompetitions()) {
			Button tile = competitionTile(c, false);
			competitionTileButtons.add(tile);
			competitionsFlow.getChildren().add(tile);
		}
	}

	private void rebuildStageTiles() {
		stagesFlow.getChildren().clear();
		stageTileButtons.clear();
		if (model.upcomingStageEvents().isEmpty()) {
			stagesHint.setText("Aucune épreuve qualificative à venir sur cette période.");
			stagesHint.setVisible(true);
			stagesHint.setManaged(true);
			return;
		}
		stagesHint.setVisible(false);
		stagesHint.setManaged(false);
		for (CompetitionDto c : model.upcomingStageEvents()) {
			Button tile = competitionTile(c, true);
			stageTileButtons.add(tile);
			stagesFlow.getChildren().add(tile);
		}
	}

	/**
	 * A blank location becomes a single space, so the third line keeps its height. stageEmphasis
	 * only adds an extra style class.
	 */
	private Button competitionTile(final CompetitionDto c, final boolean stageEmphasis) {
		String name = c.getName() != null && !c.getName().isBlank() ? c.getName() : "Compétition";
		Label line1 = new Label(name);
		line1.getStyleClass().add("welcome-dash-tile-title");
		line1.setWrapText(true);
		line1.setMaxWidth(220);
		Label line2 = new Label(formatDateRange(c));
		line2.getStyleClass().add("welcome-dash-tile-sub");
		String loc = c.getLocationLabel();
		Label line3 = new Label(loc != null && !loc.isBlank() ? loc : " ");
		line3.getStyleClass().add("welcome-dash-tile-meta");
		line3.setWrapText(true);
		line3.setMaxWidth(220);
		VBox g = new VBox(4, line1, line2, line3);
		g.setAlignment(Pos.TOP_LEFT);
		Button tile = new Button();
		tile.getStyleClass().add("welcome-dash-tile");
		if (stageEmphasis) {
			tile.getStyleClass().add("welcome-dash-tile-stage");
		}
		tile.setGraphic(g);
		return tile;
	}

	Button dashboardRefreshButton() {
		return dashboardRefreshButton;
	}

	/**
	 * List.copyOf returns an immutable snapshot, which later rebuilds do not change.
	 */
	List<Button> competitionDashboardTiles() {
		return List.copyOf(competitionTileButtons);
	}

	List<Button> stageDashboardTiles() {
		return List.copyOf(stageTileButtons);
	}

	/**
	 * The result depends on which dates are set. Equal start and end give one date, different ones
	 * give "start → end", only a start gives "Dès le …", only an end gives "Jusqu’au …", and
	 * neither gives "Dates à préciser".
	 */
	private static String formatDateRange(final CompetitionDto c) {
		LocalDate start = c.getStartDate();
		LocalDate end = c.getEndDate();
		if (start != null && end != null) {
			if (start.equals(end)) {
				return DATE_FMT.format(start);
			}
			return DATE_FMT.format(start) + " → " + DATE_FMT.format(end);
		}
		if (start != null) {
			return "Dès le " + DATE_FMT.format(start);
		}
		if (end != null) {
			return "Jusqu’au " + DATE_FMT.format(end);
		}
		return "Dates à préciser";
	}
}

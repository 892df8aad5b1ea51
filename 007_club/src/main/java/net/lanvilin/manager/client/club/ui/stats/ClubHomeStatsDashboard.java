/*
 * Shows one club's membership statistics for a season as a stacked bar histogram, a pie chart and
 * a clickable state legend, all built from the model's current stats. The constructor builds the
 * charts, lays them out and then attaches listeners to the model, so changes to the stats, club
 * list, loading flag or status message redraw the view via the FX thread. reloadCharts is the
 * single redraw entry point: it rebuilds the histogram, pie and legend from scratch each time.
 * Only the per-state visibility map survives across redraws, so a state hidden through the legend
 * stays hidden after a refresh or a mode switch.
 */
package net.lanvilin.manager.client.club.ui.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.util.StringConverter;

import net.lanvilin.manager.dto.ClubDashboardAdhesionState;
import net.lanvilin.manager.dto.ClubDashboardHistogramBucketDto;
import net.lanvilin.manager.dto.ClubDashboardStatsDto;
import net.lanvilin.manager.dto.ClubDto;

/**
 * Dashboard statistiques club (histogramme + camembert).
 */
final class ClubHomeStatsDashboard {

    private final ClubHomeStatsModel model;
    private final VBox root = new VBox(12);
    private final Label seasonLabel = new Label();
    private final Label statusLabel = new Label();
    private final ProgressIndicator loadingIndicator = new ProgressIndicator();
    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
    private final RadioButton byCourseRadio = new RadioButton("Par cours");
    private final RadioButton byTimeSlotRadio = new RadioButton("Par créneau");
    private final Button refreshButton = new Button("Actualiser");
    private final VBox chartsBox = new VBox(12);
    private final StackedBarChart<String, Number> histogramChart;
    private final PieChart pieChart;
    private final FlowPane stateLegend = new FlowPane(10, 8);
    private final Label emptyLabel = new Label("Aucune donnée d'adhésion pour cette saison.");
    /**
     * Series of the current histogram keyed by state label, cleared and refilled on each redraw so
     * legend toggles can reach the bars.
     */
    private final Map<String, XYChart.Series<String, Number>> histogramSeriesByState = new LinkedHashMap<>();
    /**
     * Pie slices of the current redraw keyed by state; states with a zero count have no entry.
     */
    private final Map<ClubDashboardAdhesionState, PieChart.Data> pieSlicesByState = new LinkedHashMap<>();
    /**
     * Visibility chosen per state label through the legend; never cleared, and a missing entry
     * counts as visible.
     */
    private final Map<String, Boolean> stateVisible = new HashMap<>();
    /**
     * Legend chips of the current redraw keyed by state label, used to restyle a chip when its
     * state is toggled.
     */
    private final Map<String, HBox> legendChipsByState = new HashMap<>();

    /**
     * The charts must exist before buildLayout, which styles them and places them in rows;
     * listeners are wired last so no model event can reach a half-built view.
     */
    ClubHomeStatsDashboard(final ClubHomeStatsModel model) {
        this.model = model;
        this.histogramChart = createHistogramChart();
        this.pieChart = createPieChart();
        buildLayout();
        wireBindings();
    }

    Node root() {
        return root;
    }

    /**
     * Called from the stats listener and from both mode radios; reads the latest stats from the
     * model rather than taking them as an argument.
     */
    void reloadCharts() {
        final ClubDashboardStatsDto stats = model.statsProperty().get();
        // No stats yet: hide the charts and restore the default empty-state text.
        if (stats == null) {
            chartsBox.setVisible(false);
            chartsBox.setManaged(false);
            emptyLabel.setVisible(true);
            emptyLabel.setManaged(true);
            emptyLabel.setText("Aucune donnée d'adhésion pour cette saison.");
            return;
        }
        // Stats with no members and no histogram buckets in either mode also count as empty; the
        // label keeps its current text.
        if (stats.getMembershipPie().getTotal() == 0
                && stats.getHistogramByCourse().isEmpty()
                && stats.getHistogramByTimeSlot().isEmpty()) {
            chartsBox.setVisible(false);
            chartsBox.setManaged(false);
            emptyLabel.setVisible(true);
            emptyLabel.setManaged(true);
            return;
        }
        emptyLabel.setVisible(false);
        emptyLabel.setManaged(false);
        chartsBox.setVisible(true);
        chartsBox.setManaged(true);
        seasonLabel.setText(stats.getSeasonLabel());
        updateHistogram(stats);
        // The histogram is drawn even when the pie total is zero, as long as some bucket exists;
        // the pie is then emptied and taken out of the layout.
        if (stats.getMembershipPie().getTotal() > 0) {
            updatePie(stats);
            pieChart.setVisible(true);
            pieChart.setManaged(true);
        } else {
            pieChart.getData().clear();
            pieSlicesByState.clear();
            pieChart.setVisible(false);
            pieChart.setManaged(false);
        }
        // The legend is rebuilt after both charts so that its chips reflect the visibility already
        // applied to bars and slices.
        rebuildStateLegend(stats);
    }

    private void buildLayout() {
        root.getStyleClass().add("club-stats-panel");
        seasonLabel.getStyleClass().add("club-stats-season");
        statusLabel.getStyleClass().add("stats-panel-text");

        clubCombo.setPromptText("Club");
        clubCombo.setConverter(clubLabelConverter());
        // The combo shares the model's list, so it stays hidden until wireBindings sees more than
        // one club.
        clubCombo.setItems(model.clubChoices());
        clubCombo.setVisible(false);
        clubCombo.setManaged(false);
        // Choosing a club stores its id as a string and reloads stats; a club without an id is
        // ignored.
        clubCombo.valueProperty().addListener((obs, prev, club) -> {
            if (club != null && club.getId() != null) {
                model.selectedClubIdProperty().set(Long.toString(club.getId()));
                model.refreshStats();
            }
        });

        final ToggleGroup modeGroup = new ToggleGroup();
        byCourseRadio.setToggleGroup(modeGroup);
        byTimeSlotRadio.setToggleGroup(modeGroup);
        // Selected before the listeners are attached, so building the layout neither writes the
        // mode to the model nor redraws.
        byCourseRadio.setSelected(true);
        // Toggle-group deselection also fires these listeners with false, which is skipped, so
        // each mode switch writes the mode and redraws once.
        byCourseRadio.selectedProperty().addListener((obs, prev, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                model.histogramModeProperty().set(ClubHomeStatsViewObject.HistogramMode.COURSE.name());
                reloadCharts();
            }
        });
        byTimeSlotRadio.selectedProperty().addListener((obs, prev, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                model.histogramModeProperty().set(ClubHomeStatsViewObject.HistogramMode.TIME_SLOT.name());
                reloadCharts();
            }
        });

        refreshButton.getStyleClass().add("refresh-button");
        refreshButton.setOnAction(e -> model.refreshStats());
        loadingIndicator.setMaxSize(24, 24);
        // Only hidden, not unmanaged, so its space stays reserved and the header does not shift
        // when loading starts or stops.
        loadingIndicator.setVisible(false);

        final HBox header = new HBox(12,
                seasonLabel,
                clubCombo,
                byCourseRadio,
                byTimeSlotRadio,
                spacer(),
                loadingIndicator,
                refreshButton);
        header.setAlignment(Pos.CENTER_LEFT);

        histogramChart.getStyleClass().add("club-stats-histogram");
        histogramChart.setLegendVisible(false);
        histogramChart.setCategoryGap(12);
        histogramChart.setAnimated(false);
        // Course-mode heights; updateHistogram switches between these and taller ones for time
        // slots.
        histogramChart.setMaxHeight(220);
        histogramChart.setMinHeight(160);
        histogramChart.setPrefHeight(180);
        pieChart.getStyleClass().add("club-stats-pie");
        pieChart.setLegendVisible(false);
        pieChart.setLabelsVisible(false);
        pieChart.setAnimated(false);
        pieChart.setMaxHeight(220);
        pieChart.setMinHeight(160);
        pieChart.setPrefHeight(180);
        pieChart.setMinWidth(220);
        pieChart.setPrefWidth(280);

        stateLegend.getStyleClass().add("club-stats-state-legend");
        stateLegend.setPadding(new Insets(4, 0, 0, 0));

        emptyLabel.getStyleClass().add("empty-state-label");
        emptyLabel.setWrapText(true);
        // Hidden and unmanaged until reloadCharts decides the stats are empty.
        emptyLabel.setVisible(false);
        emptyLabel.setManaged(false);

        final HBox chartsRow = new HBox(16, histogramChart, pieChart);
        chartsRow.setAlignment(Pos.TOP_CENTER);
        HBox.setHgrow(histogramChart, Priority.ALWAYS);
        HBox.setHgrow(pieChart, Priority.NEVER);

        chartsBox.getChildren().addAll(chartsRow, stateLegend);

        root.getChildren().addAll(header, statusLabel, emptyLabel, chartsBox);
    }

    private void wireBindings() {
        // The combo appears only with two or more clubs; when clubs are present, the one matching
        // the stored id is selected, or the first club when the id is blank, non-numeric or
        // unknown. Setting the combo value fires the listener from buildLayout, which stores the
        // id and refreshes the stats.
        model.clubChoices().addListener((ListChangeListener<ClubDto>) c -> runOnFxThread(() -> {
            final boolean multi = model.clubChoices().size() > 1;
            clubCombo.setVisible(multi);
            clubCombo.setManaged(multi);
            if (!model.clubChoices().isEmpty()) {
                final Long selected = parseClubId(model.selectedClubIdProperty().get());
                model.clubChoices().stream()
                        .filter(club -> club.getId() != null && club.getId().equals(selected))
                        .findFirst()
                        .ifPresentOrElse(
                                clubCombo::setValue,
                                () -> clubCombo.setValue(model.clubChoices().getFirst()));
            }
        }));
        model.loadingProperty().addListener((obs, prev, loading) ->
                runOnFxThread(() -> loadingIndicator.setVisible(Boolean.TRUE.equals(loading))));
        model.statusMessageProperty().addListener((obs, prev, message) ->
                runOnFxThread(() -> statusLabel.setText(message != null ? message : "")));
        // Each new stats value redraws through the FX queue, so stats may be set from any thread.
        model.statsProperty().addListener((obs, prev, stats) -> runOnFxThread(this::reloadCharts));
    }

    private void updateHistogram(final ClubDashboardStatsDto stats) {
        // Any mode value other than the time-slot name, including null, draws per-course buckets.
        final boolean byTimeSlot =
                ClubHomeStatsViewObject.HistogramMode.TIME_SLOT.name().equals(model.histogramModeProperty().get());
        final List<ClubDashboardHistogramBucketDto> buckets = byTimeSlot
                ? stats.getHistogramByTimeSlot() : stats.getHistogramByCourse();
        histogramChart.getData().clear();
        histogramSeriesByState.clear();
        histogramChart.setTitle(byTimeSlot ? "Adhérents par créneau" : "Adhérents par cours");
        // Removed first so the time-slot class is never added twice across redraws.
        histogramChart.getStyleClass().remove("club-stats-histogram--time-slot");
        if (byTimeSlot) {
            histogramChart.getStyleClass().add("club-stats-histogram--time-slot");
            histogramChart.setMinHeight(220);
            histogramChart.setPrefHeight(260);
            histogramChart.setMaxHeight(300);
        } else {
            histogramChart.setMinHeight(160);
            histogramChart.setPrefHeight(180);
            histogramChart.setMaxHeight(220);
        }
        final CategoryAxis xAxis = (CategoryAxis) histogramChart.getXAxis();
        xAxis.setTickLabelsVisible(true);
        xAxis.setTickLabelGap(4);
        xAxis.setTickLabelRotation(byTimeSlot ? -35 : 0);
        final Set<String> usedCategories = new HashSet<>();
        // Category labels are computed once and shared by every series, index for index with the
        // buckets, so each series puts its bar for bucket i in the same slot. Labels are made
        // unique across the whole axis because two buckets with equal labels would otherwise share
        // one category.
        final List<String> categories = new ArrayList<>(buckets.size());
        for (int i = 0; i < buckets.size(); i++) {
            final ClubDashboardHistogramBucketDto bucket = buckets.get(i);
            categories.add(byTimeSlot
                    ? formatTimeSlotAxisLabel(bucket, usedCategories)
                    : uniqueCategory(safeCategory(bucket.getLabel()), usedCategories));
        }
        xAxis.getCategories().setAll(categories);

        // One series per state label in the order the stats give, each with one point per bucket;
        // a bucket without a count for that state gets a zero bar.
        final List<String> states = stats.getStateLabels();
        for (final String stateLabel : states) {
            final ClubDashboardAdhesionState state = stateForLabel(stateLabel);
            // Labels that match no known state keep a neutral colour and get no double-click
            // handler or legend chip.
            final String color = state != null ? state.colorHex() : "#64748b";
            final XYChart.Series<String, Number> series = new XYChart.Series<>();
            series.setName(stateLabel);
            for (int i = 0; i < buckets.size(); i++) {
                final ClubDashboardHistogramBucketDto bucket = buckets.get(i);
                final int count = bucket.getCountsByState().getOrDefault(stateLabel, 0);
                final XYChart.Data<String, Number> point = new XYChart.Data<>(categories.get(i), count);
                series.getData().add(point);
                styleBarNode(point, color, state);
            }
            histogramChart.getData().add(series);
            histogramSeriesByState.put(stateLabel, series);
            // New states start visible; an earlier toggle for the same label is kept and reapplied
            // to the fresh bars.
            stateVisible.putIfAbsent(stateLabel, Boolean.TRUE);
            applySeriesVisibility(stateLabel, stateVisible.getOrDefault(stateLabel, Boolean.TRUE));
        }
    }

    private void updatePie(final ClubDashboardStatsDto stats) {
        pieChart.getData().clear();
        pieSlicesByState.clear();
        pieChart.setTitle("Adhésions par statut");
        // Slices follow this fixed order of five states, independently of the stats' own state
        // labels.
        addPieSlice(ClubDashboardAdhesionState.NOT_PAID, stats.getMembershipPie().getNotPaid());
        addPieSlice(ClubDashboardAdhesionState.PAID_NOT_VALIDATED, stats.getMembershipPie().getPaidNotValidated());
        addPieSlice(ClubDashboardAdhesionState.PAID_VALIDATED_NO_LICENCE, stats.getMembershipPie().getPaidValidatedNoLicence());
        addPieSlice(ClubDashboardAdhesionState.PAID_VALIDATED_LICENSED, stats.getMembershipPie().getPaidValidatedLicensed());
        addPieSlice(ClubDashboardAdhesionState.PAID_VALIDATED_EXTERNAL, stats.getMembershipPie().getPaidValidatedExternal());
    }

    private void addPieSlice(final ClubDashboardAdhesionState state, final int count) {
        // Zero or negative counts add no slice, so applyPieSliceVisibility and the map see no
        // entry for that state.
        if (count <= 0) {
            return;
        }
        // The slice name carries its count, e.g. state label then " (3)" for a count of 3.
        final PieChart.Data slice = new PieChart.Data(state.label() + " (" + count + ")", count);
        pieChart.getData().add(slice);
        pieSlicesByState.put(state, slice);
        stylePieSlice(slice, state);
        final boolean visible = stateVisible.getOrDefault(state.label(), Boolean.TRUE);
        applyPieSliceVisibility(state, visible);
    }

    private void rebuildStateLegend(final ClubDashboardStatsDto stats) {
        stateLegend.getChildren().clear();
        legendChipsByState.clear();
        // The hint always comes first, so the legend is never empty even when no state label is
        // recognised.
        final Label hint = new Label("Clic : afficher/masquer · Double-clic : filtrer les adhésions");
        hint.getStyleClass().add("club-stats-legend-hint");
        stateLegend.getChildren().add(hint);
        for (final String stateLabel : stats.getStateLabels()) {
            final ClubDashboardAdhesionState state = stateForLabel(stateLabel);
            // Labels with no matching state still have histogram bars but no chip, so they cannot
            // be toggled.
            if (state == null) {
                continue;
            }
            final boolean visible = stateVisible.getOrDefault(stateLabel, Boolean.TRUE);
            final HBox chip = createLegendChip(state, visible);
            legendChipsByState.put(stateLabel, chip);
            stateLegend.getChildren().add(chip);
        }
    }

    private HBox createLegendChip(final ClubDashboardAdhesionState state, final boolean visible) {
        final Rectangle swatch = new Rectangle(12, 12);
        swatch.setArcWidth(3);
        swatch.setArcHeight(3);
        swatch.setStyle("-fx-fill: " + state.colorHex() + ";");
        final Label text = new Label(state.label());
        text.getStyleClass().add("club-stats-legend-label");
        final HBox chip = new HBox(6, swatch, text);
        chip.setAlignment(Pos.CENTER_LEFT);
        chip.getStyleClass().add("club-stats-legend-chip");
        if (!visible) {
            chip.getStyleClass().add("club-stats-legend-chip--off");
        }
        chip.setPadding(new Insets(4, 8, 4, 8));
        // Instructors only toggle; every other state also opens the filtered enrollments on
        // double-click.
        final boolean filterable = state != ClubDashboardAdhesionState.INSTRUCTOR;
        Tooltip.install(chip, new Tooltip(filterable
                ? "Clic : afficher/masquer dans le diagramme\nDouble-clic : ouvrir les adhésions filtrées"
                : "Clic : afficher/masquer dans le diagramme"));
        chip.setOnMouseClicked(event -> {
            // The first click of a double-click arrives with a count of 1 and so toggles the state
            // before the second click opens the enrollments.
            if (event.getClickCount() >= 2 && filterable) {
                model.openEnrollmentsForState(state);
                event.consume();
                return;
            }
            toggleStateVisibility(state.label());
            event.consume();
        });
        return chip;
    }

    private void toggleStateVisibility(final String stateLabel) {
        // A state never toggled counts as visible, so its first click hides it.
        final boolean next = !stateVisible.getOrDefault(stateLabel, Boolean.TRUE);
        stateVisible.put(stateLabel, next);
        applySeriesVisibility(stateLabel, next);
        final ClubDashboardAdhesionState state = stateForLabel(stateLabel);
        if (state != null) {
            applyPieSliceVisibility(state, next);
        }
        final HBox chip = legendChipsByState.get(stateLabel);
        if (chip != null) {
            // Removed unconditionally and re-added only when hidden, which keeps at most one copy
            // of the off class.
            chip.getStyleClass().remove("club-stats-legend-chip--off");
            if (!next) {
                chip.getStyleClass().add("club-stats-legend-chip--off");
            }
        }
    }

    /**
     * Hidden bars are also unmanaged so the stack leaves their space out; labels without a series
     * are ignored.
     */
    private void applySeriesVisibility(final String stateLabel, final boolean visible) {
        final XYChart.Series<String, Number> series = histogramSeriesByState.get(stateLabel);
        if (series == null) {
            return;
        }
        for (final XYChart.Data<String, Number> data : series.getData()) {
            final Node node = data.getNode();
            if (node != null) {
                node.setVisible(visible);
                node.setManaged(visible);
            } else {
                // Bar node not created yet: apply the current visibility once it appears
                data.nodeProperty().addListener((obs, oldNode, nodeNow) -> {
                    if (nodeNow != null) {
                        nodeNow.setVisible(stateVisible.getOrDefault(stateLabel, Boolean.TRUE));
                        nodeNow.setManaged(stateVisible.getOrDefault(stateLabel, Boolean.TRUE));
                    }
                });
            }
        }
    }

    /**
     * Only slices with a positive count can be found here; a hidden slice is also faded and stops
     * taking mouse clicks.
     */
    private void applyPieSliceVisibility(final ClubDashboardAdhesionState state, final boolean visible) {
        final PieChart.Data slice = pieSlicesByState.get(state);
        if (slice == null) {
            return;
        }
        final Node node = slice.getNode();
        if (node != null) {
            node.setVisible(visible);
            node.setOpacity(visible ? 1.0d : 0.15d);
            node.setMouseTransparent(!visible);
        }
    }

    private void styleBarNode(
            final XYChart.Data<String, Number> point,
            final String color,
            final ClubDashboardAdhesionState state) {
        // Re-run whenever the chart swaps the point's node, and once now for a node that already
        // exists; with no node it does nothing until one is set.
        final Runnable apply = () -> {
            final Node node = point.getNode();
            if (node == null) {
                return;
            }
            node.setStyle("-fx-bar-fill: " + color + ";");
            // Only bars of a known, non-instructor state get the hand cursor and the double-click
            // handler.
            if (state != null && state != ClubDashboardAdhesionState.INSTRUCTOR) {
                node.setStyle(node.getStyle() + "; -fx-cursor: hand;");
                node.setOnMouseClicked(event -> {
                    if (event.getClickCount() >= 2) {
                        model.openEnrollmentsForState(state);
                    }
                });
            }
        };
        point.nodeProperty().addListener((obs, oldNode, node) -> apply.run());
        apply.run();
    }

    private void stylePieSlice(final PieChart.Data slice, final ClubDashboardAdhesionState state) {
        // Like styleBarNode, reapplied on each node change; the stored visibility is applied here
        // too so a slice re-added after a redraw keeps a hidden state faded.
        final Runnable apply = () -> {
            final Node node = slice.getNode();
            if (node == null) {
                return;
            }
            node.setStyle("-fx-pie-color: " + state.colorHex() + "; -fx-cursor: hand;");
            // Unlike bars, a single click on a slice opens the enrollments.
            node.setOnMouseClicked(event -> model.openEnrollmentsForState(state));
            final boolean visible = stateVisible.getOrDefault(state.label(), Boolean.TRUE);
            node.setOpacity(visible ? 1.0d : 0.15d);
            node.setMouseTransparent(!visible);
        };
        slice.nodeProperty().addListener((obs, oldNode, node) -> apply.run());
        apply.run();
    }

    /**
     * Builds "day · course" when a day is present, e.g. day "Lundi" and label "Judo" give "Lundi ·
     * Judo"; a day alone or the course alone is used when the other is empty, and "Créneau" when
     * both are. The result is then made unique.
     */
    private static String formatTimeSlotAxisLabel(
            final ClubDashboardHistogramBucketDto bucket,
            final Set<String> usedCategories) {
        final String course = safeCategory(bucket.getLabel()).trim();
        final String day = bucket.getDayLabel();
        final String base;
        if (day != null && !day.isBlank()) {
            if (course.isEmpty()) {
                base = day;
            } else {
                base = day + " · " + course;
            }
        } else {
            base = course.isEmpty() ? "Créneau" : course;
        }
        return uniqueCategory(base, usedCategories);
    }

    /**
     * Blank or null bases become "—". Set.add returns false for a repeat, so the suffix counts up
     * from 2: three buckets labelled "A" give "A", "A (2)", "A (3)". A suffixed label already
     * taken by an earlier bucket is skipped the same way.
     */
    private static String uniqueCategory(final String base, final Set<String> usedCategories) {
        final String root = base != null && !base.isBlank() ? base : "—";
        String label = root;
        int suffix = 2;
        while (!usedCategories.add(label)) {
            label = root + " (" + suffix++ + ")";
        }
        return label;
    }

    private static String safeCategory(final String label) {
        return label != null ? label : "";
    }

    /**
     * Linear scan over all states comparing display labels; null and unknown labels give null.
     */
    private static ClubDashboardAdhesionState stateForLabel(final String label) {
        if (label == null) {
            return null;
        }
        for (final ClubDashboardAdhesionState state : ClubDashboardAdhesionState.values()) {
            if (state.label().equals(label)) {
                return state;
            }
        }
        return null;
    }

    private static StackedBarChart<String, Number> createHistogramChart() {
        final CategoryAxis xAxis = new CategoryAxis();
        xAxis.setLabel(" ");
        final NumberAxis yAxis = new NumberAxis();
        yAxis.setLabel("Adhérents");
        yAxis.setMinorTickVisible(false);
        // Keeps zero on the count axis so bars are drawn from the baseline even when all counts
        // are high.
        yAxis.setForceZeroInRange(true);
        final StackedBarChart<String, Number> chart = new StackedBarChart<>(xAxis, yAxis);
        chart.setCategoryGap(12);
        return chart;
    }

    private static PieChart createPieChart() {
        return new PieChart();
    }

    private static Region spacer() {
        final Region region = new Region();
        HBox.setHgrow(region, Priority.ALWAYS);
        return region;
    }

    private static StringConverter<ClubDto> clubLabelConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final ClubDto club) {
                // A null club or a club without a name shows as empty text.
                if (club == null) {
                    return "";
                }
                return club.getName() != null ? club.getName() : "";
            }

            @Override
            public ClubDto fromString(final String string) {
                return null;
            }
        };
    }

    /**
     * Null, blank or non-numeric ids become null after trimming, which then matches no club.
     */
    private static Long parseClubId(final String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Always posts the action to the FX queue, even when already on the FX thread, so the update
     * runs after the current event finishes.
     */
    private static void runOnFxThread(final Runnable action) {
        Platform.runLater(action);
    }
}

/*
 * Builds the competition list screen: a toolbar with French-formatted from/to date pickers, a
 * refresh button and a status label above a table of competitions. The pickers are bound both ways
 * to the model's range properties, the table shows the model's competitions list directly, and the
 * model binds the status label's text, so the view itself holds no data. The controller attaches
 * the refresh action through refreshCompetitionsButton(), and bootView starts the first load. Each
 * column derives its text from a CompetitionDto, with null-safe defaults for dates, the qualifying
 * link and the active flag.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.todaycompetitions;

import java.time.LocalDate;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.util.StringConverter;

import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table of competitions for the selected date range (each row contains its own start/end dates).
 */
public final class TodayCompetitionsView extends AbstractView<TodayCompetitionsModel, BorderPane, TodayCompetitionsController> {

    /** Logger reference. */
    private static final Logger LOG = LoggerFactory.getLogger(TodayCompetitionsView.class);

    /** Refresh button. */
    private Button refreshCompetitionsButton;

    /** Last fetch status / hints. */
    private final Label statusLabel = new Label();

    /**
     * @param model the model
     * @throws CoreException if the initialisation fails
     */
    public TodayCompetitionsView(final TodayCompetitionsModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        node().getStyleClass().add("today-competitions-root");
        final Label heading = new Label("Compétitions");
        heading.getStyleClass().add("today-competitions-heading");

        final DatePicker fromPicker = new DatePicker();
        final DatePicker toPicker = new DatePicker();
        configureDatePicker(fromPicker);
        configureDatePicker(toPicker);
        // Two-way binding means a date picked here is what the model sends on refresh and what it
        // compares against to drop stale results; when the model swaps a reversed range or fills a
        // null with its default, the pickers show the corrected dates.
        fromPicker.valueProperty().bindBidirectional(model().rangeFromProperty());
        toPicker.valueProperty().bindBidirectional(model().rangeToProperty());

        final Label fromLabel = new Label("Du");
        final Label toLabel = new Label("au");

        statusLabel.getStyleClass().add("today-competitions-status");

        // Created only here, so refreshCompetitionsButton() returns null until initView has run.
        refreshCompetitionsButton = new Button("Actualiser");

        final HBox dateRow = new HBox(8, fromLabel, fromPicker, toLabel, toPicker, refreshCompetitionsButton);
        dateRow.setAlignment(Pos.CENTER_LEFT);
        final HBox toolbar = new HBox(16, heading, dateRow, statusLabel);
        toolbar.setAlignment(Pos.CENTER_LEFT);
        toolbar.setPadding(new Insets(0, 0, 8, 0));
        // The status label takes up the spare toolbar width.
        HBox.setHgrow(statusLabel, Priority.ALWAYS);

        // The table uses the model's list itself, so setAll or clear in the model redraws the rows
        // without further wiring.
        final TableView<CompetitionDto> table = new TableView<>(model().competitions());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<CompetitionDto, String> colName = new TableColumn<>("Nom");
        // PropertyValueFactory finds the value by property name through reflection, so renaming
        // the DTO accessor leaves this column empty instead of failing at compile time.
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        final TableColumn<CompetitionDto, String> colStart = new TableColumn<>("Début");
        colStart.setCellValueFactory(c -> {
            final CompetitionDto v = c.getValue();
            // LocalDate.toString gives ISO text, e.g. 2026-03-05, not the pickers' short French
            // format.
            final String s = v == null || v.getStartDate() == null ? "" : v.getStartDate().toString();
            return new ReadOnlyStringWrapper(s);
        });
        final TableColumn<CompetitionDto, String> colEnd = new TableColumn<>("Fin");
        colEnd.setCellValueFactory(c -> {
            final CompetitionDto v = c.getValue();
            final String s = v == null || v.getEndDate() == null ? "" : v.getEndDate().toString();
            return new ReadOnlyStringWrapper(s);
        });
        final TableColumn<CompetitionDto, String> colLocation = new TableColumn<>("Lieu");
        colLocation.setCellValueFactory(new PropertyValueFactory<>("locationLabel"));
        final TableColumn<CompetitionDto, String> colOrganizer = new TableColumn<>("Organisateur");
        colOrganizer.setCellValueFactory(new PropertyValueFactory<>("organizer"));
        final TableColumn<CompetitionDto, String> colDiscipline = new TableColumn<>("Discipline");
        colDiscipline.setCellValueFactory(new PropertyValueFactory<>("discipline"));
        final TableColumn<CompetitionDto, String> colQualifiesFor = new TableColumn<>("Qualifie pour");
        colQualifiesFor.setCellValueFactory(c -> {
            final CompetitionDto v = c.getValue();
            // Shows Oui only when a linked competition exists and has an id; a link without an id
            // counts as Non.
            final String s = v == null || v.getQualifiesForCompetition() == null
                    || v.getQualifiesForCompetition().getId() == null
                            ? "Non"
                            : "Oui";
            return new ReadOnlyStringWrapper(s);
        });
        final TableColumn<CompetitionDto, String> colActive = new TableColumn<>("Active");
        colActive.setCellValueFactory(c -> {
            final CompetitionDto v = c.getValue();
            final String s = v == null ? "Non" : (v.isActive() ? "Oui" : "Non");
            return new ReadOnlyStringWrapper(s);
        });
        table.getColumns().addAll(colName, colStart, colEnd, colLocation, colOrganizer, colDiscipline, colQualifiesFor,
                colActive);

        node().setTop(toolbar);
        BorderPane.setMargin(table, new Insets(0));
        node().setCenter(table);
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
        LOG.debug("TodayCompetitionsView ready.");
        // Starts the first load; without a token the model only sets a waiting message, and its
        // login listener reloads later.
        model().refreshCompetitions();
    }

    private static void configureDatePicker(final DatePicker picker) {
        picker.setChronology(Chronology.ofLocale(Locale.FRANCE));
        // One formatter serves both directions, so typed text is parsed with the same short French
        // pattern the picker displays.
        final DateTimeFormatter fmt = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(Locale.FRANCE);
        picker.setConverter(new StringConverter<>() {
            @Override
            public String toString(final LocalDate d) {
                return d == null ? "" : d.format(fmt);
            }

            @Override
            public LocalDate fromString(final String s) {
                // Blank input clears the date; the model then replaces a null bound with its
                // default range on the next refresh.
                if (s == null || s.isBlank()) {
                    return null;
                }
                return LocalDate.from(fmt.parse(s.trim()));
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
        // unused
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
        // unused
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        // unused
    }

    /** Refresh command view holder. */
    Button refreshCompetitionsButton() {
        // Package-private, so only classes in this package, such as the controller, can wire the
        // button.
        return refreshCompetitionsButton;
    }

    /** Status label. */
    Label statusLabel() {
        return statusLabel;
    }
}

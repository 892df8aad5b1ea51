/*
 * Builds the checklist screen as a BorderPane with a scrollable column: title and help text, a
 * club combo and season field with a refresh button, a status line, a row of payment method chips
 * and the list of steps. Controls are tied to the model through its properties: the combo shows
 * the model's club list and writes the chosen id back, the season field is bound both ways, and
 * the model binds the status label. The model calls rebuildSteps after each readiness load to
 * redraw chips and step rows from scratch. Starting the view loads the clubs; reloading only
 * refreshes readiness.
 */
package net.lanvilin.manager.client.club.ui.setup;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ClubSetupPaymentMethodRecapDto;
import net.lanvilin.manager.dto.ClubSetupReadinessDto;
import net.lanvilin.manager.dto.ClubSetupStepDto;
import net.lanvilin.manager.util.ClubSetupLabels;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/** JRebirth view: setup checklist layout. */
public final class ClubSetupView extends AbstractView<ClubSetupModel, BorderPane, ClubSetupController> {

    /**
     * Created in initView, so these three stay null until it has run.
     */
    private ComboBox<ClubDto> clubCombo;
    private TextField seasonField;
    private Button refreshButton;
    /**
     * The status label and both boxes are final and exist as soon as the view does, since the
     * model binds to the label and rebuildSteps refills the boxes.
     */
    private final Label statusLabel = new Label();
    private final VBox stepsBox = new VBox(8);
    private final HBox paymentsBox = new HBox(8);

    public ClubSetupView(final ClubSetupModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setPadding(new Insets(16));

        Label title = new Label("Configurer mon club");
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");
        Label blurb = new Label(
                "Checklist de première configuration : identité, planning, offre d'adhésion et paiements. "
                        + "Chaque étape ouvre l'écran dédié ; utilisez « Retour à la configuration » après saisie.");
        blurb.setWrapText(true);
        blurb.setMaxWidth(820);

        clubCombo = new ComboBox<>();
        clubCombo.setPromptText("Club");
        clubCombo.setMaxWidth(Double.MAX_VALUE);
        clubCombo.setConverter(clubLabelConverter());
        clubCombo.setItems(model().clubChoices());
        // Only a non-null club with an id updates the selection; clearing the combo leaves the
        // previous id in place.
        clubCombo.valueProperty().addListener((obs, prev, club) -> {
            if (club != null && club.getId() != null) {
                model().selectedClubIdProperty().set(Long.toString(club.getId()));
            }
        });

        seasonField = new TextField();
        seasonField.setPromptText("Saison (ex. 2025-2026)");
        // Two-way binding, so text typed here is what refreshReadiness parses, and the season
        // pre-filled by the model shows here.
        seasonField.textProperty().bindBidirectional(model().seasonYearProperty());
        seasonField.setMaxWidth(180);

        refreshButton = new Button("Actualiser");
        HBox filters = new HBox(12, new Label("Club"), clubCombo, new Label("Saison"), seasonField,
                refreshButton);
        filters.setPadding(new Insets(8, 0, 8, 0));
        // Lets the combo take the spare width of the filter row.
        HBox.setHgrow(clubCombo, Priority.ALWAYS);

        Label paymentsTitle = new Label("Moyens de paiement");
        paymentsTitle.setStyle("-fx-font-weight: bold;");
        paymentsBox.setPadding(new Insets(4, 0, 12, 0));

        Label stepsTitle = new Label("Étapes");
        stepsTitle.setStyle("-fx-font-weight: bold;");
        stepsBox.setPadding(new Insets(4, 0, 0, 0));

        VBox content = new VBox(10, title, blurb, filters, statusLabel, paymentsTitle, paymentsBox, stepsTitle,
                stepsBox);
        ScrollPane scroll = new ScrollPane(content);
        scroll.setFitToWidth(true);
        node().setCenter(scroll);
    }

    /**
     * Package-private and called by the model. Clears both boxes first so repeated loads never
     * duplicate rows; a null DTO leaves the area empty.
     */
    void rebuildSteps(final ClubSetupReadinessDto dto) {
        paymentsBox.getChildren().clear();
        stepsBox.getChildren().clear();
        if (dto == null) {
            return;
        }
        for (ClubSetupPaymentMethodRecapDto pm : dto.getPaymentMethods()) {
            Label chip = new Label(pm.getLabel() + " — " + pm.getDetail());
            // Usable payment methods get a green background, the others a neutral grey.
            chip.setStyle(pm.isUsable()
                    ? "-fx-background-color: #dcfce7; -fx-padding: 4 8; -fx-background-radius: 4;"
                    : "-fx-background-color: #f1f5f9; -fx-padding: 4 8; -fx-background-radius: 4;");
            paymentsBox.getChildren().add(chip);
        }

        // A group heading is added each time the group differs from the previous step's, so steps
        // must arrive ordered by group; e.g. groups A, A, B, A give headings A, B, A. Steps
        // without a group get no heading and keep the last one.
        String lastGroup = "";
        for (ClubSetupStepDto step : dto.getSteps()) {
            if (step.getGroup() != null && !step.getGroup().equals(lastGroup)) {
                lastGroup = step.getGroup();
                Label group = new Label(ClubSetupLabels.group(lastGroup));
                group.setStyle("-fx-font-weight: bold; -fx-padding: 8 0 0 0;");
                stepsBox.getChildren().add(group);
            }
            // A count is shown only when positive, e.g. 3 adds " · 3"; zero or less adds nothing.
            String count = step.getCount() > 0 ? " · " + step.getCount() : "";
            Label info = new Label(step.getLabel() + " · " + ClubSetupLabels.status(step.getStatus()) + count
                    + (step.isWebOnly() ? " · navigateur" : ""));
            info.setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(info, Priority.ALWAYS);
            Button open = new Button("Ouvrir");
            // Each button captures its own step, so openStep receives that row's DTO.
            open.setOnAction(e -> model().openStep(step));
            HBox row = new HBox(12, info, open);
            row.setPadding(new Insets(4, 0, 4, 0));
            stepsBox.getChildren().add(row);
        }
    }

    /**
     * Display-only converter: shows the name, plus the structure code in parentheses when it is
     * not blank, with null fields read as empty strings. fromString returns null since the combo
     * stays in its default non-editable mode.
     */
    private static StringConverter<ClubDto> clubLabelConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final ClubDto club) {
                if (club == null) {
                    return "";
                }
                String name = club.getName() != null ? club.getName() : "";
                String code = club.getCodeStructure() != null ? club.getCodeStructure() : "";
                return code.isBlank() ? name : name + " (" + code + ")";
            }

            @Override
            public ClubDto fromString(final String string) {
                return null;
            }
        };
    }

    @Override
    protected void bootView() {
    }

    /**
     * Loading clubs also triggers the first readiness refresh once the list arrives.
     */
    @Override
    public void start() {
        model().loadClubs();
    }

    /**
     * Reload keeps the club list and only refreshes readiness.
     */
    @Override
    public void reload() {
        model().refreshReadiness();
    }

    @Override
    public void hide() {
    }

    Label statusLabel() {
        return statusLabel;
    }

    Button refreshButton() {
        return refreshButton;
    }
}

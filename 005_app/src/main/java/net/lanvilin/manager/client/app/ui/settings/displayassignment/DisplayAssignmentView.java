/*
 * Builds the page as a scrollable card in a BorderPane, with a monitor combo and a mode combo for
 * each of two windows. These combos are bound both ways to the model's properties, while the
 * geometry, hint and status labels only display model text. The model fills the screen combos
 * through refreshScreenChoices, and the controller attaches actions to the buttons through the
 * package-private accessors. Custom cells make each combo show a screen label or the French mode
 * label.
 */
package net.lanvilin.manager.client.app.ui.settings.displayassignment;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.app.stage.FxScreenCatalog.ScreenInfo;
import net.lanvilin.manager.client.app.stage.StageWindowMode;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;
import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitor assignment UI for app and public-display windows.
 */
public final class DisplayAssignmentView extends AbstractView<DisplayAssignmentModel, BorderPane, DisplayAssignmentController> {

    private static final Logger LOG = LoggerFactory.getLogger(DisplayAssignmentView.class);

    /**
     * Assigned only in initView; the accessors and refreshScreenChoices depend on initView having
     * run first.
     */
    private ComboBox<ScreenInfo> appScreenCombo;
    private ComboBox<StageWindowMode> appModeCombo;
    private ComboBox<ScreenInfo> publicScreenCombo;
    private ComboBox<StageWindowMode> publicModeCombo;
    private Label statusLabel;
    private Button applyButton;
    private Button resetButton;
    private Button backButton;

    /**
     * Create display assignment view.
     *
     * @param model owning page model
     *
     * @throws CoreException if view can't be created
     */
    public DisplayAssignmentView(final DisplayAssignmentModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        FeaturePageLayout.wireRoot(node());

        appScreenCombo = new ComboBox<>();
        appScreenCombo.getStyleClass().add("modern-field");
        appScreenCombo.setMaxWidth(Double.MAX_VALUE);
        wireScreenCombo(appScreenCombo);
        // The binding runs both ways: a pick in the combo updates the model, and values the model
        // sets during reload show in the combo. The item list stays empty until
        // refreshScreenChoices fills it.
        appScreenCombo.valueProperty().bindBidirectional(model().appScreenProperty());

        appModeCombo = new ComboBox<>();
        appModeCombo.getStyleClass().add("modern-field");
        // The mode list is fixed to every StageWindowMode constant, unlike the screen list, which
        // changes with the connected monitors.
        appModeCombo.getItems().setAll(StageWindowMode.values());
        appModeCombo.setMaxWidth(Double.MAX_VALUE);
        wireModeCombo(appModeCombo);
        appModeCombo.valueProperty().bindBidirectional(model().appModeProperty());

        final Label appGeom = new Label();
        // A one-way binding, so the text changes only through the model's summary property.
        appGeom.textProperty().bind(model().appGeometrySummaryProperty());
        appGeom.getStyleClass().add("crud-footer-label");

        publicScreenCombo = new ComboBox<>();
        publicScreenCombo.getStyleClass().add("modern-field");
        publicScreenCombo.setMaxWidth(Double.MAX_VALUE);
        wireScreenCombo(publicScreenCombo);
        publicScreenCombo.valueProperty().bindBidirectional(model().publicScreenProperty());

        publicModeCombo = new ComboBox<>();
        publicModeCombo.getStyleClass().add("modern-field");
        publicModeCombo.getItems().setAll(StageWindowMode.values());
        publicModeCombo.setMaxWidth(Double.MAX_VALUE);
        wireModeCombo(publicModeCombo);
        publicModeCombo.valueProperty().bindBidirectional(model().publicModeProperty());

        final Label publicGeom = new Label();
        publicGeom.textProperty().bind(model().publicGeometrySummaryProperty());
        publicGeom.getStyleClass().add("crud-footer-label");

        final Label hint = new Label();
        hint.textProperty().bind(model().persistenceHintProperty());
        hint.setWrapText(true);
        hint.getStyleClass().add("crud-footer-label");

        applyButton = new Button("Appliquer");
        // As the default button, it is fired when Enter is pressed on the page.
        applyButton.setDefaultButton(true);
        applyButton.getStyleClass().addAll("crud-button", "crud-button-primary");

        resetButton = new Button("Réinitialiser");
        resetButton.getStyleClass().add("crud-button");

        backButton = new Button();
        // The button text and style come from the shared return-to-welcome styling.
        ShellUiIcons.applyRetourAccueilStyle(backButton);

        // The model binds this label's text in its bind() step.
        statusLabel = FeaturePageLayout.footerStatus();

        final HBox actions = new HBox(12, backButton, applyButton, resetButton);
        actions.setAlignment(Pos.CENTER_LEFT);

        final VBox main = new VBox(14,
                FeaturePageLayout.lead(
                        "Choisissez sur quel moniteur s’affichent la fenêtre application et l’écran public, "
                                + "en mode fenêtré ou plein écran. La position et la taille fenêtrées sont mémorisées."),
                FeaturePageLayout.sectionLabel("Fenêtre application"),
                FeaturePageLayout.field("Moniteur", appScreenCombo),
                FeaturePageLayout.field("Mode", appModeCombo),
                FeaturePageLayout.field("Dernière géométrie fenêtrée", appGeom),
                new Separator(),
                FeaturePageLayout.sectionLabel("Écran public"),
                FeaturePageLayout.field("Moniteur", publicScreenCombo),
                FeaturePageLayout.field("Mode", publicModeCombo),
                FeaturePageLayout.field("Dernière géométrie fenêtrée", publicGeom),
                new Separator(),
                hint,
                actions,
                statusLabel);
        // Lets the combos, whose max width is unbounded, stretch to the width of the card.
        main.setFillWidth(true);

        node().setCenter(FeaturePageLayout.scrollableCard(main));
    }

    /**
     * The current selections are captured before the items are replaced, and each one is restored
     * only if the new list holds an equal screen. Because the combos are bound both ways, a
     * restored value is also written back to the model. A screen that is no longer connected is
     * not restored.
     */
    void refreshScreenChoices(final List<ScreenInfo> screens) {
        final ScreenInfo appSel = appScreenCombo.getValue();
        final ScreenInfo pubSel = publicScreenCombo.getValue();
        appScreenCombo.getItems().setAll(screens);
        publicScreenCombo.getItems().setAll(screens);
        if (appSel != null && screens.contains(appSel)) {
            appScreenCombo.setValue(appSel);
        }
        if (pubSel != null && screens.contains(pubSel)) {
            publicScreenCombo.setValue(pubSel);
        }
    }

    /**
     * Both the dropdown cells and the button cell are set, so the closed combo also shows the
     * screen label instead of the item's toString. Empty or null items clear the text, so reused
     * cells do not keep an old label.
     */
    private static void wireScreenCombo(final ComboBox<ScreenInfo> combo) {
        combo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final ScreenInfo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.label());
            }
        });
        combo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final ScreenInfo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.label());
            }
        });
    }

    /**
     * Uses the same pattern as the screen combo, but shows each mode's French label.
     */
    private static void wireModeCombo(final ComboBox<StageWindowMode> combo) {
        combo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final StageWindowMode item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.labelFr());
            }
        });
        combo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final StageWindowMode item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.labelFr());
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
        LOG.debug("DisplayAssignmentView ready.");
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
        // No background work.
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
        // Each reload re-reads the saved preferences and the current monitors, so screens
        // connected or disconnected since the last visit appear correctly.
        model().reloadFromPreferences();
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        // No cleanup.
    }

    /**
     * Package-private: the model binds this label, and the controller uses the three button
     * accessors below.
     */
    Label statusLabel() {
        return statusLabel;
    }

    Button applyButton() {
        return applyButton;
    }

    Button resetButton() {
        return resetButton;
    }

    Button backButton() {
        return backButton;
    }
}

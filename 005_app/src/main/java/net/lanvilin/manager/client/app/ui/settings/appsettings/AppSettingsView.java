/*
 * Builds the application settings screen: a scrolling form whose text fields are bound both ways
 * to string properties of the model, a language picker with flag icons, preset buttons and an
 * action row. initView creates the controls and must run before any accessor is used, because
 * every control field except the status label starts null. The view attaches no event handlers
 * itself. It exposes its buttons, language combo and status label through package-private
 * accessors so other classes in this package can wire behaviour. Labels tied to CompetitionI18n
 * bindings follow the current language, while the field captions are fixed strings.
 */
package net.lanvilin.manager.client.app.ui.settings.appsettings;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.i18n.LanguageChoice;
import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppSettingsView extends AbstractView<AppSettingsModel, BorderPane, AppSettingsController> {

    private static final Logger LOG = LoggerFactory.getLogger(AppSettingsView.class);

    /**
     * Assigned in initView and null until then, so the accessors below return null if they are
     * called earlier.
     */
    private Button saveApiUrlButton;
    private Button usePackagedDefaultButton;
    private Button clearLocalOverrideButton;
    private Button presetYoutubeSafeButton;
    private Button presetBalancedButton;
    private Button presetLowLatencyButton;
    private Button presetUltraSafeButton;
    private Button backButton;
    private Label packagedDefaultLabel;
    private ComboBox<LanguageChoice> languageCombo;
    /**
     * Created with the view rather than in initView, so statusLabel() is never null; nothing in
     * this view sets its text.
     */
    private final Label statusLabel = new Label();

    public AppSettingsView(final AppSettingsModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setPadding(new Insets(16));

        final Label title = new Label();
        title.textProperty().bind(CompetitionI18n.binding("settings", "title"));
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");

        final Label blurb = new Label();
        blurb.textProperty().bind(CompetitionI18n.binding("settings", "description"));
        blurb.setWrapText(true);
        blurb.setMaxWidth(720);

        // Each setting is a plain text field bound both ways to a string property of the model.
        // Typing writes through at once, and model changes show up here. The view does no parsing
        // or range check, and the prompt text appears only while the field is empty.
        final TextField urlField = new TextField();
        urlField.setPromptText("http://localhost:8080");
        urlField.textProperty().bindBidirectional(model().apiBaseUrlProperty());

        final TextField streamLatencyField = new TextField();
        streamLatencyField.setPromptText("10");
        streamLatencyField.textProperty().bindBidirectional(model().streamLatencySecondsProperty());

        final TextField streamBitrateField = new TextField();
        streamBitrateField.setPromptText("3000000");
        streamBitrateField.textProperty().bindBidirectional(model().streamVideoBitrateProperty());

        final TextField streamFpsField = new TextField();
        streamFpsField.setPromptText("30");
        streamFpsField.textProperty().bindBidirectional(model().streamOutputFpsProperty());

        final TextField streamMaxWidthField = new TextField();
        streamMaxWidthField.setPromptText("0");
        streamMaxWidthField.textProperty().bindBidirectional(model().streamMaxWidthProperty());

        final TextField streamMaxHeightField = new TextField();
        streamMaxHeightField.setPromptText("0");
        streamMaxHeightField.textProperty().bindBidirectional(model().streamMaxHeightProperty());

        final TextField streamGopField = new TextField();
        streamGopField.setPromptText("60");
        streamGopField.textProperty().bindBidirectional(model().streamGopSizeProperty());

        final TextField streamZeroLatencyField = new TextField();
        streamZeroLatencyField.setPromptText("false");
        streamZeroLatencyField.textProperty().bindBidirectional(model().streamZeroLatencyTuneProperty());

        final TextField streamFlushPacketsField = new TextField();
        streamFlushPacketsField.setPromptText("0");
        streamFlushPacketsField.textProperty().bindBidirectional(model().streamFlushPacketsProperty());

        final TextField streamVbvField = new TextField();
        streamVbvField.setPromptText("0");
        streamVbvField.textProperty().bindBidirectional(model().streamVbvBufsizeKbProperty());

        final TextField streamFrameSkipField = new TextField();
        streamFrameSkipField.setPromptText("true");
        streamFrameSkipField.textProperty().bindBidirectional(model().streamEnableFrameSkipProperty());

        final Label hint = new Label();
        hint.textProperty().bind(model().persistenceHintProperty());
        hint.setWrapText(true);
        hint.setMaxWidth(720);
        hint.setStyle("-fx-text-fill: #444;");

        this.statusLabel.setWrapText(true);
        this.statusLabel.setMaxWidth(720);

        this.languageCombo = new ComboBox<>();
        // The items are added from the array once, so later results of supportedLocales() are not
        // reflected.
        this.languageCombo.getItems().addAll(model().supportedLocales());
        this.languageCombo.setConverter(new StringConverter<LanguageChoice>() {
            @Override
            public String toString(final LanguageChoice value) {
                // Shows the choice's label, or an empty string when nothing is selected.
                return value == null ? "" : value.label();
            }

            @Override
            public LanguageChoice fromString(final String value) {
                // Ignores the typed text and always yields the first supported choice; the combo
                // is not made editable here, so typed text does not normally reach this method.
                return model().supportedLocales()[0];
            }
        });
        // The button cell and each dropdown cell get their own ListCell instance, because a cell
        // is a node and can sit in only one place in the scene.
        this.languageCombo.setButtonCell(languageCell());
        this.languageCombo.setCellFactory(list -> languageCell());
        // The selection is set once from the stored language, which is resolved through
        // LanvilinApiConfiguration.resolveLanguage and mapped to a LanguageChoice. It is not
        // bound, so later changes to languageProperty do not move the combo, and picking a
        // language here does not write back on its own.
        this.languageCombo.setValue(LanguageChoice.fromLocale(LanvilinApiConfiguration.resolveLanguage(model().languageProperty().get())));

        this.packagedDefaultLabel = new Label();
        // packagedDefaultUrl() is evaluated once and passed in as a value, so the label misses
        // later changes; refreshPackagedDefaultLabelText rebinds it to pick up a new value.
        this.packagedDefaultLabel.textProperty().bind(
                CompetitionI18n.binding("settings", "packagedDefault", model().packagedDefaultUrl()));

        this.saveApiUrlButton = new Button();
        this.saveApiUrlButton.textProperty().bind(CompetitionI18n.binding("settings", "save"));
        // Pressing Enter in the scene fires this button, so saving is the form's default action.
        this.saveApiUrlButton.setDefaultButton(true);

        this.usePackagedDefaultButton = new Button();
        this.usePackagedDefaultButton.textProperty().bind(CompetitionI18n.binding("settings", "fillPackaged"));

        this.clearLocalOverrideButton = new Button();
        this.clearLocalOverrideButton.textProperty().bind(CompetitionI18n.binding("settings", "clearLocal"));

        this.presetYoutubeSafeButton = new Button();
        this.presetYoutubeSafeButton.textProperty().bind(CompetitionI18n.binding("settings", "presetYoutubeSafe"));

        this.presetBalancedButton = new Button();
        this.presetBalancedButton.textProperty().bind(CompetitionI18n.binding("settings", "presetBalanced"));

        this.presetLowLatencyButton = new Button();
        this.presetLowLatencyButton.textProperty().bind(CompetitionI18n.binding("settings", "presetLowLatency"));

        this.presetUltraSafeButton = new Button();
        this.presetUltraSafeButton.textProperty().bind(CompetitionI18n.binding("settings", "presetUltraSafe"));

        this.backButton = new Button();
        // Styled through ShellUiIcons instead of having its text bound to an i18n key here.
        ShellUiIcons.applyRetourAccueilStyle(this.backButton);

        final HBox actions = new HBox(12, this.backButton, this.saveApiUrlButton, this.usePackagedDefaultButton,
                this.clearLocalOverrideButton);
        actions.setAlignment(Pos.CENTER_LEFT);
        actions.setPadding(new Insets(8, 0, 0, 0));

        final HBox presets = new HBox(12, this.presetYoutubeSafeButton, this.presetBalancedButton, this.presetLowLatencyButton,
                this.presetUltraSafeButton);
        presets.setAlignment(Pos.CENTER_LEFT);

        final Label languageLabel = new Label();
        languageLabel.textProperty().bind(CompetitionI18n.binding("settings", "languageLabel"));

        // Each caption sits directly above its field, and these captions are fixed French strings
        // that ignore the language setting. The presets come before the separator, with the status
        // label and actions at the bottom.
        final VBox main = new VBox(14, title, blurb, languageLabel, this.languageCombo, new Label("URL du serveur :"), urlField,
                new Label("Latence streaming cible (secondes) :"), streamLatencyField,
                new Label("Bitrate vidéo streaming (bps) :"), streamBitrateField,
                new Label("FPS streaming :"), streamFpsField,
                new Label("Largeur max sortie (0 = off) :"), streamMaxWidthField,
                new Label("Hauteur max sortie (0 = off) :"), streamMaxHeightField,
                new Label("GOP size (10..240) :"), streamGopField,
                new Label("zerolatency tune (true/false) :"), streamZeroLatencyField,
                new Label("flush_packets (0/1) :"), streamFlushPacketsField,
                new Label("VBV bufsize kb (0 = auto) :"), streamVbvField,
                new Label("allow_skip_frames (true/false) :"), streamFrameSkipField, hint, this.packagedDefaultLabel, presets, new Separator(),
                this.statusLabel, actions);
        main.setAlignment(Pos.TOP_LEFT);

        // The long form scrolls vertically, and fitting to width with no horizontal bar lets
        // wrapped labels (max 720 px) reflow instead of overflowing sideways.
        final ScrollPane scroll = new ScrollPane(main);
        scroll.setFitToWidth(true);
        scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);

        node().setCenter(scroll);
    }

    @Override
    protected void bootView() {
        // Logs the localized ready message at debug level once the view has booted.
        LOG.debug(CompetitionI18n.text("logs", "appSettings.ready"));
    }

    /**
     * These lifecycle hooks do nothing; all controls are wired once in initView.
     */
    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }

    /**
     * These accessors hand out the controls built in initView. The view adds no handlers, so
     * anything that reacts to clicks must be attached through them.
     */
    Button saveApiUrlButton() {
        return this.saveApiUrlButton;
    }

    Button usePackagedDefaultButton() {
        return this.usePackagedDefaultButton;
    }

    Button clearLocalOverrideButton() {
        return this.clearLocalOverrideButton;
    }

    Button presetYoutubeSafeButton() {
        return this.presetYoutubeSafeButton;
    }

    Button presetBalancedButton() {
        return this.presetBalancedButton;
    }

    Button presetLowLatencyButton() {
        return this.presetLowLatencyButton;
    }

    Button presetUltraSafeButton() {
        return this.presetUltraSafeButton;
    }

    Button backButton() {
        return this.backButton;
    }

    ComboBox<LanguageChoice> languageCombo() {
        return this.languageCombo;
    }

    Label statusLabel() {
        return this.statusLabel;
    }

    /**
     * Calling bind again replaces the previous binding, which refreshes the label with the current
     * packagedDefaultUrl(). Call this only after initView has created the label.
     */
    void refreshPackagedDefaultLabelText() {
        this.packagedDefaultLabel.textProperty().bind(
                CompetitionI18n.binding("settings", "packagedDefault", model().packagedDefaultUrl()));
    }

    /**
     * Builds a cell that shows a language's flag, scaled to fit 18 by 12 pixels, next to its
     * label.
     */
    private ListCell<LanguageChoice> languageCell() {
        return new ListCell<>() {
            @Override
            protected void updateItem(final LanguageChoice item, final boolean empty) {
                // Cells are reused as the list scrolls or the selection changes, so an empty cell
                // must clear both text and graphic or it would keep showing an earlier language.
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                    return;
                }
                // A new ImageView is made on every update; preserveRatio keeps the flag's
                // proportions so it fits inside 18 by 12 instead of being stretched.
                final ImageView icon = new ImageView(item.flag().get());
                icon.setFitWidth(18);
                icon.setFitHeight(12);
                icon.setPreserveRatio(true);
                setText(item.label());
                setGraphic(icon);
            }
        };
    }
}

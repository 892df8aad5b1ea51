/*
 * Builds the competition shell's JavaFX layout, placed over a backdrop. A chrome bar holds the
 * brand image, the hub and section menu slots, and a cluster with the language combo,
 * public-screen toggle, settings gear and account button. Below it, a workspace stack holds the
 * model's main page stack. The model fills the slots and the stack through attachMainHubMenu,
 * attachSectionMenu and setMainStackNode, and the controller reaches the controls through
 * package-private accessors. bootView swaps the brand image when the model's three navigation
 * properties change, keeps the toggle in step with the public window, and follows locale changes.
 * It also starts a process-wide timer that refreshes the combat overlay snapshot.
 */
package net.lanvilin.manager.client.app.ui.shell;

import javafx.animation.AnimationTimer;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.app.appnav.AppNavigationService;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.i18n.LanguageChoice;
import net.lanvilin.manager.client.app.stage.SecondaryDisplayStage;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;
import net.lanvilin.manager.client.common.ui.shell.WorkspaceContentStack;
import net.lanvilin.manager.client.common.ui.shell.WorkspaceShellBackdrop;
import net.lanvilin.manager.client.common.video2.CombatSessionOverlaySnapshot;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompetitionShellView
        extends AbstractView<CompetitionShellModel, BorderPane, CompetitionShellController> {

    private static final Logger LOG = LoggerFactory.getLogger(CompetitionShellView.class);

    /** Height of the brand mark in the chrome bar. */
    private static final double CHROME_BRAND_HEIGHT = 88d;

    /**
     * This is static, so only the first view to boot starts the shared timer, not every view
     * instance.
     */
    private static volatile boolean overlaySnapshotTimerStarted;

    /**
     * JavaFX calls handle once per frame on the FX thread. The 33,000,000 ns gap is 33 ms, so at
     * 60 fps (about 16.7 ms per frame) roughly every second frame passes, giving about 30
     * refreshes a second. lastNanos starts at 0, so the first frame always passes.
     */
    private static final AnimationTimer OVERLAY_SNAPSHOT_TIMER = new AnimationTimer() {
        private long lastNanos;

        @Override
        public void handle(final long now) {
            if (now - lastNanos < 33_000_000L) {
                return;
            }
            lastNanos = now;
            CombatSessionOverlaySnapshot.refreshFromJavaFxThread();
        }
    };

    /**
     * Created when the field is initialised. In initView its root becomes the only center content
     * of the root BorderPane.
     */
    private final WorkspaceShellBackdrop shellBackdrop = WorkspaceShellBackdrop.create();
    private WorkspaceContentStack workspaceStack;
    private StackPane stackHost;
    private StackPane mainHubMenuSlot;
    private StackPane sectionMenuSlot;
    private ToggleButton publicScreenToggle;
    private Button publicConfigBtn;
    private Button accountButton;
    private ComboBox<LanguageChoice> languageCombo;
    private ImageView brandMark;

    public CompetitionShellView(final CompetitionShellModel pModel) throws CoreException {
        super(pModel);
    }

    @Override
    protected void initView() {
        workspaceStack = WorkspaceContentStack.create();
        stackHost = workspaceStack.root();
        VBox.setVgrow(stackHost, Priority.ALWAYS);

        node().setPadding(Insets.EMPTY);

        BorderPane mainColumn = new BorderPane();
        mainColumn.setCenter(stackHost);
        mainColumn.getStyleClass().add("shell-main-column");

        HBox chromeBar = buildChromeBar();
        chromeBar.setPadding(new Insets(0, 12, 0, 12));
        chromeBar.setSpacing(12);
        chromeBar.setAlignment(Pos.CENTER_LEFT);
        chromeBar.getStyleClass().add("shell-chrome-bar");

        BorderPane shellForeground = new BorderPane();
        shellForeground.setTop(chromeBar);
        shellForeground.setCenter(mainColumn);
        shellForeground.getStyleClass().add("shell-foreground");

        // The chrome bar and main column go inside shellForeground, and the backdrop wraps it. The
        // root BorderPane holds only the backdrop root.
        shellBackdrop.setShellContent(shellForeground);
        node().setCenter(shellBackdrop.root());
    }

    private HBox buildChromeBar() {
        publicScreenToggle = new ToggleButton();
        ShellUiIcons.applyPublicScreenToggleStyle(publicScreenToggle);
        publicScreenToggle.getStyleClass().add("shell-public-toggle");

        publicConfigBtn = new Button("\u2699");
        publicConfigBtn.getStyleClass().add("shell-public-config-btn");
        publicConfigBtn.setMinSize(44, 44);
        publicConfigBtn.setPrefSize(44, 44);
        publicConfigBtn.setFocusTraversable(false);

        languageCombo = new ComboBox<>();
        languageCombo.getStyleClass().add("shell-language-menu");
        languageCombo.getItems().addAll(LanguageChoice.values());
        languageCombo.setConverter(new StringConverter<>() {
            @Override
            public String toString(final LanguageChoice object) {
                return object == null ? "" : object.label();
            }

            @Override
            public LanguageChoice fromString(final String string) {
                // The combo is never made editable here, so typed text is not parsed. This method
                // just returns a fixed choice.
                return LanguageChoice.EN;
            }
        });
        // The button cell and the drop-down cells come from the same factory, so the selected item
        // shows the same flag and label as in the list.
        languageCombo.setButtonCell(languageCell());
        languageCombo.setCellFactory(list -> languageCell());
        // The initial selection follows the locale that is active at build time.
        languageCombo.setValue(LanguageChoice.fromLocale(CompetitionI18n.locale()));

        brandMark = new ImageView();
        brandMark.setPreserveRatio(true);
        brandMark.setFitHeight(CHROME_BRAND_HEIGHT);
        brandMark.setSmooth(true);
        brandMark.getStyleClass().add("shell-brand-mark");
        StackPane brandStack = new StackPane(brandMark);
        brandStack.setAlignment(Pos.CENTER_LEFT);

        mainHubMenuSlot = new StackPane();
        sectionMenuSlot = new StackPane();
        // The section menu slot takes the spare width, which pushes the public cluster to the
        // right edge.
        HBox.setHgrow(sectionMenuSlot, Priority.ALWAYS);

        accountButton = new Button();
        ShellUiIcons.applyAccountButtonStyle(accountButton);

        HBox publicCluster = new HBox(8, languageCombo, publicScreenToggle, publicConfigBtn, accountButton);
        publicCluster.setAlignment(Pos.CENTER_RIGHT);

        return new HBox(14, brandStack, mainHubMenuSlot, sectionMenuSlot, publicCluster);
    }

    void attachMainHubMenu(final Node menuRoot) {
        // setAll replaces whatever was attached before, so calling this again swaps the menu
        // instead of adding a second one.
        mainHubMenuSlot.getChildren().setAll(menuRoot);
    }

    void attachSectionMenu(final Node menuRoot) {
        sectionMenuSlot.getChildren().setAll(menuRoot);
    }

    /**
     * Returns early if the brand mark has not been built yet. The branding depends on the active
     * hub, worked out from the CRUD class, center page, hint and app. It also depends on "welcome
     * home", meaning the WELCOME page with no CRUD class. If that image fails to load, the
     * LANVILIN image is tried next.
     */
    private void refreshTopBranding() {
        if (brandMark == null) {
            return;
        }
        Class<? extends Model> crudModelClass = model().bottomCrudModelClass();
        CompetitionStackPage page = model().centerStackPage();
        boolean atWelcomeHome = page == CompetitionStackPage.WELCOME && crudModelClass == null;
        ShellBranding brand = ShellBranding.forContext(
                ShellHubContext.activeHub(
                        crudModelClass,
                        page,
                        model().sectionHubHint(),
                        model().getService(AppNavigationService.class).app()).orElse(null),
                atWelcomeHome);
        Image img = brand.loadImage();
        if (img == null || img.isError()) {
            img = ShellBranding.LANVILIN.loadImage();
        }
        if (img != null && !img.isError()) {
            brandMark.setImage(img);
            brandMark.setVisible(true);
            brandMark.setManaged(true);
        } else {
            brandMark.setImage(null);
            brandMark.setVisible(false);
            brandMark.setManaged(false);
        }
    }

    private void refreshChrome() {
        refreshTopBranding();
    }

    void setMainStackNode(final Node stackNode) {
        workspaceStack.setContent(stackNode);
    }

    ComboBox<LanguageChoice> languageCombo() {
        return languageCombo;
    }

    /** Syncs the language combo with the current locale. */
    void refreshLanguageSelection() {
        // Guards calls that arrive before initView has created the combo.
        if (languageCombo != null) {
            languageCombo.setValue(LanguageChoice.fromLocale(CompetitionI18n.locale()));
        }
    }

    private ListCell<LanguageChoice> languageCell() {
        return new ListCell<>() {
            @Override
            protected void updateItem(final LanguageChoice item, final boolean empty) {
                // Cells are reused, so an empty cell must clear both its text and its graphic.
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                    return;
                }
                // Each update builds a new ImageView from the flag supplier, fitted into a 20 by
                // 14 box with its aspect ratio kept.
                ImageView flag = new ImageView(item.flag().get());
                flag.setFitWidth(20);
                flag.setFitHeight(14);
                flag.setPreserveRatio(true);
                setText(item.label());
                setGraphic(flag);
            }
        };
    }

    @Override
    protected void bootView() {
        LOG.debug("CompetitionShellView ready.");
        // The listeners and the first refresh must run on the FX thread. They run directly when
        // already there, otherwise they are posted.
        Runnable afterLoginBoot = () -> {
            model().bottomCrudModelClassProperty().addListener((obs, oldValue, newValue) -> refreshChrome());
            model().centerStackPageProperty().addListener((obs, oldValue, newValue) -> refreshChrome());
            model().sectionHubHintProperty().addListener((obs, oldValue, newValue) -> refreshChrome());
            SecondaryDisplayStage.publicWindowShowingProperty().addListener((obs, oldValue, newValue) -> {
                // The toggle update is posted to the FX thread and made only when the state
                // differs. setSelected does not fire onAction, so the controller does not show or
                // hide the window again.
                Platform.runLater(() -> {
                    boolean on = Boolean.TRUE.equals(newValue);
                    if (publicScreenToggle != null && publicScreenToggle.isSelected() != on) {
                        publicScreenToggle.setSelected(on);
                    }
                });
            });
            // One refresh runs now because the listeners react only to later changes.
            refreshChrome();
        };
        if (Platform.isFxApplicationThread()) {
            afterLoginBoot.run();
        } else {
            Platform.runLater(afterLoginBoot);
        }
        // This runs on every bootView call. Refreshing the selection is posted to the FX thread.
        CompetitionI18n.onLocaleChange(() -> Platform.runLater(this::refreshLanguageSelection));
        if (!overlaySnapshotTimerStarted) {
            overlaySnapshotTimerStarted = true;
            // An immediate refresh means a snapshot exists before the timer's first frame.
            CombatSessionOverlaySnapshot.refreshFromJavaFxThread();
            OVERLAY_SNAPSHOT_TIMER.start();
        }
    }

    @Override
    public void start() {
        // Nothing
    }

    @Override
    public void reload() {
        // Nothing
    }

    @Override
    public void hide() {
        // Nothing
    }

    ToggleButton publicScreenToggle() {
        return publicScreenToggle;
    }

    Button publicDisplayConfigButton() {
        return publicConfigBtn;
    }

    Button accountButton() {
        return accountButton;
    }

}

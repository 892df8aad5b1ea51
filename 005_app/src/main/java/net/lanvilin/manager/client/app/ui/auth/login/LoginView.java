/*
 * Builds the login screen as one scrolling column on a StackPane: logo or brand name, tagline,
 * session row, workspace selector, login card, server hint and footer. Fields, checkbox, error
 * text and busy state are bound to LoginModel properties inside initView, so the screen follows
 * the model without any refresh code. While building, initView stores the controls it creates in
 * fields, and package-private accessors hand them to code in this package. Those accessors and the
 * feedback methods therefore depend on initView having run first, since until then the fields are
 * null.
 */
package net.lanvilin.manager.client.app.ui.auth.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import net.lanvilin.manager.client.app.resource.LanviLinImages;
import net.lanvilin.manager.client.app.ui.auth.login.component.LoginCard;
import net.lanvilin.manager.client.app.ui.auth.login.component.LoginWorkspaceFeedback;
import net.lanvilin.manager.client.app.ui.auth.login.component.WorkspaceCard;
import net.lanvilin.manager.client.app.ui.root.RootSidebarCatalog;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Écran de connexion : choix de l'espace de travail (cartes et flèches), carte de connexion
 * (identifiant, mot de passe, « se souvenir de moi », mot de passe oublié), état de la session et
 * serveur visé.
 */
public final class LoginView extends AbstractView<LoginModel, StackPane, LoginController> {

    /**
     * Fixed logo height; with the ratio preserved the width follows, e.g. a 144×96 image is drawn
     * 108×72.
     */
    private static final double LOGO_HEIGHT = 72;

    /**
     * Style class that marks the workspace caption as alerted; clearWorkspaceRequiredHighlight
     * strips it with this same name.
     */
    private static final String WORKSPACE_LABEL_ALERT = "workspace-selector-label-alert";

    /**
     * EnumMap iterates in LoginWorkspace declaration order, so values() yields the cards in the
     * same order they are added to the row, MEMBER first and COMPETITIONS last.
     */
    private final Map<LoginWorkspace, WorkspaceCard> workspaceCards = new EnumMap<>(LoginWorkspace.class);

    private LoginCard loginCard;

    private HBox workspaceLabel;

    private Button workspacePrevButton;

    private Button workspaceNextButton;

    private Button disconnectButton;

    /**
     * Create the view.
     *
     * @param model the model
     * @throws CoreException if error occurs
     */
    public LoginView(final LoginModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStyleClass().add("login-root");

        final Label tagline = new Label("Clubs, ligues, fédérations et compétitions d'arts martiaux");
        tagline.getStyleClass().add("login-tagline");

        // The argument order is the top-to-bottom order on screen, with 18 px between blocks; each
        // builder also fills the fields that keep its controls.
        final VBox content = new VBox(18, brand(), tagline, sessionRow(), workspaceSelector(), buildLoginCard(),
                serverHint(), footer());
        content.getStyleClass().add("login-content");
        content.setAlignment(Pos.TOP_CENTER);
        content.setPadding(new Insets(32, 24, 24, 24));

        // The scroll pane lets a short window still reach the login card; fitting to width with no
        // horizontal bar keeps the column as wide as the viewport, so it scrolls only vertically.
        final ScrollPane scroll = new ScrollPane(content);
        scroll.getStyleClass().add("login-scroll");
        scroll.setFitToWidth(true);
        scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        node().getChildren().add(scroll);
    }

    private Node brand() {
        final Image logo = LanviLinImages.APP.get();
        // Falls back to a bold text name when the image is absent or failed to load, so the header
        // never stays empty.
        if (logo != null && !logo.isError()) {
            final ImageView logoView = new ImageView(logo);
            logoView.setFitHeight(LOGO_HEIGHT);
            logoView.setPreserveRatio(true);
            logoView.setSmooth(true);
            logoView.getStyleClass().add("login-logo");
            return logoView;
        }
        final Label brand = new Label("LanviLin");
        brand.getStyleClass().add("login-brand");
        brand.setStyle("-fx-font-size: 40px; -fx-font-weight: bold;");
        return brand;
    }

    private Node sessionRow() {
        final Label connectedUser = new Label();
        connectedUser.getStyleClass().add("login-connected-user");
        // Bound one way, so the label only shows the model's text.
        connectedUser.textProperty().bind(model().connectedUserLabelProperty());

        this.disconnectButton = new Button("Se déconnecter");
        this.disconnectButton.getStyleClass().add("login-disconnect-button");

        final HBox row = new HBox(12, connectedUser, this.disconnectButton);
        row.getStyleClass().add("login-session-row");
        row.setAlignment(Pos.CENTER);
        // Visible and managed both follow connectedProperty, so without a session the row is
        // hidden and also takes no space in the column.
        row.visibleProperty().bind(model().connectedProperty());
        row.managedProperty().bind(model().connectedProperty());
        return row;
    }

    private Node workspaceSelector() {
        final Label caption = new Label("Choisissez votre espace de travail");
        caption.getStyleClass().add("workspace-selector-caption");
        this.workspaceLabel = new HBox(caption);
        this.workspaceLabel.getStyleClass().add("workspace-selector-label");
        this.workspaceLabel.setAlignment(Pos.CENTER);
        // Capping the width at the preferred size stops the parent VBox from stretching this box
        // across the column, so the alert style and scaling apply around the caption only.
        this.workspaceLabel.setMaxWidth(HBox.USE_PREF_SIZE);

        final HBox cards = new HBox(14);
        cards.getStyleClass().add("workspace-cards");
        cards.setAlignment(Pos.TOP_CENTER);
        // One card per workspace in declaration order; each card is also recorded in
        // workspaceCards so a card can be found from its workspace.
        for (final LoginWorkspace workspace : LoginWorkspace.values()) {
            final WorkspaceCard card = new WorkspaceCard(workspace.title(), workspace.subtitle(), workspace.image(),
                    workspace.hoverImage());
            this.workspaceCards.put(workspace, card);
            cards.getChildren().add(card);
        }

        this.workspacePrevButton = new Button("‹");
        this.workspacePrevButton.getStyleClass().add("workspace-nav-button");
        // Both arrow buttons are left out of keyboard focus traversal, so Tab skips them.
        this.workspacePrevButton.setFocusTraversable(false);
        this.workspaceNextButton = new Button("›");
        this.workspaceNextButton.getStyleClass().add("workspace-nav-button");
        this.workspaceNextButton.setFocusTraversable(false);

        final HBox row = new HBox(10, this.workspacePrevButton, cards, this.workspaceNextButton);
        row.getStyleClass().add("workspace-selector-row");
        row.setAlignment(Pos.CENTER);

        final VBox selector = new VBox(12, this.workspaceLabel, row);
        selector.getStyleClass().add("workspace-selector");
        selector.setAlignment(Pos.TOP_CENTER);
        return selector;
    }

    private Node buildLoginCard() {
        this.loginCard = new LoginCard();
        // Bidirectional bindings keep the controls and the model in step both ways: values the
        // model sets itself appear in the fields, and what the user types is what the model holds.
        this.loginCard.identifierField().field().textProperty().bindBidirectional(model().loginProperty());
        this.loginCard.passwordField().textSource().textProperty().bindBidirectional(model().passwordProperty());
        this.loginCard.rememberCheckbox().selectedProperty().bindBidirectional(model().rememberMeProperty());
        this.loginCard.errorLabel().textProperty().bind(model().errorMessageProperty());
        // The error label is visible and managed only while the message is non-empty, so an empty
        // message removes the line from the layout.
        this.loginCard.errorLabel().visibleProperty().bind(model().errorMessageProperty().isNotEmpty());
        this.loginCard.errorLabel().managedProperty().bind(model().errorMessageProperty().isNotEmpty());
        // The login button stays disabled for as long as busyProperty is true.
        this.loginCard.loginButton().disableProperty().bind(model().busyProperty());
        return this.loginCard;
    }

    private Node serverHint() {
        final Label hint = new Label();
        hint.getStyleClass().add("login-server-hint");
        hint.textProperty().bind(model().serverUrlHintProperty());
        return hint;
    }

    private Node footer() {
        final Label footer = new Label(RootSidebarCatalog.loginFooterLabel());
        footer.getStyleClass().add("login-footer");
        return footer;
    }

    /**
     * Nothing to do at boot, start, reload or hide: the content is built once in initView and kept
     * current by the bindings.
     */
    @Override
    protected void bootView() {
    }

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
     * These accessors return the controls built by initView, or null before it has run.
     */
    LoginCard loginCard() {
        return this.loginCard;
    }

    Button disconnectButton() {
        return this.disconnectButton;
    }

    Map<LoginWorkspace, WorkspaceCard> workspaceCards() {
        // Read-only view over the live map: callers cannot add or remove cards but see the same
        // entries.
        return Collections.unmodifiableMap(this.workspaceCards);
    }

    Button workspacePrevButton() {
        return this.workspacePrevButton;
    }

    Button workspaceNextButton() {
        return this.workspaceNextButton;
    }

    /**
     * @return fenêtre de l'écran, propriétaire des boîtes de dialogue
     */
    Window window() {
        // Null until the node is attached to a scene; after that it is the scene's window, which
        // is itself null while the scene is not shown.
        return node().getScene() != null ? node().getScene().getWindow() : null;
    }

    void clearWorkspaceSelection() {
        // Only deselects the cards; nothing here changes the model.
        for (final WorkspaceCard card : this.workspaceCards.values()) {
            card.setSelected(false);
        }
    }

    void clearWorkspaceRequiredHighlight() {
        // removeAll drops every copy of the alert class, so a caption flagged twice is still fully
        // cleared; the scale is then reset to 1 whatever size the caption was left at.
        this.workspaceLabel.getStyleClass().removeAll(WORKSPACE_LABEL_ALERT);
        this.workspaceLabel.setScaleX(1);
        this.workspaceLabel.setScaleY(1);
    }

    void playWorkspaceRequiredFeedback() {
        // Passes a fresh list of the cards in declaration order, so the feedback works on a copy
        // and cannot change the map.
        LoginWorkspaceFeedback.playWorkspaceRequired(this.loginCard, this.workspaceLabel,
                new ArrayList<>(this.workspaceCards.values()));
    }

    void playLoginFailureFeedback() {
        LoginWorkspaceFeedback.shakeLoginCard(this.loginCard);
    }

    /**
     * Both flags go straight to the card to mark the fields, and then the same shake as a failed
     * login follows.
     */
    void playMissingFieldsFeedback(final boolean missingLogin, final boolean missingPassword) {
        this.loginCard.highlightMissingFields(missingLogin, missingPassword);
        LoginWorkspaceFeedback.shakeLoginCard(this.loginCard);
    }
}

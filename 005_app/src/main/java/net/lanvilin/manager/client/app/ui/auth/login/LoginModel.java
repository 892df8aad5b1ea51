/*
 * Holds the login form state and runs the login flow. submit checks that a workspace is chosen and
 * both credentials are filled, saves preferences and sends the session request while busy is true.
 * doEstablishSessionDone clears busy, shows a formatted error or refreshes the session state, and
 * then opens the chosen home page. Selection flows one way: workspace sets home page, and home
 * page sets the application context area. showView restores the server hint, session state, saved
 * preferences and development password, in that order, each time the view is shown.
 */
package net.lanvilin.manager.client.app.ui.auth.login;

import java.io.IOException;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.app.service.AuthSessionRestService;
import net.lanvilin.manager.client.app.service.DevLoginSecretService;
import net.lanvilin.manager.client.app.service.LoginPreferencesService;
import net.lanvilin.manager.client.app.stage.PrimaryStageWindowMode;
import net.lanvilin.manager.client.app.ui.auth.forgotpassword.ForgotPasswordModel;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.app.ui.root.RootStackPage;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.ClientAppArea;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Login model (MVC).
 */
public final class LoginModel extends DefaultObjectModel<LoginModel, LoginView, LoginViewObject> {

   private final StringProperty login = new SimpleStringProperty("");
   private final StringProperty password = new SimpleStringProperty("");
   private final ObjectProperty<RootStackPage> selectedHome = new SimpleObjectProperty<>();
   private final ObjectProperty<LoginWorkspace> selectedWorkspace = new SimpleObjectProperty<>();
   private final StringProperty errorMessage = new SimpleStringProperty("");
   private final BooleanProperty busy = new SimpleBooleanProperty(false);
   private final BooleanProperty connected = new SimpleBooleanProperty(false);
   private final StringProperty connectedUserLabel = new SimpleStringProperty("");
   private final BooleanProperty rememberMe = new SimpleBooleanProperty(false);
   private final StringProperty serverUrlHint = new SimpleStringProperty("");

   public StringProperty loginProperty() {
      return this.login;
   }

   public StringProperty passwordProperty() {
      return this.password;
   }

   public ObjectProperty<RootStackPage> selectedHomeProperty() {
      return this.selectedHome;
   }

   public ObjectProperty<LoginWorkspace> selectedWorkspaceProperty() {
      return this.selectedWorkspace;
   }

   public StringProperty errorMessageProperty() {
      return this.errorMessage;
   }

   public BooleanProperty busyProperty() {
      return this.busy;
   }

   public BooleanProperty connectedProperty() {
      return this.connected;
   }

   public StringProperty connectedUserLabelProperty() {
      return this.connectedUserLabel;
   }

   public BooleanProperty rememberMeProperty() {
      return this.rememberMe;
   }

   public StringProperty serverUrlHintProperty() {
      return this.serverUrlHint;
   }

   @Override
   protected void initModel() {
      // This registers for the return wave of the session request that submit sends.
      this.listen(AuthSessionRestService.ESTABLISH_SESSION.returnWaveType());
      // Setting the workspace also sets the home page through the next listener, and that in turn
      // updates the shared application area, so one call to selectWorkspace updates all three.
      this.selectedHome.addListener((obs, oldVal, newVal) -> syncAppContextAreaFromHome(newVal));
      this.selectedWorkspace.addListener((obs, oldVal, newVal) -> this.selectedHome.set(newVal != null ? newVal.page() : null));
   }

   @Override
   protected void initInnerComponents() {
   }

   @Override
   protected void processWave(final Wave wave) {
   }

   @Override
   protected void showView() {
      // Preferences are loaded before the development password so that the password prefill sees
      // the field as it stands after restore.
      refreshServerUrlHint();
      refreshAuthState();
      loadSavedPreferences();
      prefillDevPassword();
   }

   public void selectWorkspace(final LoginWorkspace workspace) {
      this.selectedWorkspace.set(workspace);
   }

   public void submit() {
      this.errorMessage.set("");

      // A workspace is required before credentials are even checked, so with both missing only the
      // workspace feedback is shown.
      if (this.selectedHome.get() == null) {
         this.errorMessage.set("");
         playWorkspaceRequiredFeedback();
         return;
      }

      final String u = this.login.get();
      final String p = this.password.get();
      // Null or blank counts as missing. Each field gets its own feedback flag, so only the empty
      // ones are marked.
      final boolean missingLogin = u == null || u.isBlank();
      final boolean missingPassword = p == null || p.isBlank();
      if (missingLogin || missingPassword) {
         this.errorMessage.set("Saisissez l'identifiant et le mot de passe.");
         playMissingFieldsFeedback(missingLogin, missingPassword);
         return;
      }

      // Preferences are saved before the request, so a remembered identifier and workspace are
      // kept even if the login then fails.
      persistPreferencesSafely();
      this.busy.set(true);
      // The identifier is sent trimmed, but the password is sent exactly as typed.
      returnData(AuthSessionRestService.class, AuthSessionRestService.ESTABLISH_SESSION, WBuilder.waveData(AuthSessionRestService.LOGIN, u.trim()),
            WBuilder.waveData(AuthSessionRestService.PASSWORD, p));
   }

   public void doEstablishSessionDone(final Boolean ok, final Wave wave) {
      // busy is cleared before any branch, so the form is usable again whatever the outcome.
      this.busy.set(false);

      if (LanvilinRestWaves.ifFetchError(wave, null, "Connexion", err -> {
         this.errorMessage.set(formatLoginErrorMessage(err));
         playLoginFailureFeedback();
      })) {
         return;
      }

      // A missing or false result with no error text is passed as null. The message then reads
      // "server did not answer" followed by the URLs.
      if (!Boolean.TRUE.equals(ok)) {
         this.errorMessage.set(LoginConnectionMessages.formatFailure(null));
         playLoginFailureFeedback();
         return;
      }

      // Session state is read back after success, and preferences are saved a second time.
      refreshAuthState();
      persistPreferencesSafely();

      // The home page is checked again because the selection may have been cleared while the
      // request was running.
      if (this.selectedHome.get() == null) {
         this.errorMessage.set("");
         playWorkspaceRequiredFeedback();
         return;
      }

      PrimaryStageWindowMode.applyPreferredLayout(this.localFacade().globalFacade());
      this.getModel(RootStackModel.class).refreshWorkspaceBranding();
      this.getModel(RootStackModel.class).showPage(this.selectedHome.get());
   }

   public void disconnect() {
      this.getModel(RootStackModel.class).disconnectAndBackToLogin();
   }

   /**
    * Clears the password and the workspace. The identifier is kept.
    */
   public void onExternalDisconnect() {
      this.password.set("");
      this.errorMessage.set("");
      refreshAuthState();
      clearWorkspaceSelection();
   }

   /**
    * Both guards repeat the controller's checks, so this method is also safe to call directly
    * without a session or without a selection.
    */
   public void openSelectedHome() {
      if (!Boolean.TRUE.equals(this.connected.get())) {
         return;
      }
      final RootStackPage page = this.selectedHome.get();
      if (page == null) {
         return;
      }
      PrimaryStageWindowMode.applyPreferredLayout(this.localFacade().globalFacade());
      this.getModel(RootStackModel.class).refreshWorkspaceBranding();
      this.getModel(RootStackModel.class).showPage(page);
   }

   public void openForgotPasswordDialog() {
      this.getModel(ForgotPasswordModel.class).openDialog(view().window(), this.login.get());
   }

   /**
    * Only unchecking saves at once, which drops the remembered values straight away. Checking the
    * box is saved at the next submit.
    */
   public void onRememberMeChanged(final boolean value) {
      this.rememberMe.set(value);
      if (!value) {
         persistPreferencesSafely();
      }
   }

   /**
    * When remember-me is off, the identifier and workspace are cleared, not restored, even if
    * values were saved earlier.
    */
   private void loadSavedPreferences() {
      final LoginPreferencesService.LoginPreferences prefs = LoginPreferencesService.load();
      this.rememberMe.set(prefs.rememberMe());
      if (prefs.rememberMe()) {
         this.login.set(prefs.lastIdentifier());
         this.selectedWorkspace.set(prefs.lastWorkspace());
      } else {
         this.login.set("");
         clearWorkspaceSelection();
      }
   }

   /**
    * The password is filled only when the field is null or empty, so a password the user has
    * already typed is never replaced.
    */
   private void prefillDevPassword() {
      final String current = this.password.get();
      if (current == null || current.isEmpty()) {
         DevLoginSecretService.devPassword().ifPresent(this.password::set);
      }
   }

   /**
    * A failed save is ignored on purpose so that login continues without stored preferences.
    */
   private void persistPreferencesSafely() {
      try {
         LoginPreferencesService.save(this.rememberMe.get(), this.login.get(), this.selectedWorkspace.get());
      } catch (final IOException ignored) {
      }
   }

   /**
    * Both properties are cleared explicitly, and the view's visual selection is reset only once a
    * view exists.
    */
   private void clearWorkspaceSelection() {
      this.selectedWorkspace.set(null);
      this.selectedHome.set(null);
      if (view() != null) {
         view().clearWorkspaceSelection();
      }
   }

   private void playWorkspaceRequiredFeedback() {
      if (view() != null) {
         view().playWorkspaceRequiredFeedback();
      }
   }

   private void playLoginFailureFeedback() {
      if (view() != null) {
         view().playLoginFailureFeedback();
      }
   }

   private void playMissingFieldsFeedback(final boolean missingLogin, final boolean missingPassword) {
      if (view() != null) {
         view().playMissingFieldsFeedback(missingLogin, missingPassword);
      }
   }

   private void syncAppContextAreaFromHome(final RootStackPage page) {
      getService(AppContextService.class).getContext().setArea(toClientAppArea(page));
   }

   /**
    * A null page, or any page not listed here, maps to no area.
    */
   private static ClientAppArea toClientAppArea(final RootStackPage page) {
      if (page == null) {
         return null;
      }
      return switch (page) {
      case FEDERATION_HOME -> ClientAppArea.FEDERATION;
      case LEAGUE_HOME -> ClientAppArea.LEAGUE;
      case DISTRICT_HOME -> ClientAppArea.DISTRICT;
      case CLUB_HOME -> ClientAppArea.CLUB;
      case COMPETITIONS_HOME -> ClientAppArea.COMPETITIONS;
      case MEMBER_HOME -> ClientAppArea.MEMBER;
      default -> null;
      };
   }

   private void refreshAuthState() {
      final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
      final String token = LanvilinAuthContext.getAccessToken();
      // A session counts only when both a token and an authorization snapshot are present. Either
      // one alone shows as disconnected with an empty label.
      final boolean hasSession = token != null && auth != null;
      this.connected.set(hasSession);
      this.connectedUserLabel.set(hasSession ? "Connecté : " + auth.login() : "");
   }

   private void refreshServerUrlHint() {
      this.serverUrlHint.set(LoginConnectionMessages.serverHintLabel());
   }

   private static String formatLoginErrorMessage(final String rawMessage) {
      return LoginConnectionMessages.formatFailure(rawMessage);
   }
}

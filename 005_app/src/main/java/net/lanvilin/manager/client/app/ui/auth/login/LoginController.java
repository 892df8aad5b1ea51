/*
 * Connects the login view's controls to the login model and keeps the workspace cards in step with
 * the model's selected workspace. Buttons and links call model actions. Typing in a field clears
 * that field's error mark. Choosing a workspace, by card or by the previous and next arrows, goes
 * through one path that clears the required-workspace highlight, updates the model and opens the
 * home page at once if a session already exists.
 */
package net.lanvilin.manager.client.app.ui.auth.login;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Login controller.
 */
public final class LoginController extends AbstractController<LoginModel, LoginView> {

   public LoginController(final LoginView view) throws CoreException {
      super(view);
   }

   @Override
   protected void initEventAdapters() throws CoreException {
   }

   @Override
   protected void initEventHandlers() throws CoreException {
      // Every user action is handed to the model, and the controller keeps no login state of its
      // own.
      view().loginCard().loginButton().setOnAction(e -> model().submit());
      view().disconnectButton().setOnAction(e -> model().disconnect());
      view().loginCard().forgotPasswordLink().setOnAction(e -> model().openForgotPasswordDialog());
      view().loginCard().rememberCheckbox().selectedProperty().addListener((obs, oldValue, newValue) -> model().onRememberMeChanged(newValue));

      // The toggle only flips the field's visibility property, and the password field itself
      // reacts to that property.
      view().loginCard().passwordField().toggleButton().setOnAction(e -> {
         final var visible = view().loginCard().passwordField().passwordVisibleProperty();
         visible.set(!visible.get());
      });

      // Any edit clears that field's red error state at once, without waiting for the next submit.
      view().loginCard().identifierField().field().textProperty().addListener((obs, oldVal, newVal) -> view().loginCard().identifierField().setFieldError(false));
      view().loginCard().passwordField().textSource().textProperty().addListener((obs, oldVal, newVal) -> view().loginCard().passwordField().setFieldError(false));

      // Cards are repainted from the model property, so a selection made in code, such as
      // restoring saved preferences or clearing on disconnect, is also reflected.
      model().selectedWorkspaceProperty().addListener((obs, oldVal, newVal) -> syncCardsFromModel(newVal));

      for (final var entry : view().workspaceCards().entrySet()) {
         entry.getValue().setOnSelect(() -> onWorkspaceSelected(entry.getKey()));
      }

      view().workspacePrevButton().setOnAction(e -> shiftWorkspace(-1));
      view().workspaceNextButton().setOnAction(e -> shiftWorkspace(1));

      // The listener only fires on later changes, so the current value is applied once here at
      // start.
      syncCardsFromModel(model().selectedWorkspaceProperty().get());
   }

   private void onWorkspaceSelected(final LoginWorkspace workspace) {
      view().clearWorkspaceRequiredHighlight();
      model().selectWorkspace(workspace);
      navigateIfConnected();
   }

   /**
    * With no current selection, next picks the first workspace and previous picks the last.
    * Otherwise floorMod wraps around: with 3 workspaces, previous from index 0 gives (0 - 1) mod 3
    * = 2.
    */
   private void shiftWorkspace(final int delta) {
      final LoginWorkspace[] values = LoginWorkspace.values();
      final LoginWorkspace current = model().selectedWorkspaceProperty().get();
      int index = current != null ? current.ordinal() : -1;
      if (index < 0) {
         index = delta > 0 ? 0 : values.length - 1;
      } else {
         index = Math.floorMod(index + delta, values.length);
      }
      onWorkspaceSelected(values[index]);
   }

   private void navigateIfConnected() {
      // Opening the page needs both an active session and a chosen home page, so a selection made
      // before login only highlights the card.
      if (Boolean.TRUE.equals(model().connectedProperty().get()) && model().selectedHomeProperty().get() != null) {
         model().openSelectedHome();
      }
   }

   private void syncCardsFromModel(final LoginWorkspace workspace) {
      for (final var entry : view().workspaceCards().entrySet()) {
         final var card = entry.getValue();
         final boolean selected = entry.getKey() == workspace;
         card.setSelected(selected);
      }
   }
}

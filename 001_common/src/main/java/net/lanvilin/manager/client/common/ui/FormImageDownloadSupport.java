/*
 * Saves downloaded image bytes to a file the user picks. promptSave shows a save dialog filtered
 * to common image extensions, with an initial name made of the given base name plus an extension
 * from the MIME type. It writes the bytes to the chosen file and shows a modal error alert if
 * writing fails.
 */
package net.lanvilin.manager.client.common.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import javafx.scene.control.Alert;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Enregistrement d'une image téléchargée via un {@link javafx.stage.FileChooser}.
 */
public final class FormImageDownloadSupport {

 private FormImageDownloadSupport() {
 }

 /**
  * Propose l'enregistrement des {@code data} ; aucun effet sans fenêtre propriétaire ou si les octets sont nuls ou vides.
  */
 public static void promptSave(Window owner, byte[] data, String mimeType, String defaultBaseName) {
  if (owner == null || data == null || data.length == 0) {
   return;
  }
  FileChooser fc = new FileChooser();
  fc.setTitle("Enregistrer l'image");
  // E.g. base name "photo" with "image/jpeg" gives "photo.jpg".
  fc.setInitialFileName(defaultBaseName + extensionForMime(mimeType));
  fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Images", "*.png", "*.jpg", "*.jpeg", "*.gif", "*.webp"));
  File dest = fc.showSaveDialog(owner);
  // Cancelling the dialog returns null and skips the write.
  if (dest == null) {
   return;
  }
  try {
   Files.write(dest.toPath(), data);
  } catch (IOException e) {
   Alert alert = new Alert(Alert.AlertType.ERROR, "Enregistrement impossible : " + e.getMessage());
   alert.initOwner(owner);
   alert.showAndWait();
  }
 }

 private static String extensionForMime(String mimeType) {
  // Missing or unrecognised MIME types default to ".png", unlike the binary helper, which falls
  // back to ".bin".
  if (mimeType == null || mimeType.isBlank()) {
   return ".png";
  }
  return switch (mimeType.toLowerCase(Locale.ROOT)) {
   case "image/jpeg", "image/jpg" -> ".jpg";
   case "image/gif" -> ".gif";
   case "image/webp" -> ".webp";
   default -> ".png";
  };
 }
}

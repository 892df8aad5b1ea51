/*
 * Lets the user save a binary attachment to disk. promptSave opens a save dialog over the owner
 * window, with an initial name taken from the suggested name or built from a generic name plus an
 * extension derived from the MIME type. It then writes the bytes and reports any I/O failure in a
 * modal error alert.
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
 * Sauvegarde de pièces jointes binaires par l'utilisateur via un {@link javafx.stage.FileChooser}.
 */
public final class FormBinaryDownloadSupport {

 private FormBinaryDownloadSupport() {
 }

 public static void promptSave(Window owner, byte[] data, String mimeType, String suggestedFileName) {
  // Without an owner window, or with null or empty bytes, no dialog is shown and nothing is
  // written.
  if (owner == null || data == null || data.length == 0) {
   return;
  }
  FileChooser fc = new FileChooser();
  fc.setTitle("Enregistrer le fichier");
  fc.setInitialFileName(resolveInitialFileName(suggestedFileName, mimeType));
  fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Tous les fichiers", "*.*"));
  File dest = fc.showSaveDialog(owner);
  // A null result means the user cancelled the dialog.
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

 private static String resolveInitialFileName(String suggestedFileName, String mimeType) {
  // A blank suggested name falls back to a generic one; e.g. a null name with "application/pdf"
  // gives "document.pdf".
  if (suggestedFileName != null && !suggestedFileName.isBlank()) {
   return suggestedFileName.trim();
  }
  return "document" + extensionForMime(mimeType);
 }

 static String extensionForMime(String mimeType) {
  if (mimeType == null || mimeType.isBlank()) {
   return ".bin";
  }
  // Matching ignores case, so "IMAGE/PNG" yields ".png"; unknown types give ".bin".
  return switch (mimeType.toLowerCase(Locale.ROOT)) {
   case "image/png" -> ".png";
   case "image/jpeg", "image/jpg" -> ".jpg";
   case "image/gif" -> ".gif";
   case "image/webp" -> ".webp";
   case "application/pdf" -> ".pdf";
   default -> ".bin";
  };
 }
}

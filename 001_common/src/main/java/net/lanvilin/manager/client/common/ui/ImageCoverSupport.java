package net.lanvilin.manager.client.common.ui;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;

/**
 * Aides de mise en page « object-fit cover » pour {@link ImageView} et conteneurs.
 */
public final class ImageCoverSupport {

 private ImageCoverSupport() {
 }

 /**
  * Cale les tailles préférée et maximale sur celles de l'hôte, avec une taille minimale nulle,
  * pour que le calque suive exactement les dimensions de l'hôte.
  */
 public static void bindFillToHost(Region layer, Region host) {
  // A zero minimum lets the layer shrink with the host instead of holding the host open at the
  // layer's own minimum.
  layer.setMinSize(0, 0);
  layer.prefWidthProperty().bind(host.widthProperty());
  layer.prefHeightProperty().bind(host.heightProperty());
  layer.maxWidthProperty().bind(host.widthProperty());
  layer.maxHeightProperty().bind(host.heightProperty());
 }

 @Deprecated
 public static void bindRegionToHost(Region layer, Region host) {
  bindFillToHost(layer, host);
 }

 /**
  * Reproduit un {@code object-fit: cover} CSS en centrant un {@link Rectangle2D viewport} sur le
  * rapport d'aspect du {@link Region conteneur}.
  */
 public static void bindCover(ImageView imageView, Region container) {
  // The viewport is recomputed on every container resize.
  container.widthProperty().addListener((obs, oldVal, newVal) -> updateCoverViewport(imageView, container));
  container.heightProperty().addListener((obs, oldVal, newVal) -> updateCoverViewport(imageView, container));
  updateCoverViewport(imageView, container);
 }

 private static void updateCoverViewport(ImageView imageView, Region container) {
  Image image = imageView.getImage();
  // Nothing is done until the image is loaded and the container has a size; a zero height would
  // divide by zero.
  if (image == null || image.isError() || container.getWidth() <= 0 || container.getHeight() <= 0) {
   return;
  }
  double imageRatio = image.getWidth() / image.getHeight();
  double containerRatio = container.getWidth() / container.getHeight();
  double viewportWidth = image.getWidth();
  double viewportHeight = image.getHeight();
  // Take a 1000x500 image (ratio 2) in a 400x100 container (ratio 4). The viewport height becomes
  // 1000/4 = 250, with y = 125, giving a viewport of (0,125,1000,250). A narrower container crops
  // the width instead.
  if (containerRatio > imageRatio) {
   viewportHeight = image.getWidth() / containerRatio;
  } else {
   viewportWidth = image.getHeight() * containerRatio;
  }
  double x = (image.getWidth() - viewportWidth) / 2.0;
  double y = (image.getHeight() - viewportHeight) / 2.0;
  imageView.setViewport(new Rectangle2D(x, y, viewportWidth, viewportHeight));
  // The viewport already has the container's ratio, so fitting to both dimensions does not distort
  // the image.
  imageView.setFitWidth(container.getWidth());
  imageView.setFitHeight(container.getHeight());
 }
}

/*
 * Builds a score panel from three stacked layers: a styled backdrop, the score label centred on
 * it, and a green right triangle pinned to the bottom-right corner. The triangle shows only while
 * a boolean property is true. Its leg is either a fixed length or bound to an observable number,
 * and both public builders end in the five-argument method. The triangle's wrap binds managed as
 * well as visible, so a hidden triangle takes no layout space.
 */
package net.lanvilin.manager.client.common.ui;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableNumberValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;

/**
 * Bandeau Senshu : triangle vert au bord bas-droit du panneau score (backdrop).
 */
public final class SenshuCornerOverlay {

 private SenshuCornerOverlay() {
 }

 /**
  * Construit un {@link StackPane} racine : fond stylé, score centré et triangle Senshu en bas à droite.
  *
  * @param scoreSurfaceStyleClasses classes CSS appliquées au fond du panneau score
  */
 public static StackPane buildScoreWithSenshu(
   Label scoreLabel,
   BooleanProperty senshuActive,
   double senshuLeg,
   String... scoreSurfaceStyleClasses) {
  // Passes a null binding, so the triangle uses the fixed leg length.
  return buildScoreWithSenshu(scoreLabel, senshuActive, null, senshuLeg, scoreSurfaceStyleClasses);
 }

 /**
  * Variante qui lie explicitement le côté du triangle à un {@link ObservableNumberValue}.
  *
  * @param senshuLegBinding si non {@code null}, le triangle et son wrap sont liés à cette valeur ;
  *                         utiliser {@code null} pour retomber sur la longueur fixe {@code senshuLegFallback}.
  */
 public static StackPane buildScoreWithSenshu(
   Label scoreLabel,
   BooleanProperty senshuActive,
   ObservableNumberValue senshuLegBinding,
   double senshuLegFallback,
   String... scoreSurfaceStyleClasses) {
  // The backdrop may grow to fill the root and shrink to zero, so it never sets the panel's
  // minimum size.
  Region backdrop = new Region();
  backdrop.getStyleClass().addAll(scoreSurfaceStyleClasses);
  backdrop.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
  backdrop.setMinSize(0, 0);

  // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the label keeps its preferred size and
  // stays centred instead of stretching.
  scoreLabel.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
  scoreLabel.setMinSize(0, 0);
  StackPane.setAlignment(scoreLabel, Pos.CENTER);

  StackPane senshuWrap = buildSenshuStack(senshuActive, senshuLegBinding, senshuLegFallback);

  // The transparent middle layer holds the label and the triangle above the backdrop. Its clip is
  // cleared, as is the root's.
  StackPane inner = new StackPane();
  inner.setBackground(Background.EMPTY);
  inner.setClip(null);
  inner.getChildren().addAll(scoreLabel, senshuWrap);
  inner.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
  inner.setMinSize(0, 0);
  StackPane.setAlignment(senshuWrap, Pos.BOTTOM_RIGHT);

  StackPane root = new StackPane(backdrop, inner);
  root.setClip(null);
  root.setMinSize(0, 0);
  return root;
 }

 private static StackPane buildSenshuStack(
   BooleanProperty senshuActive,
   ObservableNumberValue legBinding,
   double legFallback) {
  // The fixed leg is never below 24, so a fallback of 10 gives a 24-pixel triangle.
  double leg = Math.max(24, legFallback);

  // The points (0,leg), (leg,leg) and (leg,0) put the right angle at the bottom-right corner.
  Polygon triangleOutline = new Polygon(0.0, leg, leg, leg, leg, 0.0);

  Region tri = new Region();
  tri.setShape(triangleOutline);
  // The outline is stretched to the region's bounds rather than centred at its own size. With a
  // binding, the region size decides how large the triangle is drawn.
  tri.setScaleShape(true);
  tri.setCenterShape(false);
  // Binding min, pref and max to one value pins the region to a square of exactly that side.
  if (legBinding != null) {
   tri.prefWidthProperty().bind(legBinding);
   tri.prefHeightProperty().bind(legBinding);
   tri.minWidthProperty().bind(legBinding);
   tri.minHeightProperty().bind(legBinding);
   tri.maxWidthProperty().bind(legBinding);
   tri.maxHeightProperty().bind(legBinding);
  } else {
   tri.setPrefSize(leg, leg);
   tri.setMinSize(leg, leg);
   tri.setMaxSize(leg, leg);
  }
  // The fill is painted through the triangle shape, and the drop shadow follows its outline.
  tri.setBackground(new Background(new BackgroundFill(Color.rgb(30, 230, 100), CornerRadii.EMPTY, Insets.EMPTY)));
  tri.setEffect(new DropShadow(3, Color.color(0, 0, 0, 0.45)));
  tri.setMouseTransparent(true);

  StackPane wrap = new StackPane(tri);
  wrap.setMouseTransparent(true);
  // The wrap follows senshuActive for both visibility and layout participation.
  wrap.visibleProperty().bind(senshuActive);
  wrap.managedProperty().bind(senshuActive);
  if (legBinding != null) {
   wrap.prefWidthProperty().bind(legBinding);
   wrap.prefHeightProperty().bind(legBinding);
   wrap.minWidthProperty().bind(legBinding);
   wrap.minHeightProperty().bind(legBinding);
   wrap.maxWidthProperty().bind(legBinding);
   wrap.maxHeightProperty().bind(legBinding);
  } else {
   wrap.setPrefSize(leg, leg);
   wrap.setMinSize(leg, leg);
   wrap.setMaxSize(leg, leg);
  }
  StackPane.setAlignment(tri, Pos.BOTTOM_RIGHT);
  // Keeps the triangle 6 pixels in from the right and bottom edges of the inner layer.
  StackPane.setMargin(wrap, new Insets(0, 6, 6, 0));
  return wrap;
 }
}

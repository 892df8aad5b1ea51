/**
 * {@code module-info.java} pour {@code net.lanvilin.manager.video}.
 *
 * <p>
 * Module ouvert ({@code open module}) : ses paquets et ressources sont accessibles par réflexion.
 * </p>
 *
 * <ul>
 *     <li>{@code javafx.controls} / {@code javafx.swing} : affichage JavaFX et conversion
 *         {@code BufferedImage}.</li>
 *     <li>{@code org.jrebirth.af.*} : framework JRebirth AF.</li>
 *     <li>{@code org.bytedeco.*} : FFmpeg via JavaCV.</li>
 *     <li>{@code webcam.capture} : capture caméra.</li>
 * </ul>
 */
open module net.lanvilin.manager.video {

    // java.desktop supplies java.awt.image.BufferedImage, the frame type that VideoPreviewUiBridge
    // passes on.
    requires java.desktop;
    requires javafx.controls;
    requires javafx.swing;

    /* Framework JRebirth AF. */
    requires org.jrebirth.af.api;
    requires org.jrebirth.af.core;
    requires org.jrebirth.af.component;
    requires org.jrebirth.af.preloader;

    /* FFmpeg via JavaCV */
    requires org.bytedeco.javacv;
    requires org.bytedeco.ffmpeg;

    /* Camera frames */
    requires webcam.capture;
    // Needed by LiveFxTestPropertiesLoader, which logs load failures through SLF4J.
    requires org.slf4j;

    // Exports give other modules compile-time access. Reflective access already comes from the
    // open module.
    exports net.lanvilin.manager.video.livefx;
    exports net.lanvilin.manager.video.livefx.core;
    exports net.lanvilin.manager.video.livefx.overlay;
    exports net.lanvilin.manager.video.livefx.output;
    exports net.lanvilin.manager.video.livefx.preview;
    exports net.lanvilin.manager.video.livefx.ui;
    exports net.lanvilin.manager.video.livefx.util;
    exports net.lanvilin.manager.video;
    exports net.lanvilin.manager.video.command;
    exports net.lanvilin.manager.video.config;
    exports net.lanvilin.manager.video.runtime;
}

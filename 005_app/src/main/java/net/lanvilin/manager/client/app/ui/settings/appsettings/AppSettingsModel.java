/*
 * Backs a settings screen that edits the API base URL, the interface language and the live-stream
 * encoder parameters, all held as text properties on the view object. At init and in
 * refreshFromConfiguration, each field is filled from LanvilinApiConfiguration, with
 * LiveFxConstants or literal values passed as fallbacks. The preset methods only rewrite the text
 * fields. saveApiBaseUrl is what parses, range-checks and persists them, then writes the
 * normalized values back into the fields. Every outcome is reported through the status property,
 * which drives the view's label.
 */
package net.lanvilin.manager.client.app.ui.settings.appsettings;

import java.io.IOException;

import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.i18n.LanguageChoice;
import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;
import net.lanvilin.manager.video.livefx.util.LiveFxConstants;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Holds no fields of its own, so every value shown or saved passes through the property accessors
 * below.
 */
public final class AppSettingsModel extends DefaultObjectModel<AppSettingsModel, AppSettingsView, AppSettingsViewObject> {

	@Override
	protected void initModel() {
		this.languageProperty().set(LanvilinApiConfiguration.resolveLanguage().getLanguage());
		// The hint is built once here from the local properties path and is not rebuilt by
		// refreshFromConfiguration.
		this.persistenceHintProperty().set("Fichier : " + LanvilinApiConfiguration.localPropertiesPath()
				+ " — priorité : -Dezdojo.api.base, puis ce fichier, puis lanvilin.properties empaqueté (profil Maven dev/prod).");
		// Also clears the status message, so the screen opens with an empty label.
		refreshFromConfiguration();
	}

	@Override
	protected void initInnerComponents() {
		// No child models
	}

	@Override
	protected void bind() {
		// The label text is bound one way, so status changes must go through
		// statusMessageProperty; setting the label text directly would throw while the binding
		// holds.
		this.view().statusLabel().textProperty().bind(this.statusMessageProperty());
	}

	@SuppressWarnings("unused")
	@Override
	protected void processWave(final Wave wave) {
		// No waves
	}

	/**
	 * Each resolved value is turned into text because every field is a StringProperty; the
	 * argument given to each resolver is its fallback.
	 */
	public void refreshFromConfiguration() {
		this.languageProperty().set(LanvilinApiConfiguration.resolveLanguage().getLanguage());
		this.apiBaseUrlProperty().set(LanvilinApiConfiguration.resolveApiBaseUrl());
		this.streamLatencySecondsProperty().set(Integer.toString(LanvilinApiConfiguration.resolveStreamLatencySeconds(LiveFxConstants.STREAM_TARGET_LATENCY_SECONDS)));
		this.streamVideoBitrateProperty().set(Integer.toString(LanvilinApiConfiguration.resolveStreamVideoBitrate(LiveFxConstants.STREAM_VIDEO_BITRATE)));
		// The resolved rate is rounded to the nearest whole number, so a fractional rate such as
		// 29.97 is shown as 30.
		this.streamOutputFpsProperty().set(Integer.toString((int) Math.round(LanvilinApiConfiguration.resolveStreamOutputFps(LiveFxConstants.STREAM_OUTPUT_FPS))));
		// A fallback of 0 for width and height means no size cap, matching the "0=off" wording in
		// the save message.
		this.streamMaxWidthProperty().set(Integer.toString(LanvilinApiConfiguration.resolveStreamMaxWidth(0)));
		this.streamMaxHeightProperty().set(Integer.toString(LanvilinApiConfiguration.resolveStreamMaxHeight(0)));
		this.streamGopSizeProperty().set(Integer.toString(LanvilinApiConfiguration.resolveStreamGopSize(60)));
		this.streamZeroLatencyTuneProperty().set(Boolean.toString(LanvilinApiConfiguration.resolveStreamZeroLatencyTune(false)));
		// Flush packets stays a string because parseFlushPackets only accepts the exact text "0"
		// or "1".
		this.streamFlushPacketsProperty().set(LanvilinApiConfiguration.resolveStreamFlushPackets("0"));
		this.streamVbvBufsizeKbProperty().set(Integer.toString(LanvilinApiConfiguration.resolveStreamVbvBufsizeKb(0)));
		this.streamEnableFrameSkipProperty().set(Boolean.toString(LanvilinApiConfiguration.resolveStreamEnableFrameSkip(true)));
		this.statusMessageProperty().set("");
	}

	/**
	 * Each accessor returns the view object's property instance, so the view and this model read
	 * and write the same values.
	 */
	public StringProperty languageProperty() {
		return this.object().languageProperty();
	}

	public StringProperty apiBaseUrlProperty() {
		return this.object().apiBaseUrlProperty();
	}

	public StringProperty statusMessageProperty() {
		return this.object().statusMessageProperty();
	}

	public StringProperty streamLatencySecondsProperty() {
		return this.object().streamLatencySecondsProperty();
	}

	public StringProperty streamVideoBitrateProperty() {
		return this.object().streamVideoBitrateProperty();
	}

	public StringProperty streamOutputFpsProperty() {
		return this.object().streamOutputFpsProperty();
	}

	public StringProperty streamMaxWidthProperty() {
		return this.object().streamMaxWidthProperty();
	}

	public StringProperty streamMaxHeightProperty() {
		return this.object().streamMaxHeightProperty();
	}

	public StringProperty streamGopSizeProperty() {
		return this.object().streamGopSizeProperty();
	}

	public StringProperty streamZeroLatencyTuneProperty() {
		return this.object().streamZeroLatencyTuneProperty();
	}

	public StringProperty streamFlushPacketsProperty() {
		return this.object().streamFlushPacketsProperty();
	}

	public StringProperty streamVbvBufsizeKbProperty() {
		return this.object().streamVbvBufsizeKbProperty();
	}

	public StringProperty streamEnableFrameSkipProperty() {
		return this.object().streamEnableFrameSkipProperty();
	}

	public StringProperty persistenceHintProperty() {
		return this.object().persistenceHintProperty();
	}

	public String packagedDefaultUrl() {
		return LanvilinApiConfiguration.packagedDefaultApiBaseUrl();
	}

	/**
	 * Builds a new array on each call, in the order EN, FR, ES.
	 */
	public LanguageChoice[] supportedLocales() {
		return new LanguageChoice[] { LanguageChoice.EN, LanguageChoice.FR, LanguageChoice.ES };
	}

	/**
	 * Maps the typed text to a locale through resolveLanguage and then to a LanguageChoice. The
	 * file is written before the running locale is switched, so an IOException leaves the current
	 * locale unchanged.
	 */
	public void saveLanguage() {
		try {
			final LanguageChoice selected = LanguageChoice.fromLocale(LanvilinApiConfiguration.resolveLanguage(this.languageProperty().get()));
			LanvilinApiConfiguration.saveLocalLanguage(selected.locale());
			CompetitionI18n.setLocale(selected.locale());
			// Built after setLocale, so the confirmation is shown in the newly chosen language.
			this.statusMessageProperty().set(CompetitionI18n.text("settings", "language.saved", selected.locale().getLanguage()));
		} catch (final IOException exception) {
			this.statusMessageProperty().set(CompetitionI18n.text("settings", "language.saveError", exception.getMessage()));
		}
	}

	public void saveApiBaseUrl() {
		try {
			// The URL is written before any stream field is parsed, so a validation failure below
			// still leaves the new URL saved.
			LanvilinApiConfiguration.saveLocalApiBaseUrl(this.apiBaseUrlProperty().get());
			// All stream fields are parsed before any stream value is written. An
			// IllegalArgumentException from any parser skips all four stream saves and leaves the
			// user's text in the fields.
			final int latency = this.parseLatencySeconds(this.streamLatencySecondsProperty().get());
			final int bitrate = this.parseBitrate(this.streamVideoBitrateProperty().get());
			final int fps = this.parseFps(this.streamOutputFpsProperty().get());
			final int maxWidth = this.parseMaxSize(this.streamMaxWidthProperty().get());
			final int maxHeight = this.parseMaxSize(this.streamMaxHeightProperty().get());
			final int gop = this.parseGop(this.streamGopSizeProperty().get());
			final boolean zeroLatency = this.parseBoolean(this.streamZeroLatencyTuneProperty().get(), "zerolatency");
			final String flushPackets = this.parseFlushPackets(this.streamFlushPacketsProperty().get());
			final int vbvBufsize = this.parseVbv(this.streamVbvBufsizeKbProperty().get());
			final boolean frameSkip = this.parseBoolean(this.streamEnableFrameSkipProperty().get(), "frame skip");
			// These are four separate writes; an IOException partway through leaves the earlier
			// ones already saved.
			LanvilinApiConfiguration.saveLocalStreamLatencySeconds(latency);
			LanvilinApiConfiguration.saveLocalStreamVideoSettings(bitrate, fps);
			LanvilinApiConfiguration.saveLocalStreamMaxResolution(maxWidth, maxHeight);
			LanvilinApiConfiguration.saveLocalStreamAdvancedSettings(gop, zeroLatency, flushPackets, vbvBufsize, frameSkip);
			// The URL field is reloaded from resolveApiBaseUrl instead of echoing the typed text.
			this.apiBaseUrlProperty().set(LanvilinApiConfiguration.resolveApiBaseUrl());
			// Writing the parsed values back normalizes the fields. For example, " 30 " becomes
			// "30", "TRUE" becomes "true", and a blank max width becomes "0".
			this.streamLatencySecondsProperty().set(Integer.toString(latency));
			this.streamVideoBitrateProperty().set(Integer.toString(bitrate));
			this.streamOutputFpsProperty().set(Integer.toString(fps));
			this.streamMaxWidthProperty().set(Integer.toString(maxWidth));
			this.streamMaxHeightProperty().set(Integer.toString(maxHeight));
			this.streamGopSizeProperty().set(Integer.toString(gop));
			this.streamZeroLatencyTuneProperty().set(Boolean.toString(zeroLatency));
			this.streamFlushPacketsProperty().set(flushPackets);
			this.streamVbvBufsizeKbProperty().set(Integer.toString(vbvBufsize));
			this.streamEnableFrameSkipProperty().set(Boolean.toString(frameSkip));
			this.statusMessageProperty().set("Enregistré. Stream=" + bitrate + " bps @ " + fps + " fps, latence: " + latency + "s, max=" + maxWidth + "x" + maxHeight + " (0=off).");
		} catch (final IOException exception) {
			this.statusMessageProperty().set("Erreur d’écriture : " + exception.getMessage());
		} catch (final IllegalArgumentException exception) {
			this.statusMessageProperty().set("Réglage invalide : " + exception.getMessage());
		}
	}

	/**
	 * Only the local URL entry is cleared, then every field is reloaded from configuration.
	 */
	public void clearLocalOverride() {
		try {
			LanvilinApiConfiguration.clearLocalApiBaseUrl();
			this.refreshFromConfiguration();
			// Must come after refreshFromConfiguration, which resets the status to an empty
			// string.
			this.statusMessageProperty().set("Fichier local nettoyé. URL effective : " + LanvilinApiConfiguration.resolveApiBaseUrl() + " (voir priorité ci-dessus).");
		} catch (final IOException exception) {
			this.statusMessageProperty().set("Erreur : " + exception.getMessage());
		}
	}

	/**
	 * Changes only the field; nothing is saved until saveApiBaseUrl runs.
	 */
	public void applyPackagedDefaultToField() {
		this.apiBaseUrlProperty().set(this.packagedDefaultUrl());
	}

	/**
	 * The presets set text only and persist nothing, and every value they set lies inside the
	 * ranges the parsers accept.
	 */
	public void applyYoutubeSafePreset() {
		this.streamLatencySecondsProperty().set("10");
		this.streamVideoBitrateProperty().set("3000000");
		this.streamOutputFpsProperty().set("30");
		this.streamMaxWidthProperty().set("0");
		this.streamMaxHeightProperty().set("0");
		this.streamGopSizeProperty().set("60");
		this.streamZeroLatencyTuneProperty().set("false");
		this.streamFlushPacketsProperty().set("0");
		this.streamVbvBufsizeKbProperty().set("0");
		this.streamEnableFrameSkipProperty().set("true");
		this.statusMessageProperty().set("Preset appliqué : YouTube Safe (3 Mbps, 30 fps, 10s).");
	}

	public void applyBalancedPreset() {
		this.streamLatencySecondsProperty().set("6");
		this.streamVideoBitrateProperty().set("4500000");
		this.streamOutputFpsProperty().set("30");
		this.streamMaxWidthProperty().set("0");
		this.streamMaxHeightProperty().set("0");
		this.streamGopSizeProperty().set("60");
		this.streamZeroLatencyTuneProperty().set("false");
		this.streamFlushPacketsProperty().set("0");
		this.streamVbvBufsizeKbProperty().set("0");
		this.streamEnableFrameSkipProperty().set("true");
		this.statusMessageProperty().set("Preset appliqué : Balanced (4.5 Mbps, 30 fps, 6s).");
	}

	public void applyLowLatencyPreset() {
		// Pairs the shortest latency with zero-latency tuning and flush packets "1", the only
		// preset that sets either.
		this.streamLatencySecondsProperty().set("2");
		this.streamVideoBitrateProperty().set("2500000");
		this.streamOutputFpsProperty().set("25");
		this.streamMaxWidthProperty().set("0");
		this.streamMaxHeightProperty().set("0");
		this.streamGopSizeProperty().set("50");
		this.streamZeroLatencyTuneProperty().set("true");
		this.streamFlushPacketsProperty().set("1");
		this.streamVbvBufsizeKbProperty().set("0");
		this.streamEnableFrameSkipProperty().set("true");
		this.statusMessageProperty().set("Preset appliqué : Low latency (2.5 Mbps, 25 fps, 2s, sans downscale).");
	}

	/**
	 * The only preset that caps the resolution, at 1280x720, and sets a nonzero VBV buffer of
	 * 12000 kB.
	 */
	public void applyUltraSafePreset() {
		this.streamLatencySecondsProperty().set("10");
		this.streamVideoBitrateProperty().set("1200000");
		this.streamOutputFpsProperty().set("20");
		this.streamMaxWidthProperty().set("1280");
		this.streamMaxHeightProperty().set("720");
		this.streamGopSizeProperty().set("40");
		this.streamZeroLatencyTuneProperty().set("false");
		this.streamFlushPacketsProperty().set("0");
		this.streamVbvBufsizeKbProperty().set("12000");
		this.streamEnableFrameSkipProperty().set("true");
		this.statusMessageProperty().set("Preset appliqué : Ultra Safe (1.2 Mbps, 20 fps, 10s, 1280x720).");
	}

	/**
	 * Blank and non-numeric input raise different messages. The range is 1 to 120 inclusive after
	 * trimming, so "0" is rejected and " 120 " is accepted.
	 */
	private int parseLatencySeconds(final String raw) {
		if (raw == null || raw.isBlank()) {
			throw new IllegalArgumentException("saisissez un entier (1..120).");
		}
		final int value;
		try {
			value = Integer.parseInt(raw.trim());
		} catch (final NumberFormatException exception) {
			throw new IllegalArgumentException("entier attendu (1..120).");
		}
		if (value < 1 || value > 120) {
			throw new IllegalArgumentException("doit être compris entre 1 et 120.");
		}
		return value;
	}

	/**
	 * Expects bits per second as a plain integer: 3 Mbps must be typed as 3000000. Text such as
	 * "3e6", or a number beyond int range, fails parseInt.
	 */
	private int parseBitrate(final String raw) {
		if (raw == null || raw.isBlank()) {
			throw new IllegalArgumentException("bitrate vide.");
		}
		final int value;
		try {
			value = Integer.parseInt(raw.trim());
		} catch (final NumberFormatException exception) {
			throw new IllegalArgumentException("bitrate: entier attendu.");
		}
		if (value < 500_000 || value > 12_000_000) {
			throw new IllegalArgumentException("bitrate entre 500000 et 12000000.");
		}
		return value;
	}

	/**
	 * Accepts 15 to 60 inclusive; blank input is rejected rather than defaulted.
	 */
	private int parseFps(final String raw) {
		if (raw == null || raw.isBlank()) {
			throw new IllegalArgumentException("fps vide.");
		}
		final int value;
		try {
			value = Integer.parseInt(raw.trim());
		} catch (final NumberFormatException exception) {
			throw new IllegalArgumentException("fps: entier attendu.");
		}
		if (value < 15 || value > 60) {
			throw new IllegalArgumentException("fps entre 15 et 60.");
		}
		return value;
	}

	/**
	 * Unlike latency, bitrate and fps, blank input here yields 0, meaning no cap, and 0 to 3840 is
	 * accepted.
	 */
	private int parseMaxSize(final String raw) {
		if (raw == null || raw.isBlank()) {
			return 0;
		}
		final int value;
		try {
			value = Integer.parseInt(raw.trim());
		} catch (final NumberFormatException exception) {
			throw new IllegalArgumentException("taille max: entier attendu (0 pour désactiver).");
		}
		if (value < 0 || value > 3840) {
			throw new IllegalArgumentException("taille max: valeur entre 0 et 3840.");
		}
		return value;
	}

	/**
	 * The range check throws inside the try, but its IllegalArgumentException is not a
	 * NumberFormatException, so the catch lets it pass with its range message intact.
	 */
	private int parseGop(final String raw) {
		if (raw == null || raw.isBlank()) {
			throw new IllegalArgumentException("gop vide.");
		}
		try {
			final int value = Integer.parseInt(raw.trim());
			if (value < 10 || value > 240) {
				throw new IllegalArgumentException("gop entre 10 et 240.");
			}
			return value;
		} catch (final NumberFormatException exception) {
			throw new IllegalArgumentException("gop: entier attendu.");
		}
	}

	/**
	 * Null becomes an empty string and is rejected along with anything other than the exact
	 * trimmed text "0" or "1".
	 */
	private String parseFlushPackets(final String raw) {
		final String v = raw == null ? "" : raw.trim();
		if (!"0".equals(v) && !"1".equals(v)) {
			throw new IllegalArgumentException("flush_packets: 0 ou 1.");
		}
		return v;
	}

	/**
	 * Blank gives 0, as for max size. As in parseGop, the range exception inside the try escapes
	 * the NumberFormatException catch unchanged.
	 */
	private int parseVbv(final String raw) {
		if (raw == null || raw.isBlank()) {
			return 0;
		}
		try {
			final int value = Integer.parseInt(raw.trim());
			if (value < 0 || value > 120_000) {
				throw new IllegalArgumentException("vbv entre 0 et 120000.");
			}
			return value;
		} catch (final NumberFormatException exception) {
			throw new IllegalArgumentException("vbv: entier attendu.");
		}
	}

	/**
	 * Accepts "1", "0" and true or false in any letter case, so "yes" is rejected. The label
	 * prefixes the error so the status names the field.
	 */
	private boolean parseBoolean(final String raw, final String label) {
		final String v = raw == null ? "" : raw.trim();
		if ("1".equals(v) || "true".equalsIgnoreCase(v)) {
			return true;
		}
		if ("0".equals(v) || "false".equalsIgnoreCase(v)) {
			return false;
		}
		throw new IllegalArgumentException(label + ": true/false (ou 1/0).");
	}

	/**
	 * Navigation is handed to the shell model, found through the framework's getModel lookup.
	 */
	public void goWelcome() {
		this.getModel(CompetitionShellModel.class).goWelcome();
	}

}

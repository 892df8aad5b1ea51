/*
 * Builds a background task that takes the newest preview image and encodes it as H.264 through
 * FFmpegFrameRecorder, either to a stream (flv) or to a file (mp4). The task waits for a first
 * image, then shrinks it to the configured maximum and to even dimensions. createAndStartRecorder
 * opens the recorder with libx264 settings and falls back to the default H.264 encoder if that
 * fails. A paced loop then re-encodes the latest image at the output frame rate, adding silent AAC
 * audio for streams. The two AtomicBoolean flags govern the task's lifetime, and the holder
 * exposes the live recorder to other threads until the task ends.
 */
package net.lanvilin.manager.video.livefx.output;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.lanvilin.manager.video.livefx.preview.LiveFxPreviewTiming;
import net.lanvilin.manager.video.livefx.util.LiveFxConstants;
import net.lanvilin.manager.video.livefx.util.LiveFxFfmpegDiagnostics;
import net.lanvilin.manager.video.livefx.util.LiveFxRtmp;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FFmpegLogCallback;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File output / stream task: resize to encoder geometry, {@link FFmpegFrameRecorder}, x264 config, encode loop.
 */
public final class LiveFxOutputEngine {

	private static final Logger log = LoggerFactory.getLogger(LiveFxOutputEngine.class);

	static {
		// The callback install is guarded so that a failure, including a native-loading Error, is
		// only logged and cannot turn class initialisation into an ExceptionInInitializerError.
		try {
			FFmpegLogCallback.set();
		} catch (Throwable t) {
			log.debug("FFmpegLogCallback.set() ignoré : {}", t.toString());
		}
	}

	private LiveFxOutputEngine() {
	}

	/**
	 * outputRunning drives the encode loop and is reset to false by the task itself on exit;
	 * previewRunning is consulted only while waiting for the first image. streamTarget must be
	 * non-null because isEmpty is called on it, and a non-empty value selects streaming over
	 * fileTarget.
	 */
	public static Runnable createOutputTask(
			AtomicBoolean outputRunning,
			AtomicBoolean previewRunning,
			Supplier<BufferedImage> latestFrame,
			String streamTarget,
			String fileTarget,
			Java2DFrameConverter outputConverter,
			LiveFxRecorderHolder recorderHolder,
			Consumer<String> status) {
		return () -> {
			FFmpegFrameRecorder recorder = null;
			try {
				int waitTicks = 0;
				log.debug("Sortie : attente de latestFrame (previewRunning={})…", previewRunning.get());
				BufferedImage seed;
				// Polls every 20 ms, and 125 ticks is about 2500 ms between warnings; the loop
				// also ends as soon as preview stops.
				while ((seed = latestFrame.get()) == null && previewRunning.get()) {
					Thread.sleep(20);
					waitTicks++;
					if (waitTicks % 125 == 0) {
						log.warn("Toujours pas de latestFrame après ~{} ms (preview toujours active ?)", waitTicks * 20L);
					}
				}
				// seed is null here only if preview stopped before producing any image; the
				// exception is caught below, reported through status, and the finally block still
				// runs.
				if (seed == null) {
					log.error("latestFrame toujours null alors que previewRunning={}", previewRunning.get());
					throw new IllegalStateException(
							"Aucune image : démarrez d’abord la prévisualisation (fichier ou webcam), attendez l’image, puis la sortie.");
				}

				String target = !streamTarget.isEmpty() ? streamTarget : fileTarget;
				boolean isStream = !streamTarget.isEmpty();

				// Limit the encoder input size (downscale only).
				int maxOutW = LiveFxConstants.streamMaxOutputWidth();
				int maxOutH = LiveFxConstants.streamMaxOutputHeight();
				// Only downscales, and only when both limits are positive; for example, 1920×1200
				// with limits 1280×720 fits to 1152×720.
				if (maxOutW > 0 && maxOutH > 0 && (seed.getWidth() > maxOutW || seed.getHeight() > maxOutH)) {
					int[] fitted = fitInside(seed.getWidth(), seed.getHeight(), maxOutW, maxOutH);
					log.info("Downscale sortie activé {}x{} -> {}x{}", seed.getWidth(), seed.getHeight(),
							fitted[0], fitted[1]);
					seed = scaleTo(seed, fitted[0], fitted[1]);
				}

				// YUV420P halves chroma resolution, so both sides are rounded down to even; for
				// example, 1279×719 is rescaled to 1278×718.
				int encW = evenPositiveDimension(seed.getWidth());
				int encH = evenPositiveDimension(seed.getHeight());
				if (seed.getWidth() != encW || seed.getHeight() != encH) {
					log.info("Redimension sortie {}×{} → {}×{} (multiple de 2 requis pour le stream)",
							seed.getWidth(), seed.getHeight(), encW, encH);
					seed = scaleTo(seed, encW, encH);
				}
				int width = encW;
				int height = encH;

				log.info("Enregistreur : cible={} {}×{} format={}", isStream ? LiveFxRtmp.shortenRtmpForStatus(target) : target, width, height,
						isStream ? "flv/rtmp" : "mp4");

				double outputFps = LiveFxConstants.streamOutputFps();
				int outputBitrate = LiveFxConstants.streamVideoBitrate();
				int gopSize = LiveFxConstants.streamGopSize();
				// If this throws, recorder stays null here and the holder has already been
				// cleared, so the finally block only resets the flag and status.
				recorder = createAndStartRecorder(recorderHolder, target, width, height, isStream, outputFps,
						outputBitrate, gopSize, streamTarget, status);
				log.info("FFmpegFrameRecorder.start() OK — envoi des frames{}…", isStream ? " + audio AAC silencieux (YouTube)" : "");
				status.accept(isStream ? "Streaming démarré vers " + LiveFxRtmp.shortenRtmpForStatus(streamTarget) : "Enregistrement démarré");

				// Timestamps come from the frame counter, not the wall clock; at 30 fps this is
				// 33333 µs per frame, so frame 3 is stamped 99999.
				long microsPerFrame = Math.round(1_000_000.0d / outputFps);
				// Some RTMP destinations (e.g. YouTube) expect audio in the mix: we add a
				// silent AAC-LC track on the same timestamps as video.
				final int audioSampleRate = LiveFxConstants.STREAM_AUDIO_SAMPLE_RATE;
				// Samples per channel for one video frame; for example, at 48000 Hz and 30 fps
				// this is 1600. The array holds that many samples times the channel count,
				// interleaved, and stays all zero (silence) because Java zero-fills new arrays.
				int silentSamplesPerVideoFrame = (int) Math.round(audioSampleRate / outputFps);
				short[] silentPcmInterleaved = isStream ? new short[silentSamplesPerVideoFrame * LiveFxConstants.STREAM_AUDIO_CHANNELS] : null;
				ShortBuffer silentPcmView = silentPcmInterleaved != null ? ShortBuffer.wrap(silentPcmInterleaved) : null;
				long frameIndex = 0;
				long nullVf = 0;
				long recordErrors = 0;
				final long outFrameNs = Math.round(1_000_000_000.0d / outputFps);
				// nextTick advances by a fixed step each iteration, so a late iteration shortens
				// the next sleep instead of drifting; the resync helper's return value replaces
				// the deadline.
				long nextTick = System.nanoTime();
				BufferedImage lastScaledVideo = null;

				while (outputRunning.get()) {
					LiveFxPreviewTiming.sleepUntilDeadlineNanos(nextTick);
					nextTick += outFrameNs;
					nextTick = LiveFxPreviewTiming.resyncDeadlineIfVeryBehind(nextTick, outFrameNs);
					BufferedImage frame = latestFrame.get();
					// New images of a different size are rescaled. When no new image is available,
					// the previous scaled one is sent again, so the output keeps a constant frame
					// rate.
					if (frame != null) {
						if (frame.getWidth() != width || frame.getHeight() != height) {
							frame = scaleTo(frame, width, height);
						}
						lastScaledVideo = frame;
					}
					// Nothing has been captured yet, so this tick sends no frame.
					if (lastScaledVideo == null) {
						continue;
					}
					Frame vf = outputConverter.convert(lastScaledVideo);
					if (vf == null) {
						nullVf++;
						// Warns on the first failed conversion and then every 90th, so a
						// persistent failure does not flood the log.
						if (nullVf == 1 || nullVf % 90 == 0) {
							log.warn("outputConverter.convert(latestFrame) null (count={})", nullVf);
						}
						continue;
					}
					vf.timestamp = frameIndex * microsPerFrame;
					try {
						recorder.record(vf);
						// Same cadence as video: one silent buffer per image.
						if (silentPcmView != null) {
							// clear resets position and limit before each reuse, so every call
							// sees the whole zero-filled array, whatever the previous call left in
							// the buffer state.
							silentPcmView.clear();
							silentPcmView.limit(silentPcmInterleaved.length);
							recorder.recordSamples(audioSampleRate, LiveFxConstants.STREAM_AUDIO_CHANNELS, new Buffer[] { silentPcmView });
						}
						// Incremented only when both the video and audio calls succeed, so a frame
						// that throws does not advance the timestamp sequence.
						frameIndex++;
						if (frameIndex == 1) {
							log.info("Première frame enregistrée / streamée (timestamp µs={}, audioSamples≈{})",
									vf.timestamp, silentSamplesPerVideoFrame);
						} else if (log.isDebugEnabled() && frameIndex % 300 == 0) {
							log.debug("Frames sortie : {}", frameIndex);
						}
					} catch (Exception recEx) {
						// Send errors do not end the loop; only the first five are logged and
						// reported, to avoid spamming status.
						recordErrors++;
						if (recordErrors <= 5) {
							log.error("recorder.record / recordSamples échoue (#{}) — URL/clé, pare-feu, ou essayer rtmps://", recordErrors, recEx);
							status.accept("Stream : erreur d’envoi — " + LiveFxFfmpegDiagnostics.formatErrorChain(recEx));
						}
					}
				}
				log.info("Boucle sortie terminée — frames écrites ~{}", frameIndex);
			} catch (Throwable ex) {
				// Errors included; reports the full cause chain.
				log.error("Erreur thread sortie / stream", ex);
				status.accept("Sortie / stream : " + LiveFxFfmpegDiagnostics.formatErrorChain(ex) + LiveFxFfmpegDiagnostics.nativeLibraryHint(ex));
			} finally {
				// Shutdown errors are swallowed so that clearing the holder, resetting
				// outputRunning and the final status always happen, even after a failure.
				try {
					if (recorder != null) {
						recorder.stop();
						recorder.release();
					}
				} catch (Exception ignored) {
				}
				recorderHolder.recorder = null;
				outputRunning.set(false);
				status.accept("Sortie arrêtée");
			}
		};
	}

	// Number of 16×16 macroblocks per image (width×height).
	private static long macroblocksForFrame(final int width, final int height) {
		// Ceiling division by 16; for example, 1280×720 gives 80×45 = 3600 and 1920×1080 gives
		// 120×68 = 8160.
		int mbW = (width + 15) / 16;
		int mbH = (height + 15) / 16;
		return (long) mbW * mbH;
	}

	/**
	 * Macroblock count up to which the baseline profile is used (3600 = 1280×720).
	 */
	private static final long BASELINE_PROFILE_MAX_MACROBLOCKS = 3600L;

	/**
	 * <strong>Baseline</strong> for frames up to {@link #BASELINE_PROFILE_MAX_MACROBLOCKS};
	 * <strong>main</strong> above.
	 */
	private static String pickX264Profile(final long macroblocksPerFrame) {
		// For example, 1280×720 (3600) gets baseline and 1920×1080 (8160) gets main.
		return macroblocksPerFrame <= BASELINE_PROFILE_MAX_MACROBLOCKS ? "baseline" : "main";
	}

	/**
	 * Maps each level id from pickH264LevelId to a VBV buffer ceiling in kbit; any other id,
	 * including "6.0", gets 200000.
	 */
	private static int vbvBufsizeCeilingKbitsForLevel(final String levelId) {
		if ("3.1".equals(levelId)) {
			return 10_000;
		}
		if ("4.0".equals(levelId)) {
			return 20_000;
		}
		if ("4.2".equals(levelId)) {
			return 25_000;
		}
		if ("5.0".equals(levelId)) {
			return 50_000;
		}
		if ("5.1".equals(levelId)) {
			return 90_000;
		}
		return 200_000;
	}

	/**
	 * For a positive maxrate, the inner max is four times maxrate. The property value is capped by
	 * that and then by the level ceiling, and the result never goes below maxrate. For example,
	 * property 20000, maxrate 4500, level 4.0: min(20000, 18000) = 18000, min(18000, 20000) =
	 * 18000, max(4500, 18000) = 18000.
	 */
	private static int effectiveVbvBufsizeKb(final String levelId, final int maxrateKbps) {
		int fromProps = LiveFxConstants.streamX264VbvBufsizeKb();
		int cappedByRate = Math.min(fromProps, Math.max(maxrateKbps, maxrateKbps * 4));
		int ceiling = vbvBufsizeCeilingKbitsForLevel(levelId);
		return Math.max(maxrateKbps, Math.min(cappedByRate, ceiling));
	}

	private static void configureX264RecorderPrimary(
			final FFmpegFrameRecorder recorder,
			final int width,
			final int height,
			final boolean isStream,
			final double outputFps,
			final int outputBitrate,
			final int gopSize) {
		String level = pickH264LevelId(width, height);
		long mb = macroblocksForFrame(width, height);
		// baseline up to 720p, main above.
		String profile = pickX264Profile(mb);
		// Converts bit/s to kbit/s with integer division and a floor of 1; for example, 4_500_000
		// becomes 4500.
		int maxrateKbps = Math.max(1, outputBitrate / 1000);
		// VBV limit: maxrate follows the target bitrate; buffer size comes from
		// properties, capped by rate and level.
		int vbvBufKb = effectiveVbvBufsizeKb(level, maxrateKbps);
		recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
		recorder.setVideoCodecName("libx264");
		recorder.setFormat(isStream ? "flv" : "mp4");
		recorder.setFrameRate(outputFps);
		recorder.setGopSize(gopSize);
		recorder.setVideoBitrate(outputBitrate);
		// Force 8-bit YUV420P.
		recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
		recorder.setInterleaved(true);
		// Streams get AAC settings matching the silent samples in the encode loop, plus latency,
		// frame-skip and RTMP/muxer options, all read from LiveFxConstants.
		if (isStream) {
			// Silent audio: some RTMP hosts (e.g. YouTube) expect an AAC
			// track in the mix.
			recorder.setAudioChannels(LiveFxConstants.STREAM_AUDIO_CHANNELS);
			recorder.setSampleRate(LiveFxConstants.STREAM_AUDIO_SAMPLE_RATE);
			recorder.setAudioBitrate(LiveFxConstants.STREAM_AUDIO_BITRATE);
			recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
			recorder.setVideoOption("preset", "veryfast");
			if (LiveFxConstants.streamZeroLatencyTune()) {
				recorder.setVideoOption("tune", "zerolatency");
			}
			recorder.setVideoOption("profile", profile);
			recorder.setVideoOption("level", level);
			recorder.setVideoOption("allow_skip_frames", LiveFxConstants.streamEnableFrameSkip() ? "1" : "0");
			recorder.setVideoOption("vbv-bufsize", Integer.toString(vbvBufKb));
			recorder.setVideoOption("vbv-maxrate", Integer.toString(maxrateKbps));
			recorder.setOption("rtmp_buffer", Integer.toString(LiveFxConstants.streamRtmpBufferMs()));
			recorder.setOption("max_delay", Integer.toString(LiveFxConstants.streamMaxDelayUs()));
			recorder.setOption("muxdelay", Integer.toString(LiveFxConstants.streamMuxDelaySeconds()));
			recorder.setOption("muxpreload", Integer.toString(LiveFxConstants.streamMuxDelaySeconds()));
		} else {
			// Files get no audio track, which matches the loop: silentPcmView is null there and
			// recordSamples is never called.
			recorder.setAudioChannels(0);
			recorder.setAudioCodec(avcodec.AV_CODEC_ID_NONE);
			recorder.setVideoOption("preset", "veryfast");
			recorder.setVideoOption("profile", profile);
			recorder.setVideoOption("level", level);
			recorder.setVideoOption("vbv-bufsize", Integer.toString(vbvBufKb));
			recorder.setVideoOption("vbv-maxrate", Integer.toString(maxrateKbps));
		}
		log.info("libx264 : profile={} level={} vbv-bufsize={} kb vbv-maxrate={} kb ({} macroblocs)", profile, level, vbvBufKb,
				maxrateKbps, mb);
	}

	/** Fallback: H.264 with FFmpeg's default encoder and options. */
	private static void configureRecorderH264DefaultEncoder(
			final FFmpegFrameRecorder recorder,
			final boolean isStream,
			final double outputFps,
			final int outputBitrate,
			final int gopSize) {
		// No codec name or x264-specific options are set, so FFmpeg picks its default H.264
		// encoder. Container, pixel format and audio match the primary setup, so the encode loop
		// works unchanged.
		recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
		recorder.setFormat(isStream ? "flv" : "mp4");
		recorder.setFrameRate(outputFps);
		recorder.setGopSize(gopSize);
		recorder.setVideoBitrate(outputBitrate);
		// Same as libx264: force 8-bit YUV420P (see configureX264RecorderPrimary).
		recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
		recorder.setInterleaved(true);
		if (isStream) {
			recorder.setAudioChannels(LiveFxConstants.STREAM_AUDIO_CHANNELS);
			recorder.setSampleRate(LiveFxConstants.STREAM_AUDIO_SAMPLE_RATE);
			recorder.setAudioBitrate(LiveFxConstants.STREAM_AUDIO_BITRATE);
			recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
			recorder.setOption("rtmp_buffer", Integer.toString(LiveFxConstants.streamRtmpBufferMs()));
			recorder.setOption("max_delay", Integer.toString(LiveFxConstants.streamMaxDelayUs()));
			recorder.setOption("muxdelay", Integer.toString(LiveFxConstants.streamMuxDelaySeconds()));
			recorder.setOption("muxpreload", Integer.toString(LiveFxConstants.streamMuxDelaySeconds()));
		} else {
			recorder.setAudioChannels(0);
			recorder.setAudioCodec(avcodec.AV_CODEC_ID_NONE);
		}
	}

	/**
	 * Tries libx264; if starting fails, retries with a new recorder using the
	 * default H.264 encoder. The holder always references the current recorder.
	 */
	private static FFmpegFrameRecorder createAndStartRecorder(
			final LiveFxRecorderHolder holder,
			final String target,
			final int width,
			final int height,
			final boolean isStream,
			final double outputFps,
			final int outputBitrate,
			final int gopSize,
			final String streamTarget,
			final Consumer<String> status) throws Exception {
		// The holder is set before start so that other threads can reach the recorder while it is
		// opening; it is updated again for the fallback recorder.
		FFmpegFrameRecorder r = new FFmpegFrameRecorder(target, width, height);
		holder.recorder = r;
		try {
			configureX264RecorderPrimary(r, width, height, isStream, outputFps, outputBitrate, gopSize);
			r.start();
			return r;
		} catch (Exception primary) {
			log.warn("Échec avcodec_open2 (config libx264) : {} — secours encodeur H.264 par défaut",
					primary.toString());
			// The failed recorder is discarded, so stop and release errors are ignored before a
			// fresh instance replaces it.
			try {
				r.stop();
			} catch (Exception ignored) {
			}
			try {
				r.release();
			} catch (Exception ignored) {
			}
			r = new FFmpegFrameRecorder(target, width, height);
			holder.recorder = r;
			configureRecorderH264DefaultEncoder(r, isStream, outputFps, outputBitrate, gopSize);
			try {
				r.start();
			} catch (Exception second) {
				log.error("Secours encodeur H.264 par défaut refusé aussi", second);
				try {
					r.release();
				} catch (Exception ignored) {
				}
				holder.recorder = null;
				throw second;
			}
			String msg = isStream
					? "Stream : encodeur H.264 système (secours) vers " + LiveFxRtmp.shortenRtmpForStatus(streamTarget)
					: "Enregistrement : encodeur H.264 système (secours)";
			log.info(msg);
			// status is treated as optional here and is checked for null before use.
			if (status != null) {
				status.accept(msg);
			}
			return r;
		}
	}

	/**
	 * Clearing the low bit rounds down to even, with a minimum of 2; for example, 719 becomes 718,
	 * and 1 or 0 become 2.
	 */
	private static int evenPositiveDimension(final int n) {
		if (n <= 0) {
			return 2;
		}
		int e = n & ~1;
		return e >= 2 ? e : 2;
	}

	/**
	 * Returns the same instance when the size already matches; otherwise it draws into a new
	 * 3-byte BGR image with bilinear interpolation, leaving src unchanged.
	 */
	private static BufferedImage scaleTo(final BufferedImage src, final int tw, final int th) {
		if (src.getWidth() == tw && src.getHeight() == th) {
			return src;
		}
		BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = out.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, tw, th, null);
		} finally {
			g.dispose();
		}
		return out;
	}

	/**
	 * Largest integer size that fits inside the max dimensions while preserving the
	 * aspect ratio (at least 2 per side).
	 */
	private static int[] fitInside(final int srcW, final int srcH, final int maxW, final int maxH) {
		// The smaller ratio makes both sides fit, and flooring keeps them within the limits. The
		// result may be odd, and the caller evens it afterwards.
		double ratio = Math.min((double) maxW / srcW, (double) maxH / srcH);
		int w = Math.max(2, (int) Math.floor(srcW * ratio));
		int h = Math.max(2, (int) Math.floor(srcH * ratio));
		return new int[] { w, h };
	}

	/**
	 * H.264 level for libx264, chosen from the macroblock count per image:
	 * ~720p → 3.1, ~1080p → 4.0, above → 4.2 or higher.
	 */
	static String pickH264LevelId(final int width, final int height) {
		// Same ceiling macroblock count as macroblocksForFrame; for example, 1280×720 (3600) gives
		// 3.1, 1920×1080 (8160) gives 4.0, and 2560×1440 (160×90 = 14400) gives 5.0.
		int mbW = (width + 15) / 16;
		int mbH = (height + 15) / 16;
		long mbs = (long) mbW * mbH;
		// Level thresholds in macroblocks per image.
		String level;
		if (mbs <= 3600) {
			level = "3.1"; // ~720p and below
		} else if (mbs <= 8192) {
			level = "4.0"; // ~1080p
		} else if (mbs <= 8704) {
			level = "4.2";
		} else if (mbs <= 22080) {
			level = "5.0";
		} else if (mbs <= 36864) {
			level = "5.1";
		} else {
			level = "6.0"; // fallback for larger frames
		}
		log.debug("libx264 level {} pour {}×{} ({} macroblocs / image)", level, width, height, mbs);
		return level;
	}
}

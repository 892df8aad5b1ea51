package net.lanvilin.manager.video.livefx.output;

import org.bytedeco.javacv.FFmpegFrameRecorder;

/**
 * Holds the current recorder so that other threads can reach it.
 */
public final class LiveFxRecorderHolder {
	/**
	 * Volatile so a reader on another thread sees the latest recorder, or null once output has
	 * stopped.
	 */
	public volatile FFmpegFrameRecorder recorder;
}

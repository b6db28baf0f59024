/*
 * Wraps one MediaCodec H264 decoder that renders onto the given Surface, called in the order
 * prepare, play, stopPlaying. prepare configures it for 640x480; when no decoder can be created
 * the field stays null and the other two calls do nothing. stopPlaying releases the codec and
 * clears the field, so prepare must run again before another play.
 */
package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * @class VideoPlayer
 * 
 * Plays the received H264 stream on the device's decoder
 */
public class VideoPlayer {
	public static volatile boolean isPlaying = false;
	private static final String MIME = "video/avc";
	private final Surface surface;
	private MediaCodec decoder;

	public VideoPlayer(Surface surface) {
		this.surface = surface;
	}

	public void prepare() {
		try {
			decoder = MediaCodec.createDecoderByType(MIME);
			decoder.configure(MediaFormat.createVideoFormat(MIME, 640, 480), surface, null, 0);
		} catch (IOException e) {
			Log.e("VideoPlayer", "No H264 decoder", e);
			decoder = null;
		}
	}

	public void play() {
		if (decoder != null)
			decoder.start();
	}

	public void stopPlaying() {
		if (decoder == null)
			return;
		decoder.stop();
		decoder.release();
		decoder = null;
	}
}

/*
 * Runs on its own thread, receiving RTP datagrams from the shared SIP video socket and reading the
 * timestamp, SSRC and sequence number from each header. It logs gaps in the sequence numbers and
 * passes packets not recently seen to the subclass's onPayload. It must be launched with start()
 * so that running is set before run() loops. stopReceiving() clears the flag, interrupts the
 * thread and stops the shared player.
 */
package com.elvalio.itelmobiledialer.video.rtp;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * @class RtpReceiver
 * 
 * An abstract class to handle RTP receiving
 */
public abstract class RtpReceiver extends Thread {
	public String state = "INITIAL";
	protected volatile boolean running; // Thread should run or not
	protected VideoPlayer player;
	protected DatagramPacket packet;
	protected int ssrc;
	protected long timestamp;
	protected int sequenceNo;
	protected int packetLength;
	protected byte[] buffer;
	protected int[] seqHistory;
	protected int windowSize;

	public RtpReceiver() {
		player = null;
		buffer = new byte[2048];
		running = false;
		ssrc = -1;
		timestamp = -1L;
		sequenceNo = -1;
		packetLength = -1;
		windowSize = 50;
		// The history is indexed by sequence number modulo windowSize, so a repeat is caught only
		// if no other number sharing its slot arrived in between; for example, 7 and 57 both map
		// to slot 7.
		seqHistory = new int[windowSize];
		java.util.Arrays.fill(seqHistory, -1); // no sequence number seen yet, 0 included

	}

	protected final boolean hasMarker() {
		// Reads the RTP marker bit, which is the top bit of header byte 1, from the buffer of the
		// most recently received packet.
		if ((buffer[1] & 0b10000000) != 0)
			return true;
		else
			return false;
	}

	@Override
	public void start() {
		// Setting running before super.start() ensures the loop in run() does not exit at once.
		running = true;
		super.start();
	}

	public final void stopReceiving() {
		running = false;
		interrupt();
		VideoPlayer.isPlaying = false;
		player.stopPlaying();
	}

	protected final void startPlayback() {
		// VideoPlayer.isPlaying is static, so playback starts once across all receivers until
		// stopReceiving() clears it.
		if (!VideoPlayer.isPlaying && !state.equals("PAUSED")) {
			VideoPlayer.isPlaying = true;
			player.prepare();
			player.play();
		}
	}

	@Override
	public void run() {
		packet = new DatagramPacket(this.buffer, this.buffer.length);
		try {
			if (SIPProvider.videoSocket == null || SIPProvider.videoSocket.isClosed()) {
				stopReceiving();
				return;
			}
			// The timeout is 200 seconds; a timeout only retries the receive.
			SIPProvider.videoSocket.setSoTimeout(200000);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		buffer = new byte[2048];
		while (running) {
			try {
				// The current buffer is bound to the packet on every pass, so this.buffer and the
				// packet data stay the same array.
				packet.setData(buffer);
				packet.setLength(buffer.length);
				if (SIPProvider.videoSocket == null || SIPProvider.videoSocket.isClosed()) {
					running = false;
					return;
				}
				try {
					SIPProvider.videoSocket.receive(packet);
				} catch (SocketException e) {
					e.printStackTrace();
					running = false;
					return;
				}
				if (!running) {
					return;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			byte[] payload = packet.getData();
			packetLength = packet.getLength();
			if (packetLength == 0)
				continue;
			timestamp = ((0x0000FF & this.buffer[4]) << 24)
					| ((0x0000FF & this.buffer[5]) << 16)
					| ((0x0000FF & this.buffer[6]) << 8)
					| (0x0000FF & this.buffer[7]);
			// The SSRC is taken only from the first packet.
			if (ssrc == -1)
				ssrc = ((0x000000FF & this.buffer[8]) << 24)
						| ((0x000000FF & this.buffer[9]) << 16)
						| ((0x000000FF & this.buffer[10]) << 8)
						| (0x000000FF & this.buffer[11]);

			int oldSeq = sequenceNo;
			this.sequenceNo = (0x0000FF & this.buffer[2]) << 8;
			this.sequenceNo |= (0x0000FF & this.buffer[3]);

			// detecting lost packet
			Log.d("RtpReceiver", "Last Sequence No: " + oldSeq
					+ " current Seq no: " + this.sequenceNo);
			// For example, going from 10 to 13 logs 11 and 12; the very first packet and a wrap
			// from 65535 to 0 log nothing.
			for (int k = oldSeq + 1; k < this.sequenceNo && oldSeq != -1; k++) {
				Log.e("RtpReceiver", "Packet Missing! Sequence No: " + k);
			}
			if (!running)
				return;

			// performing the packet if it is not duplicate packet
			if (seqHistory[this.sequenceNo % windowSize] != this.sequenceNo) {
				// The payload is the whole buffer, header included; the valid length is in
				// packetLength.
				onPayload(payload);
				seqHistory[this.sequenceNo % windowSize] = this.sequenceNo;
			}

		}
	}

	protected abstract void onPayload(byte[] payload);

}

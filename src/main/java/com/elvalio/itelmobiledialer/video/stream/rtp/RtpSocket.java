package com.elvalio.itelmobiledialer.video.stream.rtp;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Random;

/**
 * @class RtpSocket
 * 
 * Class to send H264 frames to peer
 */
public final class RtpSocket {
	private final byte[] payloadTag = { 101, 111, 112 }; // char 'e', 'o' and 'p'
	private String tag = "RTPSocket";
	private DatagramSocket socket;
	private byte[] packetBuffer;
	private short sequenceNumber; // serial number of the rtp packet
	int timestamp; // synchronization(same as the RTP Timestamp)

	/**
	 * Source Identifier is an arbitrary 32-bit value chosen randomly by each RTP sender
	 */
	private int ssrc;
	private byte payloadType;

	public RtpSocket() throws SocketException {
		this.socket = new DatagramSocket();
		this.packetBuffer = new byte[1120];
		this.sequenceNumber = 0;
		this.ssrc = (new Random()).nextInt();
		
		//setting version bit
		this.packetBuffer[0] = (byte) ((this.packetBuffer[0] | 0x80) & 0xBF);
		
		//setting M and PT fields as zeroes
		this.packetBuffer[1] = 0;
		
		//setting payload type = 99
		this.payloadType = 99;
		// Payload type 99 fits the low 7 bits, leaving the marker bit clear.
		this.packetBuffer[1] = (byte) (this.packetBuffer[1] | this.payloadType);
		
		//setting SSrc Identifier
		this.packetBuffer[8] = (byte) ((this.ssrc >> 24) & 0xFF);
		this.packetBuffer[9] = (byte) ((this.ssrc >> 16) & 0xFF);
		this.packetBuffer[10] = (byte) ((this.ssrc >> 8) & 0xFF);
		this.packetBuffer[11] = (byte) ((this.ssrc) & 0xFF);

	}

	public final byte[] getPacketBuffer() {
		return this.packetBuffer;
	}

	public final void setMarker() {
		this.packetBuffer[1] = (byte) (this.packetBuffer[1] | 0x80);
	}

	public final void writeSequence() {
		this.packetBuffer[2] = (byte) ((this.sequenceNumber >> 8) & 0xFF);
		this.packetBuffer[3] = (byte) ((this.sequenceNumber) & 0xFF);
		// The short wraps from 32767 to -32768, but the two written bytes still count on through
		// 0x8000, reaching 0xFFFF and then 0x0000.
		this.sequenceNumber++;
	}

	public final void setTimestamp(long timestamp) {
		// Only the low 32 bits are kept; for example 0x1_0000_0005 is sent as 5.
		this.timestamp = (int) (timestamp & 0xFFFFFFFFL);
		this.packetBuffer[4] = (byte) ((this.timestamp >> 24) & 0xFF);
		this.packetBuffer[5] = (byte) ((this.timestamp >> 16) & 0xFF);
		this.packetBuffer[6] = (byte) ((this.timestamp >> 8) & 0xFF);
		this.packetBuffer[7] = (byte) ((this.timestamp) & 0xFF);
	}

	/* Send the RTP packet over the network */
	public final void send(int length) {
		DatagramPacket packet = new DatagramPacket(this.packetBuffer, length);
		packet.setSocketAddress(SIPProvider.videoRemoteAddress);
		try {
			if (SIPProvider.videoSocket != null && !(SIPProvider.videoSocket.isClosed())) {
				SIPProvider.videoSocket.send(packet);
				Log.d("RTPSocket", "LocalVideoSocket: " + SIPProvider.videoSocket.getLocalSocketAddress());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Marker is cleared after every send, even a failed one, so setMarker applies to a single
		// packet.
		this.packetBuffer[1] = (byte) (this.packetBuffer[1] & 0x7F);
	}

	public final void close() {
		// Packets go out on SIPProvider.videoSocket, so this only closes the socket created in the
		// constructor.
		this.socket.close();
	}
}

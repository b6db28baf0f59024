package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;
import com.elvalio.itelmobiledialer.video.rtp.RtpReceiver;
import com.elvalio.itelmobiledialer.video.stream.rtp.RtpSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RtpTest {

	private DatagramSocket socket;

	/** The call's socket on loopback, its peer being itself: what is sent comes back to it. */
	@Before
	public void openLoopback() throws Exception {
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		socket.setSoTimeout(5000);
		SIPProvider.videoSocket = socket;
		SIPProvider.videoRemoteAddress = socket.getLocalSocketAddress();
	}

	@After
	public void close() {
		socket.close();
	}

	private static void send(RtpSocket rtp, int payload) {
		rtp.getPacketBuffer()[12] = (byte) payload;
		rtp.writeSequence();
		rtp.setTimestamp(1000 + payload);
		rtp.send(13);
	}

	private byte[] receive() throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[100], 100);
		socket.receive(packet);
		return Arrays.copyOf(packet.getData(), packet.getLength());
	}

	@Test
	public void socketWritesHeaderAndMarksOnePacket() throws Exception {
		RtpSocket rtp = new RtpSocket();
		byte[] ssrc = Arrays.copyOfRange(rtp.getPacketBuffer(), 8, 12);
		rtp.writeSequence();
		rtp.setMarker();
		send(rtp, 42);
		send(rtp, 43);
		assertArrayEquals(new byte[] { (byte) 0x80, (byte) (0x80 | 99), 0, 1, 0, 0, 0x04, 0x12,
				ssrc[0], ssrc[1], ssrc[2], ssrc[3], 42 }, receive());
		byte[] second = receive();
		assertEquals(99, second[1]);
		assertEquals(2, second[3]);
		assertEquals(43, second[12]);
	}

	/** A receiver that starts playback and notes each payload's sequence number, timestamp and SSRC in got. */
	private static RtpReceiver receiver(List<String> got) {
		return new RtpReceiver() {
			{
				player = new VideoPlayer(null);
			}

			@Override
			protected void onPayload(byte[] payload) {
				startPlayback();
				got.add(sequenceNo + "/" + timestamp + "/" + ssrc + "/" + payload[12]);
			}
		};
	}

	@Test
	public void receiverHandsEachPayloadOnceAndStops() throws Exception {
		List<String> got = Collections.synchronizedList(new ArrayList<>());
		RtpReceiver receiver = receiver(got);
		receiver.start();
		RtpSocket rtp = new RtpSocket();
		int ssrc = ByteBuffer.wrap(rtp.getPacketBuffer(), 8, 4).getInt();
		send(rtp, 1);
		send(rtp, 2);
		rtp.writeSequence();
		send(rtp, 4);
		send(new RtpSocket(), 9); // sequence number 0 again, from another source
		send(rtp, 5);
		TestSupport.idleUntil(() -> got.size() == 4);
		assertEquals(Arrays.asList("0/1001/" + ssrc + "/1", "1/1002/" + ssrc + "/2", "3/1004/" + ssrc + "/4",
				"4/1005/" + ssrc + "/5"), got);
		assertTrue(VideoPlayer.isPlaying);
		assertTrue(ShadowLog.getLogsForTag("RtpReceiver").stream()
				.anyMatch(log -> log.msg.equals("Packet Missing! Sequence No: 2")));

		receiver.stopReceiving();
		assertFalse(VideoPlayer.isPlaying);
		// The next call's receiver starts while the stopped one still waits on the socket; that
		// one takes at most one more packet and hands it on to no one.
		List<String> next = Collections.synchronizedList(new ArrayList<>());
		receiver(next).start();
		for (int i = 6; i < 17; i++) {
			send(rtp, i);
			Thread.sleep(20);
		}
		TestSupport.idleUntil(() -> next.size() == 10);
		Thread.sleep(300);
		assertEquals(4, got.size());
	}
}

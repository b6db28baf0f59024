/*
 * Tests ChunkedOutputStream's HTTP chunked encoding and SessionInputStream, each over an HttpCore
 * session buffer bound to an in-memory stream. chunked() runs the given writes and returns every
 * byte that reached the sink as ASCII text. The tests therefore compare exact wire output: a hex
 * size line, the data, CRLF, and a closing zero-size chunk.
 */
package com.elvalio.http.impl.chunked;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.impl.io.HttpTransportMetricsImpl;
import org.apache.http.impl.io.SessionInputBufferImpl;
import org.apache.http.impl.io.SessionOutputBufferImpl;
import org.junit.Test;

public class ChunkedStreamsTest {

	private static String chunked(WriteSteps steps) throws IOException {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		SessionOutputBufferImpl buffer = new SessionOutputBufferImpl(new HttpTransportMetricsImpl(), 8192);
		buffer.bind(sink);
		ChunkedOutputStream out = new ChunkedOutputStream(buffer);
		steps.run(out);
		return sink.toString(StandardCharsets.US_ASCII);
	}

	interface WriteSteps {
		void run(ChunkedOutputStream out) throws IOException;
	}

	@Test
	public void writesChunksAndOneTerminator() throws IOException {
		String body = chunked(out -> {
			out.write("hello".getBytes(StandardCharsets.US_ASCII));
			out.write(' ');
			out.flush();
			out.write("world".getBytes(StandardCharsets.US_ASCII));
			out.close();
			out.close();
		});
		// flush sends the buffered "hello" plus ' ' as one 6-byte chunk, "world" becomes a 5-byte
		// chunk, and the second close adds no second terminator.
		assertEquals("6\r\nhello \r\n5\r\nworld\r\n0\r\n\r\n", body);
	}

	@Test
	public void largeWriteGoesOutAsOneChunkWithBufferedBytes() throws IOException {
		byte[] big = new byte[3000];
		Arrays.fill(big, (byte) 'x');
		String body = chunked(out -> {
			out.write('a');
			out.write(big);
			out.close();
		});
		// The buffered 'a' and the 3000-byte array go out together as one chunk of 3001 bytes,
		// which is hex bb9.
		assertEquals("bb9\r\na" + new String(big, StandardCharsets.US_ASCII) + "\r\n0\r\n\r\n", body);
	}

	@Test
	public void fullBufferOfSingleBytesIsFlushed() throws IOException {
		String body = chunked(out -> {
			for (int i = 0; i < 2049; i++) {
				out.write('y');
			}
			out.close();
		});
		// The first 2048 bytes, hex 800, fill the buffer and go out as one chunk; the 2049th byte
		// is sent at close as a chunk of size 1.
		assertEquals(true, body.startsWith("800\r\n"));
		assertEquals(true, body.endsWith("\r\n1\r\ny\r\n0\r\n\r\n"));
	}

	@Test(expected = IOException.class)
	public void writeAfterCloseFails() throws IOException {
		chunked(out -> {
			out.close();
			out.write(1);
		});
	}

	@Test
	public void inputStreamReadsReportsAvailableAndEndsOnClose() throws IOException {
		SessionInputBufferImpl buffer = new SessionInputBufferImpl(new HttpTransportMetricsImpl(), 64);
		buffer.bind(new ByteArrayInputStream("abcdef".getBytes(StandardCharsets.US_ASCII)));
		SessionInputStream in = new SessionInputStream(buffer);
		// Nothing is read from the source until the first read fills the 64-byte buffer; that read
		// takes 'a' and leaves 5 bytes.
		assertEquals(0, in.available());
		assertEquals('a', in.read());
		assertEquals(5, in.available());
		byte[] data = new byte[3];
		assertEquals(3, in.read(data, 0, 3));
		assertArrayEquals("bcd".getBytes(StandardCharsets.US_ASCII), data);
		in.close();
		// After close, both read forms return -1 rather than failing.
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(data, 0, 3));
	}

	@Test(expected = IllegalArgumentException.class)
	public void inputStreamNeedsABuffer() {
		new SessionInputStream(null);
	}
}

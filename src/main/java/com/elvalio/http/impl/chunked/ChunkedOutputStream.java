/*
 * Encodes an outgoing body in HTTP/1.1 chunked transfer coding over a SessionOutputBuffer. Small
 * writes collect in a 2048-byte array, which is sent as one chunk (hex size line, data, empty
 * line) when it fills, on flush or on close. A bulk write that does not fit is sent together with
 * the buffered bytes as one larger chunk. close adds the zero-size last chunk once, and later
 * writes throw.
 */
package com.elvalio.http.impl.chunked;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.io.SessionOutputBuffer;

public final class ChunkedOutputStream
extends OutputStream {
    private final SessionOutputBuffer sessionBuffer;
    private final byte[] buffer;
    /**
     * Bytes held in buffer; write(int) flushes the moment this reaches 2048, so it stays below
     * that between calls.
     */
    private int bufferedLength;
    private boolean terminated;
    private boolean closed;

    private ChunkedOutputStream(SessionOutputBuffer sessionBuffer, byte dummy) {
        this.bufferedLength = 0;
        this.terminated = false;
        this.closed = false;
        this.buffer = new byte[2048];
        this.sessionBuffer = sessionBuffer;
    }

    @Deprecated
    public ChunkedOutputStream(SessionOutputBuffer sessionBuffer) {
        this(sessionBuffer, (byte)0);
    }

    /**
     * Sends nothing when empty, since a size line of 0 would end the body; otherwise 255 buffered
     * bytes, for example, go out under the size line ff.
     */
    private void flushChunk() throws IOException {
        if (this.bufferedLength > 0) {
            this.sessionBuffer.writeLine(Integer.toHexString(this.bufferedLength));
            this.sessionBuffer.write(this.buffer, 0, this.bufferedLength);
            this.sessionBuffer.writeLine("");
            this.bufferedLength = 0;
        }
    }

    @Override
    public final void write(int value) throws IOException {
        if (this.closed) {
            throw new IOException("Attempted write to closed stream.");
        }
        this.buffer[this.bufferedLength] = (byte)value;
        ++this.bufferedLength;
        if (this.bufferedLength == this.buffer.length) {
            this.flushChunk();
        }
    }

    @Override
    public final void write(byte[] data) throws IOException {
        this.write(data, 0, data.length);
    }

    @Override
    public final void write(byte[] data, int offset, int length) throws IOException {
        if (this.closed) {
            throw new IOException("Attempted write to closed stream.");
        }
        // Example: with 100 bytes buffered, a 3000-byte write is at least the 1948 free bytes, so
        // one chunk of size c1c (3100) is sent and the array is emptied.
        if (length >= this.buffer.length - this.bufferedLength) {
            // Data that does not fit goes out as one chunk together with the buffered bytes.
            this.sessionBuffer.writeLine(Integer.toHexString(this.bufferedLength + length));
            this.sessionBuffer.write(this.buffer, 0, this.bufferedLength);
            this.sessionBuffer.write(data, offset, length);
            this.sessionBuffer.writeLine("");
            this.bufferedLength = 0;
        } else {
            // Only in this branch does data stay buffered, waiting for a later write, flush or
            // close to send it.
            System.arraycopy(data, offset, this.buffer, this.bufferedLength, length);
            this.bufferedLength += length;
        }
    }

    @Override
    public final void flush() throws IOException {
        this.flushChunk();
        this.sessionBuffer.flush();
    }

    @Override
    public final void close() throws IOException {
        if (!this.closed) {
            this.closed = true;
            if (!this.terminated) {
                // Write the last buffered chunk followed by the zero-length terminating chunk.
                this.flushChunk();
                this.sessionBuffer.writeLine("0");
                this.sessionBuffer.writeLine("");
                this.terminated = true;
            }
            this.sessionBuffer.flush();
        }
    }
}

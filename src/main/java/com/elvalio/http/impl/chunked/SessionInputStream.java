/*
 * Exposes a SessionInputBuffer as a plain InputStream and passes reads straight through to it.
 * close only sets a local flag, so the buffer itself stays open. After close, reads return -1
 * without touching the buffer.
 */
package com.elvalio.http.impl.chunked;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.io.BufferInfo;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.util.Args;

public final class SessionInputStream
extends InputStream {
    private boolean closed;
    private final SessionInputBuffer sessionBuffer;

    public SessionInputStream(SessionInputBuffer sessionBuffer) {
        this.closed = false;
        this.sessionBuffer = Args.notNull(sessionBuffer, "Session input buffer");
    }

    @Override
    public final int available() {
        int available = 0;
        SessionInputBuffer buffer = this.sessionBuffer;
        // Only buffers that also implement BufferInfo can report how many bytes they hold; for any
        // other buffer available returns 0.
        if (buffer instanceof BufferInfo) {
            available = ((BufferInfo) buffer).length();
        }
        return available;
    }

    @Override
    public final void close() {
        this.closed = true;
    }

    @Override
    public final int read() throws IOException {
        if (this.closed) {
            return -1;
        }
        return this.sessionBuffer.read();
    }

    @Override
    public final int read(byte[] data, int offset, int length) throws IOException {
        if (this.closed) {
            return -1;
        }
        return this.sessionBuffer.read(data, offset, length);
    }
}

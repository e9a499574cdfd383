/*
 * Stand-in for the reading engine's Java API (com.zaltero.general): a stream over a byte buffer,
 * read from the given offset.
 */
package com.zaltero.general;

import java.util.Arrays;

public class BufferFileRead extends FileRead {
    private final byte[] buffer;
    private final int offset;

    public BufferFileRead(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    @Override
    byte[] readAll() {
        return Arrays.copyOfRange(buffer, offset, buffer.length);
    }
}

/*
 * Wraps an input stream, counts the bytes that pass through its reads and skips, and decodes
 * fixed-size numbers from it in a chosen byte order. readShort and readInt fill the shared 8-byte
 * array through readFully. They then rewind the ByteBuffer view over that same array and decode it
 * using the order set by setByteOrder, which is big-endian unless changed. readUnsignedInt widens
 * readInt's result to a non-negative long.
 */
package unnamed;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class ByteOrderInputStream extends FilterInputStream {

    /**
     * Running total of consumed bytes; a read that returns -1 at end of stream adds nothing.
     */
    int bytesRead = 0;
    private final byte[] buffer = new byte[8];
    /**
     * Wraps the same array as buffer, so bytes read into buffer are decoded without copying.
     */
    final ByteBuffer byteBuffer;

    protected ByteOrderInputStream(InputStream inputStream) {
        super(inputStream);
        byteBuffer = ByteBuffer.wrap(buffer);
    }

    public int read(byte[] buffer) throws IOException {
        int readBytes = this.in.read(buffer);
        this.bytesRead += readBytes >= 0 ? readBytes : 0;
        return readBytes;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int readBytes = this.in.read(buffer, offset, length);
        this.bytesRead += readBytes >= 0 ? readBytes : 0;
        return readBytes;
    }

    public int read() throws IOException {
        int readBytes = this.in.read();
        this.bytesRead += readBytes >= 0 ? 1 : 0;
        return readBytes;
    }

    public long skip(long j) throws IOException {
        long skipBytes = this.in.skip(j);
        this.bytesRead += (int) skipBytes;
        return skipBytes;
    }

    /**
     * Makes a single read call, so it throws EOFException whenever that one call returns fewer
     * than length bytes, including -1 at end of stream.
     */
    public final void readFully(byte[] buffer, int length) throws IOException {
        int readBytes = read(buffer, 0, length);
        if (readBytes != length) {
            throw new EOFException();
        }
    }

    public final void setByteOrder(ByteOrder byteOrder) {
        this.byteBuffer.order(byteOrder);
    }

    public final short readShort() throws IOException {
        short shortValue;
        readFully(this.buffer, 2);
        ((Buffer) this.byteBuffer).rewind();
        shortValue = this.byteBuffer.getShort();
        return shortValue;
    }

    public final int readInt() throws IOException {
        int intValue = 0;
        readFully(this.buffer, 4);
        ((Buffer) this.byteBuffer).rewind();
        intValue = this.byteBuffer.getInt();
        return intValue;
    }

    public final long readUnsignedInt() throws IOException {
        // Masks to the low 32 bits, so a stored int of -1 becomes 4294967295.
        return ((long) readInt()) & 4294967295L;
    }
}

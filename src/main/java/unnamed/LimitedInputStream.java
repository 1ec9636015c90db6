/*
 * Wraps a stream so that, after mark, reads, skips and available stay within the mark's read
 * limit. Once that many bytes are consumed, the stream reports end of data until reset.
 * Integer.MIN_VALUE in limit means no mark is active, and every call passes straight through.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {

    private int limit;

    public LimitedInputStream(InputStream in) {
        super(in);
        this.limit = Integer.MIN_VALUE;
    }

    @Override
    public final void mark(int readLimit) {
        super.mark(readLimit);
        // The read limit given to the wrapped stream doubles as the byte budget that later calls
        // count down.
        this.limit = readLimit;
    }

    @Override
    public final int read() throws IOException {
        int result;
        if (clampToLimit(1) == -1) {
            result = -1;
        } else {
            result = super.read();
            consumeLimit(1);
        }
        return result;
    }

    @Override
    public final int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int numBytes = -1;
        int numRead = (int) clampToLimit(byteCount);
        if (numRead != -1) {
            numBytes = super.read(buffer, byteOffset, numRead);
            consumeLimit(numBytes);
        }
        return numBytes;
    }

    @Override
    public final void reset() throws IOException {
        super.reset();
        this.limit = Integer.MIN_VALUE;
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        long numBytes = -1;
        long numToSkip = clampToLimit(byteCount);
        if (numToSkip != -1) {
            numBytes = super.skip(numToSkip);
            consumeLimit(numBytes);
        }
        return numBytes;
    }

    @Override
    public final int available() throws IOException {
        return this.limit == Integer.MIN_VALUE ? super.available() : Math.min(this.limit, super.available());
    }

    /**
     * Returns -1 when the budget is used up, otherwise the request cut to what remains: with 10
     * left, a request for 64 becomes 10.
     */
    private long clampToLimit(long numBytes) {
        if (this.limit == 0) {
            numBytes = -1L;
        } else if (this.limit != Integer.MIN_VALUE && numBytes > (long) this.limit) {
            numBytes = (long) this.limit;
        }
        return numBytes;
    }

    private void consumeLimit(long numBytes) {
        // A -1 from the wrapped stream means end of data, so the budget is left unchanged.
        if (this.limit != Integer.MIN_VALUE && numBytes != -1L) {
            this.limit = (int) (this.limit - numBytes);
        }
    }
}

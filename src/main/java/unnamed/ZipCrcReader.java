/*
 * Computes a CRC32 over the central directory of a zip file, which fingerprints the archive's list
 * of entries. computeCrc opens the file and finds the end-of-central-directory record to learn the
 * directory's size and offset. It then checksums exactly those bytes, and the file is closed even
 * when parsing fails.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipCrcReader {

    static long computeCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            CentralDirectory dir = findEndOfCentralDirectory(raf);
            return computeCentralCrc(raf, dir);

        } finally {
            raf.close();
        }
    }

    private static CentralDirectory findEndOfCentralDirectory(RandomAccessFile in) throws IOException, ZipException {

        // 22 bytes is the length of an end record with no comment, so the scan starts at the last
        // place such a record could begin.
        long scanOffset = in.length() - 22;

        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + in.length());
        }

        // The archive comment adds at most 65535 bytes, so the backward scan gives up after about
        // 64 KiB or at the start of the file.
        long stopOffset = scanOffset - 65536;

        if (stopOffset < 0) {
            stopOffset = 0;
        }

        // readInt reads big-endian while zip fields are little-endian, so the expected signature
        // is byte-reversed once instead of reversing every read.
        final int endSig = Integer.reverseBytes(101010256);

        for (; ; ) {
            in.seek(scanOffset);
            if (in.readInt() == endSig) {
                break;
            }
            scanOffset--;
            if (scanOffset < stopOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }

        // Skips the four 2-byte disk and entry-count fields that come before the directory size.
        in.skipBytes(2);
        in.skipBytes(2);
        in.skipBytes(2);
        in.skipBytes(2);

        final CentralDirectory dir = new CentralDirectory();
        // Little-endian 32-bit values, masked so that sizes and offsets above 2 GiB stay positive.
        dir.centralDirSize = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
        dir.centralDirOffset = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;

        return dir;
    }


    private static long computeCentralCrc(RandomAccessFile in, CentralDirectory dir) throws IOException {
        final CRC32 crc = new CRC32();
        long size = dir.centralDirSize;
        in.seek(dir.centralDirOffset);

        // Reads in chunks of up to 16384 bytes until the size is used up or the file ends. For a
        // 40000-byte directory that is 16384, 16384, then 7232.
        int readSize = (int) Math.min(16384, size);
        byte[] buffer = new byte[16384];
        int v = in.read(buffer, 0, readSize);

        while (v != -1) {
            crc.update(buffer, 0, v);

            size -= v;
            if (size == 0) {
                break;
            }

            readSize = (int) Math.min(buffer.length, size);
            v = in.read(buffer, 0, readSize);
        }

        return crc.getValue();
    }

    static final class CentralDirectory {
        long centralDirOffset;
        long centralDirSize;
    }
}

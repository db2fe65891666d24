/*
 * Checks Glide's ImageHeaderParserUtils against two small signature parsers. The stream,
 * ByteBuffer and ParcelFileDescriptorRewinder overloads of getType and getOrientation ask the
 * parsers in list order and return the first answer that is not UNKNOWN or -1. The tests also
 * require that each parser sees the data from its first byte, and that a null input gives UNKNOWN
 * or -1.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParserUtilsTest {
    /**
     * Signature bytes followed by one trailing byte, 6, which SignatureParser reports as the
     * orientation.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 6};
    /**
     * Same layout: two signature bytes, then 3 as the orientation byte.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 3};

    /** A caller's parser: it knows one signature, and takes the byte after it as the orientation. */
    static final class SignatureParser implements ImageHeaderParser {
        private final byte[] signature;
        private final ImageType type;

        SignatureParser(ImageType type, byte... signature) {
            this.type = type;
            this.signature = signature;
        }

        private boolean matches(InputStream in) throws IOException {
            byte[] head = new byte[signature.length];
            // Matches only when a full signature's worth of bytes is read and equals the
            // signature; a short read counts as no match. The read consumes those bytes, so a
            // later reader of the same stream starts after them.
            return in.read(head) == head.length && Arrays.equals(head, signature);
        }

        @Override
        public ImageType getType(InputStream in) throws IOException {
            return matches(in) ? type : ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer buffer) {
            // Math.min keeps get from underflowing a short buffer; a shorter head can never equal
            // the signature, so {1, 2} against the four-byte PNG signature gives UNKNOWN.
            // duplicate() leaves the caller's buffer position where it was for the next parser.
            byte[] head = new byte[Math.min(signature.length, buffer.remaining())];
            buffer.duplicate().get(head);
            return Arrays.equals(head, signature) ? type : ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream in, ArrayPool arrayPool) throws IOException {
            // After a match the stream stands on the byte after the signature, so for the PNG
            // array read returns 6.
            return matches(in) ? in.read() : -1;
        }
    }

    /**
     * JPEG comes first and PNG second; the later tests depend on which parser is asked first.
     */
    private static final List<ImageHeaderParser> PARSERS = Arrays.asList(
            new SignatureParser(ImageType.JPEG, (byte) 0xFF, (byte) 0xD8),
            new SignatureParser(ImageType.PNG, (byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G'));

    /**
     * Writes the bytes to a temporary file that is deleted when the JVM exits.
     */
    private static File file(byte[] bytes) throws IOException {
        File file = File.createTempFile("image", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void callerGetsTheTypeOfAnImageFile() throws IOException {
        try (InputStream in = new FileInputStream(file(PNG))) {
            assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(PARSERS, in, new ArrayPool()));
        }
    }

    @Test
    public void firstParserThatKnowsWinsOnARewoundStream() throws IOException {
        ArrayPool pool = new ArrayPool();
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(PARSERS, new ByteArrayInputStream(JPEG), pool));
        List<ImageHeaderParser> bothKnowPng = Arrays.asList(new SignatureParser(ImageType.WEBP, (byte) 0x89), PARSERS.get(1));
        // The WEBP parser's one-byte signature also matches the PNG array's first byte. Being
        // first in the list, its answer wins, even though the PNG parser would also match.
        assertEquals(ImageType.WEBP, ImageHeaderParserUtils.getType(bothKnowPng, new ByteArrayInputStream(PNG), pool));
        // The JPEG parser reads two bytes and fails, so the PNG parser only matches and reads 6 if
        // the stream is given to it from its start again.
        assertEquals(6, ImageHeaderParserUtils.getOrientation(PARSERS, new FileInputStream(file(PNG)), pool));
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(PARSERS, ByteBuffer.wrap(PNG)));
        // {1, 2} equals neither the two-byte JPEG signature nor the longer PNG one, so every
        // parser says UNKNOWN.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(PARSERS, ByteBuffer.wrap(new byte[] {1, 2})));
    }

    @Test
    public void nullImageIsUnknown() throws IOException {
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(PARSERS, (InputStream) null, new ArrayPool()));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(PARSERS, (ByteBuffer) null));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(PARSERS, (InputStream) null, new ArrayPool()));
    }

    @Test
    public void fileDescriptorIsReadFromTheStartForEachParser() throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file(PNG), ParcelFileDescriptor.MODE_READ_ONLY);
        // A second stream on the same descriptor shares its file offset, so this read leaves the
        // offset past the first byte; the rewinder must still give each parser the file from
        // offset zero.
        assertEquals(0x89, new FileInputStream(descriptor.getFileDescriptor()).read());
        ParcelFileDescriptorRewinder rewinder = new ParcelFileDescriptorRewinder(descriptor);
        ArrayPool pool = new ArrayPool();
        // PNG is asked first here, so the order is the reverse of PARSERS.
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(Arrays.asList(PARSERS.get(1), PARSERS.get(0)), rewinder, pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(PARSERS, rewinder, pool));
        // With only the JPEG parser, even a fully rewound PNG file gives UNKNOWN.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(Collections.singletonList(PARSERS.get(0)), rewinder, pool));
    }
}

/*
 * Asks each image header parser in turn for an image's EXIF orientation or its format, reading
 * from an InputStream, a ByteBuffer or a rewindable file descriptor. Each public method wraps its
 * source in a small reader callback that runs one parser and then puts the source back at its
 * start. The shared loops getOrientationInternal and getTypeInternal call that callback once per
 * parser and return the first answer that isn't the "unknown" value (-1 or UNKNOWN). Every parser
 * reads from the start, so the rewind after each attempt is what lets later parsers see the same
 * bytes.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ImageHeaderParserUtils {
    /**
     * A null stream returns -1 without consulting any parser, the same value the loop uses when no
     * parser knew the answer.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Rewinding between parsers needs mark/reset, so a stream that can't mark is wrapped in a
        // RecyclableBufferedInputStream whose buffer comes from arrayPool.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        final InputStream markedStream = inputStream;
        // The mark limit of 5242880 bytes (5 MiB) bounds how far one parser may read and still be
        // rewound; under the InputStream contract, reading past it lets reset fail with an
        // IOException.
        markedStream.mark(5242880);
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(markedStream, arrayPool);
                } finally {
                    // The reset runs in finally, so the stream is back at the mark even when the
                    // parser throws. The exception still propagates and ends the loop.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * A file descriptor can't be marked, so each parser gets a fresh buffered stream. That stream
     * is opened on the descriptor after rewindAndGet has moved it back to the start.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder descriptor, final ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                InputStream inputStream = null;
                int orientation;
                try {
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(descriptor.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = parser.getOrientation(inputStream, arrayPool);
                } catch (Throwable error) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    descriptor.rewindAndGet();
                    throw error;
                }
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                // Rewinding again after the close leaves the descriptor at its start for the next
                // parser or for the caller.
                descriptor.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Parsers are tried in list order. For example, with three parsers answering -1, 6 and 3, the
     * loop returns 6 at the second and never calls the third; an empty list returns -1.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader orientationParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = orientationParser.getOrientationAndRewind(list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    public static ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        final InputStream markedStream = inputStream;
        markedStream.mark(5242880);
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * This overload has no rewind step: every parser receives the same buffer object, so any
     * position it moves is left as the parser leaves it.
     */
    public static ImageType getType(List<ImageHeaderParser> list, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    public static ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder descriptor, final ArrayPool arrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                InputStream inputStream = null;
                ImageType type;
                try {
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(descriptor.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = parser.getType(inputStream);
                } catch (Throwable error) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    descriptor.rewindAndGet();
                    throw error;
                }
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                descriptor.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * Uses the same first-answer rule as getOrientationInternal; an empty list, or parsers that
     * all answer UNKNOWN, gives UNKNOWN.
     */
    private static ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader typeParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType parse = typeParser.getTypeAndRewind(list.get(i));
            if (parse != ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * An implementation must leave its source back at the start after one parser has run, whatever
     * the outcome.
     */
    private interface OrientationReader {
        int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
    }

    private interface TypeReader {
        ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
    }
}

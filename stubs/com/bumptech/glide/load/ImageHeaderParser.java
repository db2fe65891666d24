package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Stand-in for Glide's ImageHeaderParser, which is not served here: what a caller's parser
 * answers for ImageHeaderParserUtils.
 */
public interface ImageHeaderParser {
    /**
     * Glide's enum also has alpha variants such as PNG_A and WEBP_A.
     */
    enum ImageType {
        GIF, JPEG, PNG, WEBP, UNKNOWN
    }

    ImageType getType(InputStream inputStream) throws IOException;

    ImageType getType(ByteBuffer buffer) throws IOException;

    /** The EXIF orientation, or -1 when this parser can't tell. */
    int getOrientation(InputStream inputStream, ArrayPool arrayPool) throws IOException;
}

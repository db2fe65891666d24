package com.bumptech.glide.load.resource.bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Stand-in for Glide's recyclable buffered stream, which is not served here: a buffered stream
 * that supports mark and reset, with its buffer taken from the array pool and given back on close.
 */
public class RecyclableBufferedInputStream extends BufferedInputStream {
    /**
     * Glide's stream also offers release() and fixMarkLimit(); this stub has neither.
     */
    private final ArrayPool arrayPool;

    public RecyclableBufferedInputStream(InputStream in, ArrayPool arrayPool) {
        super(in, 1);
        this.arrayPool = arrayPool;
        buf = arrayPool.get(64 * 1024);
    }

    @Override
    public void close() throws IOException {
        byte[] buffer = buf;
        super.close();
        if (buffer != null) {
            arrayPool.put(buffer);
        }
    }
}

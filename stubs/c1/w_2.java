package c1;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import w0.b_2;

/**
 * Stand-in for Glide's recyclable buffered stream, which is not served here: a buffered stream
 * that supports mark and reset, with its buffer taken from the array pool and given back on close.
 */
public class w_2 extends BufferedInputStream {
    private final b_2 arrayPool;

    public w_2(InputStream in, b_2 arrayPool) {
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

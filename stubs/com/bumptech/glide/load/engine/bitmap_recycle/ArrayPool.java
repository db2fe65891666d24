package com.bumptech.glide.load.engine.bitmap_recycle;

import java.util.ArrayDeque;

/**
 * Stand-in for Glide's byte array pool, which is not served here: it keeps the arrays given back
 * to it and hands them out again.
 */
public class ArrayPool {
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public synchronized byte[] get(int size) {
        for (byte[] array : free) {
            if (array.length >= size) {
                free.remove(array);
                return array;
            }
        }
        return new byte[size];
    }

    /**
     * Unlike Glide's LruArrayPool, nothing caps or evicts what this pool keeps.
     */
    public synchronized void put(byte[] array) {
        free.push(array);
    }
}

/*
 * Glide's class also implements DataRewinder with cleanup() and a static isSupported(); this stub
 * has neither.
 */
package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for Glide's file descriptor rewinder, which is not served here: it holds a
 * ParcelFileDescriptor and rewinds it to the file's start. On this JVM host, closing a
 * FileInputStream over the descriptor closes it too, so a closed one is reopened first.
 */
public class ParcelFileDescriptorRewinder {
    private ParcelFileDescriptor descriptor;

    public ParcelFileDescriptorRewinder(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ParcelFileDescriptor rewindAndGet() throws IOException {
        if (!descriptor.getFileDescriptor().valid()) {
            descriptor = descriptor.dup();
        }
        new FileInputStream(descriptor.getFileDescriptor()).getChannel().position(0);
        return descriptor;
    }
}

package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Stand-in for Glide's image loading, which is not served here with what it needs:
 * with(..).load(..).into(view) hands the download and the decoding to Volley's ImageRequest on one
 * shared queue and sets the bitmap on the view.
 */
public final class Glide {
    private static RequestQueue queue;

    private final Context context;
    private String url;

    private Glide(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide load(Uri uri) {
        return load(String.valueOf(uri));
    }

    public void into(final ImageView view) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        // Earlier requests for the same view are not cancelled here, so a slower one can overwrite
        // a newer image; Glide cancels them.
        queue.add(new ImageRequest(url, view::setImageBitmap, 0, 0, view.getScaleType(),
                Bitmap.Config.ARGB_8888, error -> { }));
    }
}

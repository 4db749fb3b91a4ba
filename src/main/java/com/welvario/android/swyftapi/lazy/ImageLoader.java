package com.welvario.android.swyftapi.lazy;

import android.content.Context;

/**
 * Loader object the screens create for their images. Pictures themselves are fetched through
 * Glide; this object only ties the loader to the application context.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }
}

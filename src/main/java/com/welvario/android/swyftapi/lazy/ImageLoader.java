package com.welvario.android.swyftapi.lazy;

import android.content.Context;

/**
 * Loader object the screens create for their images. Pictures themselves are fetched through
 * Glide; no screen calls anything on this object.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }
}

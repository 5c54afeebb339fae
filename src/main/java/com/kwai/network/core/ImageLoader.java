/*
 * Declares the callback that is told when an image load fails.
 */
package com.kwai.network.core;

import android.graphics.drawable.Drawable;

/** The image loader's callbacks. */
public interface ImageLoader {
    interface Callback {
        void onLoadFailed(Exception e, Drawable errorDrawable);
    }
}

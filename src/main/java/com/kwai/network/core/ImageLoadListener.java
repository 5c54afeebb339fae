/*
 * Redeclares onLoadFailed from ImageLoader.Callback, marking the error drawable nullable.
 */
package com.kwai.network.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface ImageLoadListener extends ImageLoader.Callback {
    @Override
    void onLoadFailed(Exception e, @Nullable Drawable errorDrawable);
}

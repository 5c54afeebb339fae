package com.tp.adx.sdk.util;

import android.graphics.Bitmap;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class ImageLoader {
    public interface ImageLoaderListener {
        void onFail(String url, String error);

        void onSuccess(String url, Bitmap bitmap);
    }
}

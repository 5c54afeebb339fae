package com.tp.adx.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class BitmapUtil {
    /** A softened copy: the bitmap scaled down and back up. */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        int w = Math.max(1, bitmap.getWidth() / 8);
        int h = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}

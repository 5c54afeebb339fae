/*
 * A native ad. registerViewForInteraction wires the host's container and click views to a
 * listener, getMediaView and getNativeAdView build views from a Context, and destroy ends the ad.
 */
package io.carty.bidad.sdk.openapi.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.carty.bidad.sdk.openapi.nativead.CTNativeAdListener;

import java.util.List;

public interface ICTNative extends ICTAd {
    void registerViewForInteraction(ViewGroup viewGroup, List<View> clickViews, CTNativeAdListener listener);

    void destroy();

    View getMediaView(Context context);

    View getNativeAdView(Context context, CTNativeAdListener listener);
}

/*
 * Every method is empty and ignores its arguments, so each call returns at once. Behaviour added
 * here reaches every caller that forwards a video event.
 */
package video;

import io.carty.bidad.sdk.openapi.CTBaseAd;

/**
 * Where the providers hand their ads' video events (the SDK listener and the ad). Nothing in this
 * program acts on a video event, so they end here.
 */
public class VideoEventHelper {
    public static void onVideoPlay(Object source, CTBaseAd ad) {
    }

    public static void onVideoPause(Object source, CTBaseAd ad) {
    }

    public static void onVideoMute(Object source, CTBaseAd ad) {
    }

    public static void onVideoUnmute(Object source, CTBaseAd ad) {
    }

    public static void onVideoComplete(Object source, CTBaseAd ad) {
    }
}

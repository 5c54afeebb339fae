/*
 * Turns playback-position messages into ad playback events for a CTMediaView. Each message's what
 * field is taken as the current position and stored on the view; when positive, it drives start,
 * progress and quartile notifications. Notifications go both to the view's OM SDK MediaEvents
 * session and to its PlaybackListener. Once-only flags on the view keep start and each quartile
 * from repeating, and handling runs on whatever Looper the constructor receives.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iab.omid.library.cartyio.adsession.media.MediaEvents;

import io.carty.bidad.sdk.AdAssets;
import io.carty.bidad.sdk.SdkLogger;

public final class PlaybackHandler extends Handler {
    public final CTMediaView view;

    public PlaybackHandler(CTMediaView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public final void handleMessage(Message message) {
        CTMediaView view = this.view;
        int msg = message.what;
        // The position is stored even when it is zero or negative; only positive values go on to
        // update progress and fire events.
        view.currentPosition = msg;
        if (msg > 0) {
            AdAssets adAssets = this.view.adAssets;
            if (adAssets != null) {
                adAssets.currentProgress = msg;
            }
            // Start fires once, on the first positive position, and is skipped if the view is
            // already marked ended. Because started is set before MediaEvents is called, a failing
            // start call is not retried.
            if (!this.view.started && !this.view.ended) {
                this.view.started = true;
                this.view.paused = false;
                try {
                    if (view.mediaEvents != null) {
                        MediaEvents mediaEvent = view.mediaEvents;
                        float duration = view.player.getDuration();
                        // The volume reported to MediaEvents is 0 when muted and 1 otherwise.
                        float volume = view.muted ? 0.0F : 1.0F;
                        mediaEvent.start(duration, volume);
                    }
                } catch (Throwable throwable) {
                    // MediaEvents failures are swallowed and logged only when SdkLogger is
                    // enabled, so the listener callback below still runs.
                    final String errorMsg = throwable.getMessage();
                    if (SdkLogger.isEnabled()) {
                        Log.e("mediaEvents error:", errorMsg);
                    }
                }

                PlaybackListener playbackListener = this.view.playbackListener;
                if (playbackListener != null) {
                    playbackListener.onStart();
                }
            }

            PlaybackListener progressListener = this.view.playbackListener;
            if (progressListener != null) {
                progressListener.onProgress(view.currentPosition, view.totalDuration);
            }

            // The else-if chain reports at most one quartile per message. With thresholds 2500,
            // 5000 and 7500 and a first position of 8000, this message sends 25, the next sends 50
            // and the one after sends 75.
            if (!view.firstQuartileSent && view.currentPosition >= view.firstQuartileTime) {
                view.firstQuartileSent = true;
                try {
                    if (view.mediaEvents != null) {
                        view.mediaEvents.firstQuartile();
                    }
                } catch (Throwable throwable) {
                    final String errorMsg = throwable.getMessage();
                    if (SdkLogger.isEnabled()) {
                        Log.e("mediaEvents error:", errorMsg);
                    }
                }

                PlaybackListener playbackListener = this.view.playbackListener;
                if (playbackListener != null) {
                    playbackListener.onQuartile(25);
                }
            } else if (!this.view.midpointSent && this.view.currentPosition >= this.view.midpointTime) {
                this.view.midpointSent = true;
                try {
                    if (this.view.mediaEvents != null) {
                        this.view.mediaEvents.midpoint();
                    }
                } catch (Throwable throwable) {
                    final String errorMsg = throwable.getMessage();
                    if (SdkLogger.isEnabled()) {
                        Log.e("mediaEvents error:", errorMsg);
                    }
                }

                PlaybackListener playbackListener = this.view.playbackListener;
                if (playbackListener != null) {
                    playbackListener.onQuartile(50);
                }
            } else if (!this.view.thirdQuartileSent && this.view.currentPosition >= this.view.thirdQuartileTime) {
                this.view.thirdQuartileSent = true;
                try {
                    if (this.view.mediaEvents != null) {
                        this.view.mediaEvents.thirdQuartile();
                    }
                } catch (Throwable throwable) {
                    final String errorMsg = throwable.getMessage();
                    if (SdkLogger.isEnabled()) {
                        Log.e("mediaEvents error:", errorMsg);
                    }
                }

                PlaybackListener playbackListener = this.view.playbackListener;
                if (playbackListener != null) {
                    playbackListener.onQuartile(75);
                }
            }
        }
    }
}

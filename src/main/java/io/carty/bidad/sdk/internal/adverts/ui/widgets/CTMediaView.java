/*
 * Plays an ad video with MediaPlayer on a SurfaceView and turns playback into callbacks. prepare
 * opens the downloaded file, or the remote media URL when no file exists. The prepared, completion
 * and error listeners it installs set the flags that start, pause and release check. While the
 * video plays, a self-reposting ticker sends the current position to PlaybackHandler on the main
 * looper. Completion, pause, resume and errors reach the PlaybackListener directly, and completion
 * also reaches OM media events when those are set.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.iab.omid.library.cartyio.adsession.media.MediaEvents;

import io.carty.bidad.sdk.AdAssets;
import io.carty.bidad.sdk.AdEventTracker;
import io.carty.bidad.sdk.NativeAdInfo2;
import io.carty.bidad.sdk.SdkLogger;

/**
 * Plays an ad's video (the downloaded VAST media file, else its URL) on a SurfaceView. Every
 * 250 ms the position goes to PlaybackHandler, which sends the start and quartile events; the
 * end, pauses and errors go to the PlaybackListener.
 */
public class CTMediaView extends FrameLayout implements SurfaceHolder.Callback {
    public MediaPlayer player;
    public final SurfaceView surfaceView;
    /**
     * Bound to the main looper so both position messages and the ticker run on the UI thread.
     */
    public final PlaybackHandler handler = new PlaybackHandler(this, Looper.getMainLooper());
    public AdEventTracker tracker;
    public NativeAdInfo2 adInfo;
    public AdAssets adAssets;
    public MediaEvents mediaEvents;
    public PlaybackListener playbackListener;
    public int currentPosition;
    public int totalDuration;
    /**
     * Quartile positions in milliseconds, filled in once the player is prepared.
     */
    public int firstQuartileTime;
    public int midpointTime;
    public int thirdQuartileTime;
    public boolean firstQuartileSent;
    public boolean midpointSent;
    public boolean thirdQuartileSent;
    public boolean started;
    public boolean ended;
    public boolean paused;
    /**
     * Starts true, so a video plays muted unless setMute(false) is called.
     */
    public boolean muted = true;
    public boolean autoControl;
    public boolean playable;
    public boolean prepared;
    /**
     * Remembers a start request made before preparation finished, so the prepared listener starts
     * playback then.
     */
    public boolean startWhenPrepared;
    /**
     * Stops rescheduling itself once the player is gone, unprepared or no longer playing, so
     * completion or a pause stops the ticks.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                // The position in milliseconds is sent as the message's what code.
                handler.sendEmptyMessage(player.getCurrentPosition());
                handler.postDelayed(this, 250L);
            }
        }
    };

    public CTMediaView(Context context) {
        this(context, null);
    }

    public CTMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void bind(AdEventTracker tracker, NativeAdInfo2 adInfo) {
        this.tracker = tracker;
        this.adInfo = adInfo;
        this.adAssets = adInfo == null ? null : adInfo.ad;
        // Playable only if a local path or a media URL is available.
        playable = !TextUtils.isEmpty(source());
    }

    private String source() {
        if (adAssets == null) {
            return null;
        }
        // The downloaded file wins over the URL; an empty path falls back to streaming.
        return TextUtils.isEmpty(adAssets.getVideoPath()) ? adAssets.getMediaUrl() : adAssets.getVideoPath();
    }

    public void setOnPlayerListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    public void setMediaEvent(MediaEvents mediaEvents) {
        this.mediaEvents = mediaEvents;
    }

    public void setMute(boolean mute) {
        muted = mute;
        if (player != null) {
            // Volume is set on both channels: 0 for mute, 1 for full volume. Before a player
            // exists only the flag is stored, and the prepared listener applies it.
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
    }

    /** Opens the video; it starts once prepared when autoControl is set or start was asked for. */
    public void prepare() {
        // Does nothing when a player already exists or there is no source. Calling prepare twice
        // therefore never creates two players.
        if (player != null || TextUtils.isEmpty(source())) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(source());
            player.setOnPreparedListener(mp -> {
                prepared = true;
                // Quartiles come from the duration with integer division: 20000 ms gives 5000,
                // 10000 and 15000.
                totalDuration = mp.getDuration();
                firstQuartileTime = totalDuration / 4;
                midpointTime = totalDuration / 2;
                thirdQuartileTime = totalDuration * 3 / 4;
                setMute(muted);
                if (autoControl || startWhenPrepared) {
                    start();
                }
            });
            player.setOnCompletionListener(mp -> {
                ended = true;
                // Ticking stops at the end so no position arrives after the finish callback.
                handler.removeCallbacks(ticker);
                if (mediaEvents != null) {
                    mediaEvents.complete();
                }
                if (playbackListener != null) {
                    playbackListener.onFinish();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (playbackListener != null) {
                    playbackListener.onError("media error " + what + "/" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and onFinish.
                return true;
            });
            // If the surface is not ready yet, surfaceCreated attaches it later.
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                player.setDisplay(surfaceView.getHolder());
            }
            player.prepareAsync();
        } catch (Exception e) {
            // A bad data source or state is reported once through onError, and the player object
            // is left unprepared.
            SdkLogger.log("CTMediaView prepare error:" + e);
            if (playbackListener != null) {
                playbackListener.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void start() {
        // With no player, start creates one and marks it to start when prepared.
        if (player == null) {
            startWhenPrepared = true;
            prepare();
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        // Captured before paused is cleared, so onResume fires only for a restart after pause and
        // not for the first start.
        boolean resumed = paused;
        player.start();
        paused = false;
        // Ticking restarts on every start, because pause removed it.
        handler.post(ticker);
        if (resumed && playbackListener != null) {
            playbackListener.onResume();
        }
    }

    public void pause() {
        // Only a prepared, playing player is paused. Only then does paused become true and onPause
        // fire.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            paused = true;
            handler.removeCallbacks(ticker);
            if (playbackListener != null) {
                playbackListener.onPause();
            }
        }
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            // After release, player is null and prepared is false, so a later start prepares a new
            // player from scratch.
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is detached so the player never draws to a destroyed surface; playback
        // continues without a display.
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only views under autoControl pause themselves when removed from the window; the others
        // leave that to their owner.
        if (autoControl) {
            pause();
        }
    }
}

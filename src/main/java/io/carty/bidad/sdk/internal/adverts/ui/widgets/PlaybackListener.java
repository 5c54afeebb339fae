/*
 * Callbacks for ad video playback; PlaybackHandler calls onStart, onProgress with position and
 * total, and onQuartile with 25, 50 or 75.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

public interface PlaybackListener {
    public void onStart();

    public void onProgress(int current, int total);

    public void onFinish();

    public void onQuartile(int quartile);

    public void onError(String errorMsg);

    public void onClose();

    public void onPause();

    public void onResume();
}

/*
 * Runs one countdown step on the owning view each time the main handler fires it. It reposts
 * itself a second later while time remains and ends the countdown once the time reaches zero.
 */
package io.carty.bidad.sdk;

import android.widget.TextView;

/**
 * Ticks the countdown once per second.
 */
public final class CountdownTask implements Runnable {

    /**
     * count down view
     */
    public final CountdownAdView owner;

    /**
     * Creates the task for the given view.
     *
     * @param owner count down view
     */
    public CountdownTask(CountdownAdView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The count drops before it is shown, so with skipTime 5 the ticks show 4s, 3s, 2s and 1s,
        // and the fifth tick ends the countdown.
        owner.skipTime--;
        if (owner.skipTime > 0) {
            TextView countdownText = owner.countdownText;
            if (countdownText != null) {
                countdownText.setText(owner.skipTime + "s");
            }
            if (owner.listener != null) {
                SdkLogger.log(owner.listener.logPrefix + " onCountdown progress:" + owner.skipTime,
                        owner.listener.logTag);
            }
            AppExecutors executors = AppExecutors.getInstance();
            if (owner.ticker != null) {
                executors.mainHandler.postDelayed(owner.ticker, 1000L);
            }
        } else {
            // At zero, autoClose finishes the view at once; otherwise showClose hides the skip
            // area and waits for a close click.
            if (owner.autoClose) {
                owner.finish();
            } else {
                owner.showClose();
            }
        }
    }

}

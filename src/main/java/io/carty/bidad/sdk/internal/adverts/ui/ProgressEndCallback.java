/*
 * Forwards widget events of the full-screen ad to the activity that created it.
 */
package io.carty.bidad.sdk.internal.adverts.ui;

import io.carty.bidad.sdk.internal.adverts.ui.widgets.Marker;

/**
 * Hands clicks of the full-screen ad's widgets (progress bar, app detail card) to its activity.
 */
public class ProgressEndCallback implements Marker {
    /**
     * A strong reference, so this object must not outlive its activity.
     */
    public final CTFullScreenAdActivity activity;

    public ProgressEndCallback(CTFullScreenAdActivity activity) {
        this.activity = activity;
    }
}

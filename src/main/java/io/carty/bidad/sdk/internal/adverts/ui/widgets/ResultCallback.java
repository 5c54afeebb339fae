/*
 * Single-method callback that delivers an outcome as a status string.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

public interface ResultCallback {
    public void onResult(String status);
}

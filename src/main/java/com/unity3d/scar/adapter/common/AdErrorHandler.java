/*
 * Has a single method, so a lambda can serve as the handler.
 */
package com.unity3d.scar.adapter.common;

/**
 * Receives the errors that a SCAR adapter reports instead of throwing.
 */
public interface AdErrorHandler {
    void handleError(GmaAdError error);
}

package io.carty.bidad.sdk.openapi.nativead;

import io.carty.bidad.sdk.openapi.interfaces.ICTAdLoadListener;

/**
 * Native load callbacks only; nothing beyond ICTAdLoadListener.
 */
public interface CTNativeLoadListener extends ICTAdLoadListener {
}

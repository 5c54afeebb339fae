package io.carty.bidad.sdk.openapi.nativead;

import io.carty.bidad.sdk.openapi.interfaces.ICTAdListener;

/**
 * Native ad callbacks; nothing beyond ICTAdListener.
 */
public interface CTNativeAdListener extends ICTAdListener {
}

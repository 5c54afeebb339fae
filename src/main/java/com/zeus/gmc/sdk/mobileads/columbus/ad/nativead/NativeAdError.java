package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

/**
 * An error of a Columbus ad request (the error side of config.AdResult); a type only here, as the
 * requests that make one are not built.
 */
public class NativeAdError {
}

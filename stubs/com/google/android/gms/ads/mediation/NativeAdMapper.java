package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK's mapper of a network's native ad; a type only. */
public class NativeAdMapper {
}

package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK's configuration of one ad unit at initialization; a type only. */
public class MediationConfiguration {
}

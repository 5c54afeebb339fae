package com.anythink.nativead.api;

/** Stand-in for the TopOn SDK's native ad; a type only (the adapter loads no native ad). */
public class NativeAd {
}

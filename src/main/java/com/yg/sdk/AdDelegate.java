package com.yg.sdk;

/** The delegate the game hands to the older modules' init. */
public interface AdDelegate {
}

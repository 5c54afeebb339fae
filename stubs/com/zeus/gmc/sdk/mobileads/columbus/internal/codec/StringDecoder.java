package com.zeus.gmc.sdk.mobileads.columbus.internal.codec;

/**
 * Stand-in for the Columbus SDK's string codec. The strings it would reveal stay hidden in this
 * project, so decode hands its text back as it is: the code that registers for an action and the
 * code that checks it get the same value, but it is not the app store's plain action name.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }
}

/*
 * Immutable holder that pairs a text string with a boolean flag.
 */
package io.carty.bidad.sdk;

public final class TextFlagPair {

    public final String text;

    public final boolean enabled;

    public TextFlagPair(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}

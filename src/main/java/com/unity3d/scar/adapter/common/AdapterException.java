/*
 * Subclasses must supply the domain through getDomain.
 */
package com.unity3d.scar.adapter.common;

import java.util.Arrays;

/**
 * An adapter error: its description (or, without one, its code and arguments) and the domain of
 * the ad network it came from.
 */
public abstract class AdapterException extends Exception {
    public AdapterException(AdapterErrorCode code, String description, Object... errorArguments) {
        // Example: NO_AD_ERROR with a null description and arguments x and 3 gives the message
        // NO_AD_ERROR [x, 3].
        super(description != null ? description : code + " " + Arrays.toString(errorArguments));
    }

    public abstract String getDomain();
}

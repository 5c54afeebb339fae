package io.carty.bidad.sdk;

/**
 * Declares no members, so it can serve only as a type tag.
 */
public interface SdkMarker2 {
}

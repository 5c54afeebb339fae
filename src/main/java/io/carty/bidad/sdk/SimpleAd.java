/*
 * Declares a final HttpCallbackHelper subtype that adds no members of its own.
 */
package io.carty.bidad.sdk;

public final class SimpleAd extends HttpCallbackHelper {
}

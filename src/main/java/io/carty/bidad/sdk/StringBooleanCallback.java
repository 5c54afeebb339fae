/*
 * Callback contract that delivers a string result together with a success flag.
 */
package io.carty.bidad.sdk;

public interface StringBooleanCallback {
    void onResult(String result, boolean success);
}

/*
 * Immutable error value handed to load and show callbacks. toString prints both fields, for
 * example CTAdError{errorCode=3, errorMsg='x'}.
 */
package io.carty.bidad.sdk.openapi;

/**
 * A failed init, load or show: the SDK's error code and message.
 */
public class CTAdError {
    private final int errorCode;
    private final String errorMsg;

    public CTAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "CTAdError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}

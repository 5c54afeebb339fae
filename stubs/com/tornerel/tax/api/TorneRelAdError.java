package com.tornerel.tax.api;

/**
 * Stand-in for the TorneRel SDK's ad error: a code and a message.
 */
public class TorneRelAdError {
    private final int code;
    private final String message;

    public TorneRelAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

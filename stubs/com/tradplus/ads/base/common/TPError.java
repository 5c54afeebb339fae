package com.tradplus.ads.base.common;

/**
 * Stand-in for the TradPlus SDK's error value: a description plus the codes and message an
 * adapter sets.
 */
public class TPError {
    private final String description;
    private String errorCode;
    private String errorMessage;
    private String tpErrorCode;

    public TPError(String description) {
        this.description = description;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setTpErrorCode(String tpErrorCode) {
        this.tpErrorCode = tpErrorCode;
    }

    @Override
    public String toString() {
        return description + " (code " + tpErrorCode + ", network code " + errorCode + ": " + errorMessage + ")";
    }
}

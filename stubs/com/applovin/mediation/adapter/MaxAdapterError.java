package com.applovin.mediation.adapter;

/**
 * Stand-in for the AppLovin MAX SDK's adapter error: a MAX error code and message, and the code
 * and message the mediated network gave. NO_FILL (204) and AD_DISPLAY_FAILED (-4205) carry the
 * codes the adapters name; the others are this stand-in's own numbers.
 */
public class MaxAdapterError {
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-4205, "Ad Display Failed");
    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(-1, "Unspecified Error");
    public static final MaxAdapterError INVALID_LOAD_STATE = new MaxAdapterError(-2, "Invalid Load State");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(-3, "Timeout");

    private final int errorCode;
    private final String errorMessage;
    private final int mediatedNetworkErrorCode;
    private final String mediatedNetworkErrorMessage;

    private MaxAdapterError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, 0, "");
    }

    public MaxAdapterError(MaxAdapterError error, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        this(error.errorCode, error.errorMessage, mediatedNetworkErrorCode, mediatedNetworkErrorMessage);
    }

    public MaxAdapterError(int errorCode, String errorMessage, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
        this.mediatedNetworkErrorMessage = mediatedNetworkErrorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "MaxAdapterError(" + errorCode + " " + errorMessage + ", network " + mediatedNetworkErrorCode
                + " " + mediatedNetworkErrorMessage + ")";
    }
}

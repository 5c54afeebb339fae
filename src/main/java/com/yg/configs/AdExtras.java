package com.yg.configs;

/** What an ad event carries: the ad unit id and, for a failure, the error code and message. */
public class AdExtras {
    public String adUnitId;
    public int code;
    public String message;

    public AdExtras(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Leaves adUnitId null, and toString prints a null id as empty.
     */
    public AdExtras(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public AdExtras(String adUnitId, int code, String message) {
        this(adUnitId);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        String unitId = adUnitId == null ? "" : adUnitId;
        // Example: ("u1", 3, "no fill") gives "u1-3-no fill", ("u1") alone gives "u1", and (3, "no
        // fill") gives "-3-no fill".
        return message == null ? unitId : unitId + "-" + code + "-" + message;
    }
}

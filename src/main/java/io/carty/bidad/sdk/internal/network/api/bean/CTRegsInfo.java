/*
 * Copies the CTGlobalSettings privacy flags into the bid body at the moment newRegsInfo runs. A
 * later change in the settings only reaches requests through a new instance.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import io.carty.bidad.sdk.openapi.CTGlobalSettings;

import java.io.Serializable;

/**
 * The privacy regulations the host set in CTGlobalSettings (1 = applies).
 */
public class CTRegsInfo implements Serializable {
    private int coppa;
    private int gdpr;
    private int lgpd;
    private int us_privacy;

    public static CTRegsInfo newRegsInfo() {
        CTGlobalSettings settings = CTGlobalSettings.getInstance();
        CTRegsInfo regsInfo = new CTRegsInfo();
        regsInfo.coppa = settings.isCoppa() ? 1 : 0;
        regsInfo.gdpr = settings.isGdpr() ? 1 : 0;
        regsInfo.lgpd = settings.isLgpd() ? 1 : 0;
        // Example: isDoNotSell true gives us_privacy 1, and false gives 0.
        regsInfo.us_privacy = settings.isDoNotSell() ? 1 : 0;
        return regsInfo;
    }
}

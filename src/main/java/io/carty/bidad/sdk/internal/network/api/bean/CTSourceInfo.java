/*
 * Copies the mediation string from CTGlobalSettings when newSourceInfo runs. It is sent as it is,
 * null included, and a later change needs a new instance.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import io.carty.bidad.sdk.openapi.CTGlobalSettings;

import java.io.Serializable;

/**
 * Where the request comes from: the mediation the host set in CTGlobalSettings, if any.
 */
public class CTSourceInfo implements Serializable {
    private String mediation;

    public static CTSourceInfo newSourceInfo() {
        CTSourceInfo sourceInfo = new CTSourceInfo();
        sourceInfo.mediation = CTGlobalSettings.getInstance().getMediation();
        return sourceInfo;
    }
}

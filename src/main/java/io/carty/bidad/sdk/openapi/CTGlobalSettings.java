/*
 * Process-wide, mutable privacy and customization settings held in one lazily created singleton.
 * Callers change values through the setters or the public fields, and other SDK code reads them
 * when it needs them; for example CTSdkInfo.newSdkInfo copies externalUid and mediation each time
 * it builds a request block. Nothing here copies or validates the maps or strings passed in.
 */
package io.carty.bidad.sdk.openapi;

import java.util.Map;

public class CTGlobalSettings {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile CTGlobalSettings instance = null;

    public boolean coppa;
    public Map<String, Object> customSettings;
    public boolean doNotSell;
    public String externalUid;
    public boolean gdpr;
    public boolean lgpd;
    public String mediation;
    public Map<String, Map<String, Object>> placementCustomSettings;
    public boolean systemBrowser;

    /**
     * Defaults: system browser on, GDPR and LGPD flags on, COPPA and do-not-sell off; externalUid,
     * mediation and both maps start null.
     */
    public CTGlobalSettings() {
        this.systemBrowser = true;
        this.coppa = false;
        this.gdpr = true;
        this.doNotSell = false;
        this.lgpd = true;
    }

    public static CTGlobalSettings getInstance() {
        if (instance == null) {
            synchronized (CTGlobalSettings.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new CTGlobalSettings();
                }
            }
        }
        return instance;
    }

    public Map<String, Object> getCustomSettings() {
        return customSettings;
    }

    public String getExternalUid() {
        return externalUid;
    }

    public String getMediation() {
        return mediation;
    }

    public Map<String, Map<String, Object>> getPlacementCustomSettings() {
        return placementCustomSettings;
    }

    public boolean isCoppa() {
        return coppa;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public boolean isGdpr() {
        return gdpr;
    }

    public boolean isLgpd() {
        return lgpd;
    }

    public boolean isSystemBrowser() {
        return systemBrowser;
    }

    public void setCoppa(boolean coppa) {
        this.coppa = coppa;
    }

    public void setCustomSettings(final Map<String, Object> customSettings) {
        this.customSettings = customSettings;
    }

    public void setDoNotSell(final boolean doNotSell) {
        this.doNotSell = doNotSell;
    }

    public void setExternalUid(final String externalUid) {
        this.externalUid = externalUid;
    }

    public void setGdpr(final boolean gdpr) {
        this.gdpr = gdpr;
    }

    public void setLgpd(boolean lgpd) {
        this.lgpd = lgpd;
    }

    public void setMediation(final String mediation) {
        this.mediation = mediation;
    }

    public void setPlacementCustomSettings(Map<String, Map<String, Object>> placementCustomSettings) {
        this.placementCustomSettings = placementCustomSettings;
    }

    public void setSystemBrowser(boolean systemBrowser) {
        this.systemBrowser = systemBrowser;
    }
}

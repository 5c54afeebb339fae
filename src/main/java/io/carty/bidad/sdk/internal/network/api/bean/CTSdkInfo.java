/*
 * Builds the device and SDK identity block that Gson serializes under the JSON keys given in each
 * @SerializedName. newSdkInfo fills a fresh instance from AppInfo, CTGlobalSettings and a
 * persisted SDK uid, so each call is a snapshot: later changes to the app id, external uid or
 * mediation do not reach objects already built.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.carty.bidad.sdk.AppInfo;
import io.carty.bidad.sdk.PrefsStore;
import io.carty.bidad.sdk.openapi.CTGlobalSettings;

import java.io.Serializable;
import java.util.UUID;

public class CTSdkInfo implements Serializable {
    @SerializedName("os")
    private int os;

    @SerializedName("sdkv")
    private String sdkv;

    @SerializedName("app_uid")
    private String app_uid;

    @SerializedName("sdk_uid")
    private String sdk_uid;

    @SerializedName("external_uid")
    private String external_uid;

    @SerializedName("mediation")
    private String mediation;

    /**
     * os starts at 1 for every instance, including ones Gson creates through this no-arg
     * constructor, and only setOs changes it.
     */
    public CTSdkInfo() {
        this.os = 1;
    }

    public static CTSdkInfo newSdkInfo() {
        CTSdkInfo sdkInfo = new CTSdkInfo();
        sdkInfo.setApp_uid(AppInfo.getInstance().appId);
        // Same literal that CTAdSdk.getSdkVersionName returns; the two have to change together.
        sdkInfo.setSdkv("1.3.2");
        String sdkUid;
        // Reuse the cached or persisted SDK uid, otherwise create and persist a new one
        synchronized (AppInfo.getInstance()) {
            if (!TextUtils.isEmpty(AppInfo.sdkUid)) {
                sdkUid = AppInfo.sdkUid;
            } else {
                String stored = "";
                SharedPreferences preferences = PrefsStore.getInstance().prefs;
                if (preferences != null) {
                    stored = preferences.getString("Y3Rfa2V5X3Nka191aWQ=", "");
                }
                AppInfo.sdkUid = stored;
                // On a first run both the cached field and the preferences are empty, so a random
                // UUID is made and stored, and a later process reads that stored value back
                // instead of creating a new one. When prefs is null, stored stays empty and this
                // branch runs as well.
                if (TextUtils.isEmpty(stored)) {
                    AppInfo.sdkUid = UUID.randomUUID().toString();
                    PrefsStore.getInstance().putString("Y3Rfa2V5X3Nka191aWQ=", AppInfo.sdkUid);
                }
                sdkUid = AppInfo.sdkUid;
            }
        }
        sdkInfo.setSdk_uid(sdkUid);
        // Both values are read from the CTGlobalSettings singleton at call time and are null if
        // they were never set.
        sdkInfo.setExternal_uid(CTGlobalSettings.getInstance().getExternalUid());
        sdkInfo.setMediation(CTGlobalSettings.getInstance().getMediation());
        return sdkInfo;
    }

    public String getApp_uid() {
        return app_uid;
    }

    public String getExternal_uid() {
        return external_uid;
    }

    public String getMediation() {
        return mediation;
    }

    public int getOs() {
        return os;
    }

    public String getSdk_uid() {
        return sdk_uid;
    }

    public String getSdkv() {
        return sdkv;
    }

    public void setApp_uid(final String app_uid) {
        this.app_uid = app_uid;
    }

    public void setExternal_uid(final String external_uid) {
        this.external_uid = external_uid;
    }

    public void setMediation(final String mediation) {
        this.mediation = mediation;
    }

    public void setOs(final int os) {
        this.os = os;
    }

    public void setSdk_uid(final String sdk_uid) {
        this.sdk_uid = sdk_uid;
    }

    public void setSdkv(final String sdkv) {
        this.sdkv = sdkv;
    }
}

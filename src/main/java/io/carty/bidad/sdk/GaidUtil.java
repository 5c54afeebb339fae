/*
 * Keeps a process-wide singleton that decides whether advertising-ID tracking is permitted and, if
 * so, fetches the ID on a background thread. isAdAllowed applies the COPPA, LGPD, IAB TCF and
 * server-config rules in that order and caches its verdict in adAllowed, so later calls return the
 * first answer. The constructor calls refreshGaid, so the first getInstance call runs the check
 * and may start the fetch. The fetched ID and limit flag arrive later through a callback, which
 * writes them to the fields and to PrefsStore.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.carty.bidad.sdk.internal.network.api.CTOpenResponse;
import io.carty.bidad.sdk.openapi.CTGlobalSettings;

public final class GaidUtil {

    /**
     * volatile so that double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    public volatile static GaidUtil instance;
    /**
     * Stays empty until the background lookup reports back. While it is empty, each refreshGaid
     * call starts a new lookup.
     */
    public String gaid;
    /**
     * Boxed so that null can mean "not yet known". It is filled from the limit flag returned with
     * the ID.
     */
    public Boolean gaidLimited;
    /**
     * Cached consent verdict. Null means isAdAllowed has not decided yet; once set, isAdAllowed
     * returns it without checking again.
     */
    public Boolean adAllowed;

    public GaidUtil() {
        refreshGaid();
    }

    public static GaidUtil getInstance() {
        if (instance == null) {
            synchronized (GaidUtil.class) {
                if (instance == null) {
                    instance = new GaidUtil();
                }
            }
        }
        return instance;
    }

    public final void refreshGaid() {
        if (!isAdAllowed()) {
            if (SdkLogger.isEnabled())   Log.i("CTGaidUtil","can not get gaid");
            return;
        }
        // The callback runs on the lookup's worker thread, so these fields are written off the
        // caller's thread.
        if (TextUtils.isEmpty(gaid)) {
            getGaidAndGaidState(AppInfo.getInstance().getContext(), (s, aBoolean) -> {
                this.gaid = s;
                this.gaidLimited = aBoolean;
                // The ID is Base64-encoded before it is saved under a fixed key, and the limit
                // flag is saved separately.
                PrefsStore.getInstance().putString("Y3Rfa2V5X2dhaWQ=", Base64Utils.encodeBase64(this.gaid));
                PrefsStore.getInstance().saveFlag(aBoolean);
            });
        }
    }

    /**
     * 开启线程，异步获取Advertising ID 和 Advertising ID状态
     *
     * @param context  context
     * @param listener listener
     */
    public static void getGaidAndGaidState(Context context, final StringBooleanCallback listener) {
        new Thread(() -> queryAdvertisingId(context, listener)).start();
    }

    /**
     * Runs on the calling thread; getGaidAndGaidState wraps it in a new thread. With the limit
     * flag set, the ID becomes empty but the flag is still passed on, so (id, true) reaches the
     * listener as ("", true). On any exception the stack trace is printed and the listener is not
     * called.
     */
    public static void queryAdvertisingId(Context context, final StringBooleanCallback listener) {
        try {
            TextFlagPair advertisingId = AdvertisingIdReader.getAdvertisingId(context);
            String advId = advertisingId.text;
            boolean limitAdvertisingId = advertisingId.enabled;
            String gaidInfo = "getAdvertisingId id:" + advId + " lmt：" + limitAdvertisingId;
            if (SdkLogger.isEnabled()) {
                Log.i("CTGaidUtil", gaidInfo);
            }
            if (limitAdvertisingId) {
                advId = "";
            }
            if (listener != null) {
                listener.onResult(advId, limitAdvertisingId);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final boolean isAdAllowed() {
        if (this.adAllowed != null) {
            return this.adAllowed;
        }
        // COPPA takes precedence over all other rules: when it is true, tracking is denied before
        // any consent data is read.
        if (CTGlobalSettings.getInstance().isCoppa()) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTGaidUtil","coppa is true");
            }
            this.adAllowed = false;
            return false;
        }
        // Tracking also needs the LGPD setting to be true; when it is false, tracking is denied at
        // once.
        if (!CTGlobalSettings.getInstance().isLgpd()) {
            if (SdkLogger.isEnabled()) {
                Log.i("CTGaidUtil","lgpd is false");
            }
            this.adAllowed = false;
            return false;
        }
        // Besides 0, ret takes 1 to deny, or -1 for "no TCF data", which hands the decision to the
        // server config below.
        int ret;//0 表示允许追踪
        try {
            //处理TCF
            //从preference获取键值对
            Integer cachedCmpSdkId = TcfConsentUtils.cmpSdkId;
            int cmpSdkId;
            // Each TCF value is read from the app's default preferences file (package name plus
            // "_preferences") the first time it is needed and kept in static TcfConsentUtils
            // fields. Later calls reuse the stored value.
            if (cachedCmpSdkId != null) {
                cmpSdkId = cachedCmpSdkId;
            } else {
                if (TextUtils.isEmpty("IABTCF_CmpSdkID")) {
                    cmpSdkId = 0;
                } else {
                    Context context = AppInfo.getInstance().getContext();
                    cmpSdkId = context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
                            .getInt("IABTCF_CmpSdkID", 0);
                }
                TcfConsentUtils.cmpSdkId = cmpSdkId;
            }
            SdkLogger.log("IABTCF cmpSdkId:" + cmpSdkId);
            // A CMP id of 0 or below, which includes a missing key, means no TCF consent tool is
            // present.
            if (cmpSdkId <= 0) {
                ret = -1;
            } else {
                Integer cachedGdprApplies = TcfConsentUtils.gdprApplies;
                int gdprApplies;
                if (cachedGdprApplies != null) {
                    gdprApplies = cachedGdprApplies;
                } else {
                    if (TextUtils.isEmpty("IABTCF_gdprApplies")) {
                        gdprApplies = 0;
                    } else {
                        Context context = AppInfo.getInstance().getContext();
                        gdprApplies = context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
                                .getInt("IABTCF_gdprApplies", 0);
                    }
                    TcfConsentUtils.gdprApplies = gdprApplies;
                }
                SdkLogger.log("IABTCF gdprApplies:" + gdprApplies);
                // Only gdprApplies == 1 goes on to check the consent strings. A value of 0, a
                // missing key, or any other value allows tracking.
                if (gdprApplies == 1) {
                    String tcString;
                    // Separate loaded flags mark each cached string rather than a null check,
                    // because null is a valid cached result for a missing key.
                    if (TcfConsentUtils.tcStringLoaded) {
                        tcString = TcfConsentUtils.tcString;
                    } else {
                        tcString = TcfConsentUtils.getString("IABTCF_TCString", null);
                        TcfConsentUtils.tcString = tcString;
                        TcfConsentUtils.tcStringLoaded = true;
                    }
                    SdkLogger.log("IABTCF tcString:" + tcString);
                    if (TextUtils.isEmpty(tcString)) {
                        //如果gdprApplies=1时，但是TCString为空。
                        ret = 1;
                    } else {
                        String vendorConsents;
                        String vendorLegitimateInterests;
                        String purposeConsents;
                        String purposeLegitimateInterests;
                        if (TcfConsentUtils.vendorConsentsLoaded) {
                            vendorConsents = TcfConsentUtils.vendorConsents;
                        } else {
                            vendorConsents = TcfConsentUtils.getString("IABTCF_VendorConsents", "");
                            TcfConsentUtils.vendorConsents = vendorConsents;
                            TcfConsentUtils.vendorConsentsLoaded = true;
                        }
                        if (TcfConsentUtils.vendorLegitimateInterestsLoaded) {
                            vendorLegitimateInterests = TcfConsentUtils.vendorLegitimateInterests;
                        } else {
                            vendorLegitimateInterests = TcfConsentUtils.getString("IABTCF_VendorLegitimateInterests", "");
                            TcfConsentUtils.vendorLegitimateInterests = vendorLegitimateInterests;
                            TcfConsentUtils.vendorLegitimateInterestsLoaded = true;
                        }
                        if (TcfConsentUtils.purposeConsentsLoaded) {
                            purposeConsents = TcfConsentUtils.purposeConsents;
                        } else {
                            purposeConsents = TcfConsentUtils.getString("IABTCF_PurposeConsents", null);
                            TcfConsentUtils.purposeConsents = purposeConsents;
                            TcfConsentUtils.purposeConsentsLoaded = true;
                        }
                        if (TcfConsentUtils.purposeLegitimateInterestsLoaded) {
                            purposeLegitimateInterests = TcfConsentUtils.purposeLegitimateInterests;
                        } else {
                            purposeLegitimateInterests = TcfConsentUtils.getString("IABTCF_PurposeLegitimateInterests", null);
                            TcfConsentUtils.purposeLegitimateInterests = purposeLegitimateInterests;
                            TcfConsentUtils.purposeLegitimateInterestsLoaded = true;
                        }
                        SdkLogger.log("IABTCF", "vendorConsents:" + vendorConsents +
                                " vendorLegitimate:" + vendorLegitimateInterests +
                                " purposeConsents:" + purposeConsents +
                                " purposeLegitConsents:" + purposeLegitimateInterests);
                        // Each vendor value stays 0 when its string is empty, so an empty vendor
                        // string never grants consent on its own.
                        int vendorC = 0;
                        int vendorL = 0;
                        if (!TextUtils.isEmpty(vendorConsents)) {
                            vendorC = TcfConsentUtils.readConsentDigit(vendorConsents.toCharArray(), "cartyVendorConsents");
                        }
                        if (!TextUtils.isEmpty(vendorLegitimateInterests)) {
                            vendorL = TcfConsentUtils.readConsentDigit(vendorLegitimateInterests.toCharArray(), "cartyVendorLegitimate");
                        }
                        // Tracking is allowed if either vendor value is 1. Otherwise it is allowed
                        // if either purpose string contains a '1' anywhere. For example, vendor
                        // 0/0 with purposeConsents "0000" and purposeLegitimateInterests "0100"
                        // gives 0, while all zeros gives 1.
                        if (vendorC == 1 || vendorL == 1) {//carty有上报权限
                            ret = 0;//允许追踪
                        } else if (!TextUtils.isEmpty(purposeConsents) && purposeConsents.contains("1")) {
                            ret = 0;
                        } else if (!TextUtils.isEmpty(purposeLegitimateInterests) && purposeLegitimateInterests.contains("1")) {
                            ret = 0;
                        } else {
                            ret = 1;
                        }
                    }
                } else {
                    //gdprApplies不为1时允许追踪
                    ret = 0;
                }
            }
        } catch (Throwable e) {
            // Any exception while reading consent data denies tracking.
            ret = 1;
        }
        // ue is 1 or 0 from the cached open-config response, or -1 when no response is held. It
        // matters only when there is no TCF data.
        CTOpenResponse openResponse = OpenConfigManager.getInstance().openResponse;
        int ue;
        if (openResponse == null) {
            ue = -1;
        } else {
            ue = openResponse.isUe() ? 1 : 0;
        }
        // With no TCF data, ue 1 follows the GDPR setting, ue -1 denies and ue 0 allows. Because
        // the verdict is cached, a denial made before the open config arrives stays in force.
        if (ret == -1) {
            String msg = "tcf not support ue:" + ue;
            if(SdkLogger.isEnabled()){
                Log.i("CTGaidUtil", msg);
            }

            //没有签订TCF csp
            if (ue == 1) {//欧盟 1
                this.adAllowed = CTGlobalSettings.getInstance().isGdpr();//直接读取iSgdpr
            } else if (ue == -1) {//未知 注意这种
                this.adAllowed = false;//直接不允许
            } else {//非欧盟
                this.adAllowed = true;//非欧盟默认允许
            }
        } else {
            // When TCF data exists, only ret 0 allows tracking, and the server flag is not
            // consulted.
            this.adAllowed = ret == 0;
        }
        return this.adAllowed;
    }

}

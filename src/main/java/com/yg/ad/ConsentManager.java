/*
 * Wraps the User Messaging Platform consent flow in a lazily created singleton. A caller runs
 * requestConsentUpdate first. When the consent info refresh succeeds, the platform loads and shows
 * the consent form only if one is required. Either way, the one ConsentFormCallback receives a
 * FormError, or null when none is reported. canRequestAds later reads the same ConsentInformation.
 */
package com.yg.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentManager {

    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    private static ConsentManager instance;
    /**
     * The first context passed wins, and later calls get the same instance with their argument
     * ignored. The null check is not synchronized.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }
    /**
     * Both refresh failures and form outcomes arrive through this one method, so the callback
     * alone can't tell which step produced the error.
     */
    public interface ConsentFormCallback {
        public void onFormResult(FormError formError);
    }

    public boolean canRequestAds() {
        // 获取广告加载许可状态
        return consentInformation.canRequestAds();
    }

    private static void loadConsentFormIfRequired(Activity activity, ConsentFormCallback callback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                formError -> notifyFormResult(callback, formError));
    }
    private static void notifyFormResult(@NonNull ConsentFormCallback callback,  FormError formError) {
        // 回调处理表单展示结果
        callback.onFormResult(formError);
    }

    private static void notifyUpdateResult(@NonNull ConsentFormCallback callback, FormError error) {
        // 回调处理表单更新请求结果
        callback.onFormResult(error);
    }

    public void requestConsentUpdate(Activity activity, ConsentFormCallback callback) {
        // Built with default parameters, so no debug geography or age tagging is applied to the
        // request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        // The activity is needed both for the refresh and, on success, to host the form shown by
        // loadConsentFormIfRequired.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> loadConsentFormIfRequired(activity, callback),
                error -> notifyUpdateResult(callback, error));
    }

}

/*
 * Contract that each payment module implements. setConfig receives its PayConfig, and init takes a
 * context with PayInitParams. Purchase, product-query and activity-result calls follow. The do*
 * methods mirror Application callbacks so the host can forward them.
 */
package com.yg.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.Keep;

import com.yg.configs.PayConfig;

import modules.PayInitParams;

@Keep
public interface IPay {
    //通用
    void setConfig(PayConfig payConfig);
    void init(Context context, PayInitParams payInitParams);
    void purchaseIntentReq(String productId);
    void queryAllProductDetail();
    void onActivityResult(int requestCode, int resultCode,Intent data);

    //-----application每个方法加一个
    void doApplication(android.content.Context context);
    void doAttachBaseContext(android.content.Context context);
    void doOnConfigurationChanged(android.content.res.Configuration configuration);
    void doOnLowMemory();
    void doOnTerminate();
    void doOnTrimMemory();
}

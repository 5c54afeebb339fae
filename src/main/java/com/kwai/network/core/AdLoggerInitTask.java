/*
 * Startup task for the MAX and SAFE SDK flavors that registers LoggerServiceImpl as the
 * LoggerService with ServiceManager, then initializes Analytics.
 */
package com.kwai.network.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.sdk.api.SdkFlavor;

@SdkVersions({SdkFlavor.MAX, SdkFlavor.SAFE})
public class AdLoggerInitTask extends BaseTask {
    @Override
    public int getVersion() {
        return 1002008;
    }

    @Override
    public String getErrorMessage(@Nullable Throwable e) {
        // A null throwable yields the message with an empty suffix.
        return "日志库初始化异常。t = " + (e != null ? e.toString() : "");
    }

    @Override
    public void initialize(Context context) {
        ServiceManager.register(LoggerService.class, new LoggerServiceImpl());
        Analytics.init();
    }

    @Override
    public String getTaskName() {
        return "AdLoggerInitTask";
    }

}

/*
 * Startup task with id 1001001, marked for the MAX and SAFE SDK modes, that calls
 * GaidHelper.init() and ignores the given context. Its failure text appends the throwable's
 * toString(), or nothing when the throwable is null.
 */
package com.kwai.network.core;

import android.content.Context;

import com.kwai.network.sdk.api.SdkMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SupportedModes({SdkMode.MAX, SdkMode.SAFE})
public final class GaidInitTask extends BaseTask {
    @NotNull
    @Override
    public String getName() {
        return "GaidInitTask";
    }

    @Override
    public int getTaskId() {
        return 1001001;
    }

    @Override
    public void run(@Nullable Context context) {
        GaidHelper.init();
    }

    @NotNull
    @Override
    public String describeFailure(@Nullable Throwable t) {
        return "gaid失败。t = " + (t == null || t.toString() == null ? "" : t.toString());
    }
}

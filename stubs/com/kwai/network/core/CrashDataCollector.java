// Stand-in for the crash-reporting module's collector (not in the tree): fills an exception record
// with the throwable's stack trace, the current thread and the report parameters.
package com.kwai.network.core;

import android.util.Log;

import com.kwai.network.library.crash.model.message.ExceptionMessage;

public final class CrashDataCollector {
    private CrashDataCollector() {
    }

    public static void collectThrowableInfo(Throwable throwable, ExceptionMessage message, String reportParams) {
        message.stackTrace = Log.getStackTraceString(throwable);
        message.customInfo = reportParams == null ? "" : reportParams;
    }

    public static void collectMessageInfo(ExceptionMessage message, int type) {
        message.exceptionType = type;
        message.threadName = Thread.currentThread().getName();
    }
}

/*
 * Uncaught-exception handler that routes each crash by its printed stack trace. When the trace
 * mentions the SDK package or its bundled measurement library package, the crash is stored through
 * CrashManager and the process is ended. Any other crash goes to the handler that was installed
 * before this one.
 */
package io.carty.bidad.sdk;

import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * sdk 崩溃捕获
 * <p>
 * 堆栈中含有 sdk 的崩溃会被记录并结束进程，其余交给原来的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        // Whatever default handler exists when this object is built is where non-SDK crashes go
        // later; if that was null, they are not passed on.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (SdkLogger.isEnabled()) {
            Log.i("CTCrashHandler", "handleCrash");
        }
        if (e != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String staceTrace = sw.toString();

            // printStackTrace also prints the "Caused by" sections, so a match inside any cause
            // counts as an SDK crash too.
            if (staceTrace.contains("io.carty.bidad.sdk") || staceTrace.contains("com.iab.omid.library.cartyio")) {
                CrashManager.getInstance().recordCrash(e);
                Process.killProcess(Process.myPid());
                System.exit(1);
                return;
            }
        }
        if (SdkLogger.isEnabled()) {
            Log.i("CTCrashHandler", "crash do not contains sdk staceTrace");
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

}

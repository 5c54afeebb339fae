/*
 * Runs a watchdog thread that detects a stalled main thread. Every five seconds it posts
 * AnrResetTask to the main looper. If the shared pingPending flag is still set at the next
 * wake-up, it builds an exception carrying the main thread's current stack and passes it to
 * CrashManager, but only when that trace mentions the SDK package or its OMID library package. The
 * flag is set here and cleared on the main thread by AnrResetTask. The loop ends on interrupt, and
 * any queued posts are then removed.
 */
package io.carty.bidad.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AnrMonitor extends Thread {
    public final Handler mainHandler;
    public final AnrResetTask anrCheckTask;
    public final AtomicBoolean pingPending;

    public AnrMonitor() {
        super("|AcmeSDK-ANR-Monitor|");
        this.pingPending = new AtomicBoolean(false);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.anrCheckTask = new AnrResetTask(this.pingPending);
    }

    @Override
    public final void run() {
        while (!isInterrupted()) {
            // A new ping is posted only after the previous one was answered. During a long stall
            // the flag stays set, so a report is made on every five-second cycle: a 12-second
            // freeze is reported twice.
            if (!this.pingPending.get()) {
                this.pingPending.set(true);
                // Removing before posting keeps at most one copy of the reset task queued.
                this.mainHandler.removeCallbacks(this.anrCheckTask);
                this.mainHandler.post(this.anrCheckTask);
            }
            try {
                Thread.sleep(5000L);
            } catch (Throwable ignored) {
                break;
            }

            if (pingPending.get()) {
                if (SdkLogger.isDebug()) {
                    Log.i("CTAnrHandler", "handleAnr");
                }
                Throwable throwable = new Exception("ANR on Main Thread");
                Thread mainThread = Looper.getMainLooper().getThread();
                StackTraceElement[] elements = mainThread.getStackTrace();
                throwable.setStackTrace(elements);

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                String staceTrace = sw.toString();

                // The filter keeps stalls whose stack shows no SDK or OMID frame from being
                // recorded as crashes.
                if (staceTrace.contains("io.carty.bidad.sdk") || staceTrace.contains("com.iab.omid.library.cartyio")) {
                    CrashManager.getInstance().recordCrash(throwable);
                } else {
                    if (SdkLogger.isDebug()) {
                        Log.i("CTAnrHandler", "anr do not contains sdk staceTrace");
                    }
                }
            }
        }
        this.mainHandler.removeCallbacksAndMessages(null);
    }
}

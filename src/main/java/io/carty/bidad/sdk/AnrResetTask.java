/*
 * Runs on the main looper and clears the flag it shares with AnrMonitor, which shows the looper
 * handled the ping.
 */
package io.carty.bidad.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AnrResetTask implements Runnable {
    public final AtomicBoolean flag;

    public AnrResetTask(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.flag.set(false);
    }
}

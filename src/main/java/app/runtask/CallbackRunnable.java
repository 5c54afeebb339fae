/*
 * Wraps a ConductListener so that its handler's handle() runs on whichever thread calls run.
 */
package app.runtask;

public final class CallbackRunnable implements Runnable {
    public final ConductListener listener;

    public CallbackRunnable(ConductListener conductListener) {
        this.listener = conductListener;
    }

    @Override
    public final void run() {
        this.listener.handler.handle();
    }
}

/*
 * One tick of a repeating loop on the timer's handler thread: it refreshes the config, then
 * reposts itself after the current upload interval.
 */
package io.carty.bidad.sdk;

public final class EventUploadRunnable implements Runnable {
    public final EventUploadTimer timer;

    public EventUploadRunnable(EventUploadTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        ConfigLoader configLoader = ConfigLoader.getInstance();
        configLoader.refresh();

        timer.handler.postDelayed(timer.uploadRunnable, timer.getUploadInterval());
    }
}

/*
 * Passes the binder from onServiceConnected to a waiting caller through a one-slot queue, and
 * takeBinder blocks until that binder arrives.
 */
package io.carty.bidad.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class BinderConnection implements ServiceConnection {
    public final LinkedBlockingQueue<IBinder> binderQueue =
            new LinkedBlockingQueue<IBinder>(1);
    public boolean bound = false;

    public final IBinder takeBinder() throws InterruptedException {
        // Only one take per instance is allowed. The flag is set before blocking, so a second call
        // throws even while the first is still waiting.
        if (bound)
            throw new IllegalStateException();
        bound = true;
        return binderQueue.take();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (InterruptedException impossible) {

        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}

/*
 * Tracks only started activities and ignores resume and pause, so its state never reaches RESUMED
 * as AndroidX's does.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx lifecycle-process (an AAR): the process lifecycle is STARTED while any
 * activity is started. It counts activity starts and stops once init has registered it (the
 * startup provider does) and tells DefaultLifecycleObserver observers of onStart and onStop.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;
    private int startedCount = 0;

    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
            // Only onStart is replayed here; AndroidX also replays onCreate to a late observer and
            // accepts other observer types.
            if (state.isAtLeast(Lifecycle.State.STARTED) && observer instanceof DefaultLifecycleObserver) {
                ((DefaultLifecycleObserver) observer).onStart(instance);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public Lifecycle.State getCurrentState() {
            return state;
        }
    };

    public static LifecycleOwner get() {
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public static void init(Context context) {
        instance.state = Lifecycle.State.CREATED;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (instance.startedCount++ == 0) {
                    instance.state = Lifecycle.State.STARTED;
                    for (LifecycleObserver observer : new ArrayList<>(instance.observers)) {
                        if (observer instanceof DefaultLifecycleObserver) {
                            ((DefaultLifecycleObserver) observer).onStart(instance);
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Dispatches onStop at once, whereas AndroidX delays the process stop by about 700
                // ms so that a configuration change is not counted.
                if (instance.startedCount > 0 && --instance.startedCount == 0) {
                    instance.state = Lifecycle.State.CREATED;
                    for (LifecycleObserver observer : new ArrayList<>(instance.observers)) {
                        if (observer instanceof DefaultLifecycleObserver) {
                            ((DefaultLifecycleObserver) observer).onStop(instance);
                        }
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

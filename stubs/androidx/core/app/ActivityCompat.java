package androidx.core.app;

import android.app.Activity;

/** Stand-in for androidx.core's ActivityCompat (an AAR no registry here serves): the calls the code makes. */
public class ActivityCompat {
    /**
     * Calls the platform method directly; AndroidX's version also covers releases before API 23
     * and a permissions delegate.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

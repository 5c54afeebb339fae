/*
 * Both methods go straight to the platform, without AndroidX's handling for older releases and for
 * the notification permission.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for AndroidX Core's ContextCompat (an AAR): the members the code calls, handed on to
 * the platform.
 */
public final class ContextCompat {
    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

package androidx.core.content;

import android.content.Context;
import android.os.Process;

/** Stand-in for androidx.core's ContextCompat (an AAR no registry here serves): the calls the code makes. */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

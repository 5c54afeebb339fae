// Stand-in for the crash-reporting module's key names (not in the tree).
package com.kwai.network.core;

public final class CrashKeys {
    public static final String SESSION_ID = "session_id";

    private CrashKeys() {
    }
}

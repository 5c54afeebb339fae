// Stand-in for the crash-reporting module's monitor (not in the tree): its config (the report
// parameters) and its stack filter (which classes' crashes count as the SDK's).
package com.kwai.network.core;

import java.util.ArrayList;
import java.util.List;

public final class CrashMonitor {
    public final CrashConfig crashConfig = new CrashConfig();
    public final CrashFilter crashFilter = new CrashFilter();

    public static final class Holder {
        public static final CrashMonitor INSTANCE = new CrashMonitor();
    }

    public static final class CrashConfig {
        public String reportParams = "";
    }

    public static final class CrashFilter {
        private final List<String> filterTags = new ArrayList<>();
        private final List<String> excludeTags = new ArrayList<>();

        public List<String> getFilterTags() {
            return filterTags;
        }

        public List<String> getExcludeTags() {
            return excludeTags;
        }
    }
}

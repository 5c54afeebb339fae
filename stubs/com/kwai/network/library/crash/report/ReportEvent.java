// Stand-in for the crash-reporting module's report record (not in the tree): the fields that the
// Kwai SDK fills before it posts a crash or launch report.
package com.kwai.network.library.crash.report;

import java.util.ArrayList;

public class ReportEvent {
    public long clientTimestamp;
    public long clientIncrementId;
    public String sessionId = "";
    public CommonPackage commonPackage;
    public StatPackage statPackage;

    public static class CommonPackage {
        public IdentityPackage identityPackage;
        public AppPackage appPackage;
        public DevicePackage devicePackage;
        public NetworkPackage networkPackage;
        public LocationPackage locationPackage;
        public ArrayList<String> experiments;
        public String sdkVersion = "";
        public String extra = "";
    }

    public static class IdentityPackage {
        public String deviceId = "";
    }

    public static class AppPackage {
        public int platform;
        public String productName = "";
        public String channel = "";
        public String versionName = "";
        public int versionCode;
        public String packageName = "";
        public String sdkName = "";
    }

    public static class DevicePackage {
        public String osVersion = "";
        public String model = "";
        public String ua = "";
    }

    public static class NetworkPackage {
        public int type;
        public String isp = "";
    }

    public static class LocationPackage {
        public String address = "";
        public double latitude;
        public double longitude;
    }

    public static class StatPackage {
        public ExceptionEvent exceptionEvent;
        public LaunchEvent launchEvent;
    }

    public static class ExceptionEvent {
        public int type;
        public String message = "";
        public UrlPackage urlPackage;
    }

    public static class UrlPackage {
    }

    public static class LaunchEvent {
        public int source;
        public boolean cold;
        public int mode;
    }
}

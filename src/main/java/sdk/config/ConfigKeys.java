/*
 * Shared key names for both the remote JSON and the local key-value store.
 */
package sdk.config;

public abstract class ConfigKeys {
    /**
     * Fields are public and non-final, so reassigning one changes the key that every reader and
     * writer uses; the callbak_data key is a literal in SdkConfig2, not kept here.
     */
    public static String sysDataKey = "sys_data";
    public static String appDataKey = "app_data";
    public static String customEventKey = "is_custom_event";
    public static String sysEventKey = "is_sys_event";
    public static String adEventKey = "is_ad_event";
    public static String levelEventKey = "is_level_event";
    public static String durationEventKey = "is_duration_event";
    public static String adEventTimeKey = "ad_event_time";
    public static String sessionContinueKey = "session_continue_seconds";
    public static String debugLogKey = "debug_log";
}

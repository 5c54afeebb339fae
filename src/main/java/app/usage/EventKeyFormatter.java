/*
 * Builds event names by joining a key and a value with a dot; a plain key passes through
 * unchanged.
 */
package app.usage;

import java.util.Map;

import sdk.config.InitStatus;

public abstract class EventKeyFormatter {

    public static  String normalizeKey(String key) {
        return key;
    }


    public static String formatIntKey(
            String key,
            int value
    ) {
        // For example, key "score" with value 5 gives "score.5".
        return key + "." + Integer.toString(value);
    }

    public static String formatStringKey(String key, String value) {
        return key + "." + value;
    }

    public static String formatJsonKey(String key, Map value) {
        return key + "." + value.toString();
    }

    public static String formatLevelKey(int levelId, InitStatus status) {
        return levelId + "." + status.code;
    }
}

/*
 * Holds one recorded event and turns it into a JSON object. Each constructor fixes an event type
 * from the key and the kind of value: 2 for plain, string, int and map events, 4 for an int keyed
 * sys_event_duration, 1 for a map keyed sys_event_crash, and 3 for level status events. Every
 * constructor also stores a dot-joined name and the creation time in milliseconds. toJson picks
 * its fields from the event type.
 */
package app.usage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import core.DebugSettings;
import sdk.config.InitStatus;

/**
 * Instantiated by consumers to register an event.
*/
public class UsageEvent {

    /**
     * toJson never writes this name; it serializes the raw key and values instead.
     */
    private String eventName;//Complex name string composed with the key and value
    private String key;//Event name or alias
    private String stringValue;
    private int intValue = 0;
    /**
     * Stays "0" for key-only and level events, so toJson writes no event_value for a key-only
     * event.
     */
    private String valueType = "0";
    /**
     * Set by every constructor and written by toJson as "time".
     */
    public long timestamp;
    private String path = "ae/v2/event";
    private int eventType = 2;

    private Map jsonValue;

    /**
     * Keeps the default type 2 and value type "0".
     */
    public UsageEvent(String key) {
        eventName = EventKeyFormatter.normalizeKey(key);
        // Data interface path for events
        path = "ae/v2/event";

        // Set the original key
        this.key = key;

        // Record the timestamp when the event occurred
        this.timestamp = System.currentTimeMillis();
    }

    public UsageEvent(String key, String stringValue) {
        this.valueType = "string";
        // For example, key "screen" with value "home" gives the name "screen.home"; the type stays
        // 2.
        this.eventName = EventKeyFormatter.formatStringKey(key, stringValue);

        // Set the original key
        this.key = key;

        this.stringValue = stringValue;

        // Record the timestamp when the event occurred
        this.timestamp = System.currentTimeMillis();
    }

    public UsageEvent(String key, int intValue) {
        // Only this key makes toJson serialize the event as a session duration.
        if (key.equals("sys_event_duration")) {
            this.eventType = 4;
        } else {
            this.eventType = 2;
        }
        this.valueType = "int";
        this.eventName = EventKeyFormatter.formatIntKey(key, intValue);

        // Set the original key
        this.key = key;

        this.intValue = intValue;

        // Record the timestamp when the event occurred
        this.timestamp = System.currentTimeMillis();
    }

    public UsageEvent(String key, Map jsonValue) {
        // A crash event must carry "error" and "error_stack" entries, which toJson reads from the
        // map.
        if (key.equals("sys_event_crash")) {
            this.eventType = 1;
        } else {
            this.eventType = 2;
        }
        this.valueType = "json";
        this.eventName = EventKeyFormatter.formatJsonKey(key, jsonValue);

        // Set the original key
        this.key = key;

        this.jsonValue = jsonValue;

        // Record the timestamp when the event occurred
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * These four fields are set only by the level constructors and read only when the type is 3.
     */
    private int levelId;
    private InitStatus status;
    private long duration;

    private String module;

    public UsageEvent(int levelId, InitStatus status, long duration) {
        this.eventType = 3;
        // For example, level 2 gives "2." followed by the status code.
        this.eventName = EventKeyFormatter.formatLevelKey(levelId, status);
        this.levelId = levelId;
        this.status = status;
        this.duration = duration;
        // Record the timestamp when the event occurred
        this.timestamp = System.currentTimeMillis();
    }


    public UsageEvent(int levelId, InitStatus status, long duration, String module) {
        this.eventType = 3;
        this.eventName = EventKeyFormatter.formatLevelKey(levelId, status);
        this.levelId = levelId;
        this.status = status;
        this.duration = duration;
        // Written by toJson only when DebugSettings.isEmpty reports it as non-empty.
        this.module = module;
        // Record the timestamp when the event occurred
        this.timestamp = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();

            // Session duration event
            if (this.eventType == 4 && key.equals("sys_event_duration")) {
                jsonObject.put("event_type", this.eventType);
                // The constructor's int value becomes the duration; session_id is read from
                // DebugSettings when toJson runs, not when the event was created.
                jsonObject.put("duration", this.intValue);
                jsonObject.put("session_id", DebugSettings.sessionId);
            } else if (this.eventType == 1 && key.equals("sys_event_crash")) {
                // Set error
                jsonObject.put("event_type", this.eventType);
                // Both map values are stored as their toString text.
                jsonObject.put("error", jsonValue.get("error").toString());
                // Set error_stack
                jsonObject.put("error_stack", jsonValue.get("error_stack").toString());
            } else if (this.eventType == 3) {
                jsonObject.put("event_type", this.eventType);
                // Set level_id
                jsonObject.put("level_id", this.levelId);
                jsonObject.put("status", this.status.code);
                // Statuses other than FAIL and SUCCESS are sent without a duration.
                if (this.status == InitStatus.FAIL || this.status == InitStatus.SUCCESS) {
                    jsonObject.put("duration", this.duration);
                }
                if (!DebugSettings.isEmpty(this.module)) {
                    jsonObject.put("module", this.module);
                }
            } else {
                // Set event_key
                if (!DebugSettings.isEmpty(key)) {
                    jsonObject.put("event_key", key);
                }

                // Set event_value

                if (this.valueType == "int") {
                    // The int is sent as text, so 5 becomes "5".
                    jsonObject.put("event_value", Integer.toString(this.intValue));
                } else if (this.valueType == "string") {
                    jsonObject.put("event_value", this.stringValue);
                } else if (this.valueType == "json") {
                    // The map's entries are copied into a nested JSON object.
                    jsonObject.put("event_value", this.jsonValue == null ? null : new JSONObject(this.jsonValue));
                }


                // Every constructor sets the type between 1 and 4, so this block runs for each
                // event reaching this branch.
                if (this.eventType > -1) {
                    // Set value_type
                    jsonObject.put("event_value_type", DebugSettings.toValueType(this.valueType));
                    jsonObject.put("event_type", this.eventType);
                }
            }
            // Set time
            jsonObject.put("time", this.timestamp);
            return jsonObject;
        } catch (JSONException e) {
            // On a JSONException the fields already put are dropped and an empty object is
            // returned.
            e.printStackTrace();
        }
        return new JSONObject();
    }
}

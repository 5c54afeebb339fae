/*
 * Holds SDK settings that come from a remote JSON string and are kept in a KeyValueStore.
 * parseRemoteConfig parses the string into appData and hands it to applyRemoteConfig. The app_data
 * string is decoded by PayloadCodec and merged into the in-memory cachedData. Each sys_data flag
 * is written to the store one by one, and then the whole sys_data object is saved as a string. The
 * getters read the store on each call and fall back to the field defaults. getAppData loads
 * cachedData from the store only while no cache exists.
 */
package sdk.config;

import storage.KeyValueStore;
import core.DebugSettings;
import util.PayloadCodec;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig2 {

    /**
     * The getters consult the store every time, so values written by applyRemoteConfig take effect
     * on the next read.
     */
    private KeyValueStore store;
    private String tag = "SDKConfig";
    /**
     * Root of the last remote JSON parsed; applyRemoteConfig reads its values through this field.
     */
    private JSONObject appData = null;
    private JSONObject sysData = null;
    /**
     * In-memory app data, filled either by mergeAppData or lazily by getAppData; once it is
     * non-null, getAppData returns this same object, later merges included.
     */
    private JSONObject cachedData = null;

    /**
     * Fallbacks used when the store has no entry: ad events are off, and the other event kinds are
     * on.
     */
    private boolean adEventEnabled = false;
    private boolean levelEventEnabled = true;
    private boolean customEventEnabled = true;
    private boolean sysEventEnabled = true;
    private boolean durationEventEnabled = true;

    private int defaultTimeout = 30;
    /**
     * Returned by getAdEventTime when ad_event_time has never been stored.
     */
    private int defaultAdEventTime = 3000;
    private boolean debugEnabled = false;

    public SdkConfig2(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Does nothing for null json. Values are read through the appData field, which
     * parseRemoteConfig has set to this same object. Any exception is caught and printed, so store
     * writes made before the failure remain.
     */
    private void applyRemoteConfig(JSONObject json) {
        if (null != json) {
            try {
                // The app_data value is read as a string and decoded by PayloadCodec; mergeAppData
                // then parses the result as JSON.
                if (json.has(ConfigKeys.appDataKey)) {
                    //应用层数据
                    String appDataStr = appData.getString(ConfigKeys.appDataKey);
                    //做appData合并，cachedData
                    mergeAppData(PayloadCodec.decode(appDataStr));
                }
                // sys_data must be a JSON object. Each flag is copied only when present, so absent
                // keys keep their earlier stored values; e.g. {"is_ad_event":true} updates only
                // that one entry.
                if (json.has(ConfigKeys.sysDataKey)) {
                    //系统层数据
                    JSONObject sysData = appData.getJSONObject(ConfigKeys.sysDataKey);
                    if (sysData.has(ConfigKeys.adEventKey)) {
                        store.putBoolean(ConfigKeys.adEventKey, sysData.getBoolean(ConfigKeys.adEventKey));
                    }
                    if (sysData.has(ConfigKeys.customEventKey)) {
                        store.putBoolean(ConfigKeys.customEventKey, sysData.getBoolean(ConfigKeys.customEventKey));
                    }
                    if (sysData.has(ConfigKeys.sysEventKey)) {
                        store.putBoolean(ConfigKeys.sysEventKey, sysData.getBoolean(ConfigKeys.sysEventKey));
                    }
                    if (sysData.has(ConfigKeys.durationEventKey)) {
                        store.putBoolean(ConfigKeys.durationEventKey, sysData.getBoolean(ConfigKeys.durationEventKey));
                    }
                    if (sysData.has(ConfigKeys.sessionContinueKey)) {
                        // session_continue_seconds is stored as a long and ad_event_time as an
                        // int, so readers must use the matching store getter.
                        store.putLong(ConfigKeys.sessionContinueKey, sysData.getLong(ConfigKeys.sessionContinueKey));
                    }
                    if (sysData.has(ConfigKeys.debugLogKey)) {
                        store.putBoolean(ConfigKeys.debugLogKey, sysData.getBoolean(ConfigKeys.debugLogKey));
                    }
                    if (sysData.has(ConfigKeys.levelEventKey)) {
                        store.putBoolean(ConfigKeys.levelEventKey, sysData.getBoolean(ConfigKeys.levelEventKey));
                    }
                    if (sysData.has(ConfigKeys.adEventTimeKey)) {
                        store.putInt(ConfigKeys.adEventTimeKey, sysData.getInt(ConfigKeys.adEventTimeKey));
                    }
                    // Saved only after every present flag has been read with the right type,
                    // because a type error jumps to the catch first.
                    store.putString(ConfigKeys.sysDataKey, sysData.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Reads the store on every call; with no stored ad_event_time the result is 3000.
     */
    public int getAdEventTime() {
        return store.getInt(ConfigKeys.adEventTimeKey, defaultAdEventTime);
    }

    public boolean isCustomEventEnabled() {
        return store.getBoolean(ConfigKeys.customEventKey,customEventEnabled);
    }

    public boolean isDurationEventEnabled() {
        return store.getBoolean(ConfigKeys.durationEventKey,durationEventEnabled);
    }

    public boolean isLevelEventEnabled() {
        return store.getBoolean(ConfigKeys.levelEventKey,levelEventEnabled);
    }

    public boolean isSysEventEnabled() {
        return store.getBoolean(ConfigKeys.sysEventKey,sysEventEnabled);
    }


    /**
     * Returns the cache if present. Otherwise it loads the stored app_data string. If
     * DebugSettings.isEmpty reports that string empty, it returns null and leaves the cache null,
     * so the next call checks the store again. Malformed JSON also gives null.
     */
    public JSONObject getAppData(){
            if (null != cachedData) {
                return cachedData;
            }
            try {
                String cachedStr = store.getString(ConfigKeys.appDataKey, "");
                if (DebugSettings.isEmpty(cachedStr)) {
                    return null;
                } else {
                    cachedData = new JSONObject(cachedStr);
                    return cachedData;
                }
            } catch (JSONException e) {
                return null;
            }
    }

    /**
     * Malformed input is swallowed without a trace: appData keeps its previous value and nothing
     * is applied.
     */
    public void parseRemoteConfig(String data) {
        try {
            appData = new JSONObject(data);
            applyRemoteConfig(appData);
        } catch (JSONException e) {

        }
    }

    /**
     * With a cache present, each incoming key whose value is not reported empty overwrites or adds
     * to the cache; skipped keys leave cached values untouched. E.g. a cache of {"a":"x"} and
     * incoming {"a":"y","b":"z"} give {"a":"y","b":"z"}.
     */
    public void mergeAppData(String data) {
        try {
            JSONObject incoming = new JSONObject(data);
            if (null != cachedData) {
                Iterator<String> keys = incoming.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!DebugSettings.isEmpty(incoming.getString(key))) {
                        cachedData.put(key, incoming.get(key));
                        // Only callbak_data is written through to the store; the other merged keys
                        // live in memory only.
                        if ("callbak_data".equals(key)) {
                            store.putString("callbak_data", incoming.get(key).toString());
                        }
                    }
                }
            } else {
                // With no cache, incoming replaces it whole, empty values included.
                cachedData = incoming;
                // Persists callbak_data as the cache branch does, but here without the emptiness
                // check.
                if (cachedData.has("callbak_data")) {
                    store.putString("callbak_data", cachedData.get("callbak_data").toString());
                }
            }
        } catch (JSONException e) {
            // If incoming cannot be parsed, the cache is unchanged; a failure inside the loop
            // keeps the keys merged so far.
            e.printStackTrace();
        }
    }
}

// Stand-in for the crash-reporting module's exception record (not in the tree): the fields the Kwai
// SDK sets, written out as JSON.
package com.kwai.network.library.crash.model.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionMessage {
    public String logUUID = "";
    public String crashDetail = "";
    public int crashSource;
    public int exceptionType;
    public long timestamp = System.currentTimeMillis();
    public String customInfo = "";
    public String threadName = "";
    public String stackTrace = "";

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("log_uuid", logUUID).put("crash_detail", crashDetail).put("crash_source", crashSource)
                    .put("exception_type", exceptionType).put("timestamp", timestamp).put("custom_info", customInfo)
                    .put("thread_name", threadName).put("stack_trace", stackTrace);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}

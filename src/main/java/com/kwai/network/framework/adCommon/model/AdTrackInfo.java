/*
 * Holds one action type and its URLs, read from and written to JSON. parseJson accepts each URL
 * either as a plain string or as an object with a url key. toJson always writes plain strings,
 * which parseJson reads back the same way.
 */
package com.kwai.network.framework.adCommon.model;

import com.kwai.network.core.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The track URLs that an ad's server wants pinged for one action type (1 show, 23 complete, ...). */
public class AdTrackInfo implements JsonModel {
    public int actionType;
    public List<TrackUrl> adTrackUrl = new ArrayList<>();

    public static class TrackUrl {
        public String url;
    }

    @Override
    public void parseJson(JSONObject json) {
        // A null object leaves all fields as they were.
        if (json == null) {
            return;
        }
        actionType = json.optInt("actionType");
        // The list is rebuilt, so a second parse replaces the URLs rather than adding to them.
        adTrackUrl = new ArrayList<>();
        JSONArray urls = json.optJSONArray("adTrackUrl");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            TrackUrl url = new TrackUrl();
            Object item = urls.opt(i);
            // Example: an object whose url is a, followed by the string b, gives the URLs a and b;
            // a number entry 7 becomes the text 7.
            url.url = item instanceof JSONObject ? ((JSONObject) item).optString("url") : String.valueOf(item);
            adTrackUrl.add(url);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray urls = new JSONArray();
            for (TrackUrl url : adTrackUrl) {
                urls.put(url.url);
            }
            json.put("actionType", actionType).put("adTrackUrl", urls);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}

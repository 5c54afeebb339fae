/*
 * Maps one ad object between JSON and public fields. parseJson reads the ids and scalars, builds
 * one AdTrackInfo per adTrackInfo entry, and builds a KNPackInfo when knPackInfo is present.
 * toJson writes the same keys back, nesting each AdTrackInfo's own toJson.
 */
package com.kwai.network.framework.adCommon.model;

import com.kwai.network.core.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad server's answer: its ids, its price, the track URLs per action type, and the
 * page (a base64 RIAID model) that shows it.
 */
public class KNAdInfo implements JsonModel {
    public long creativeId;
    public long campaignId;
    public String unitId = "";
    public int sourceType;
    public String price;
    public String llsid;
    public List<AdTrackInfo> adTrackInfo = new ArrayList<>();
    public KNPackInfo knPackInfo;

    public static class KNPackInfo {
        public String riaidBase64Str;
    }

    @Override
    public void parseJson(JSONObject json) {
        creativeId = json.optLong("creativeId");
        campaignId = json.optLong("campaignId");
        unitId = json.optString("unitId");
        sourceType = json.optInt("sourceType");
        // price and llsid stay null when their key is absent, where optString would give an empty
        // string. toJson's put with a null value then leaves the key out, so the absence survives
        // a round trip.
        price = json.has("price") ? json.optString("price") : null;
        llsid = json.has("llsid") ? json.optString("llsid") : null;
        adTrackInfo = new ArrayList<>();
        JSONArray tracks = json.optJSONArray("adTrackInfo");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            AdTrackInfo track = new AdTrackInfo();
            // An entry that is not an object reaches AdTrackInfo.parseJson as null, which returns
            // early. The list still gets an entry, with action type 0 and no URLs.
            track.parseJson(tracks.optJSONObject(i));
            adTrackInfo.add(track);
        }
        JSONObject pack = json.optJSONObject("knPackInfo");
        if (pack != null) {
            knPackInfo = new KNPackInfo();
            knPackInfo.riaidBase64Str = pack.optString("riaidBase64Str");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("creativeId", creativeId).put("campaignId", campaignId).put("unitId", unitId)
                    .put("sourceType", sourceType).put("price", price).put("llsid", llsid);
            JSONArray tracks = new JSONArray();
            // A null list is written as an empty array.
            for (int i = 0; adTrackInfo != null && i < adTrackInfo.size(); i++) {
                tracks.put(adTrackInfo.get(i).toJson());
            }
            json.put("adTrackInfo", tracks);
            if (knPackInfo != null) {
                json.put("knPackInfo", new JSONObject().put("riaidBase64Str", knPackInfo.riaidBase64Str));
            }
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}

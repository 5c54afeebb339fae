/*
 * Turns the response JSON into an llsid and a list of KNAdInfo, each read by KNAdInfo.parseJson.
 * toJson writes them back the same way through KNAdInfo.toJson.
 */
package com.kwai.network.framework.adCommon.model;

import com.kwai.network.core.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The ad server's answer to an ad request: its request id (llsid) and the ads it fills. */
public class KNData implements JsonModel {
    public String llsid;
    public List<KNAdInfo> adInfoList = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        // A missing llsid becomes an empty string, not null.
        llsid = json.optString("llsid");
        // The list is rebuilt on every parse, so ads from an earlier parse never linger.
        adInfoList = new ArrayList<>();
        JSONArray ads = json.optJSONArray("adInfoList");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            KNAdInfo info = new KNAdInfo();
            info.parseJson(ads.optJSONObject(i));
            adInfoList.add(info);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray ads = new JSONArray();
            for (KNAdInfo info : adInfoList) {
                ads.put(info.toJson());
            }
            json.put("llsid", llsid).put("adInfoList", ads);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}

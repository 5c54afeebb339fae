/*
 * Lets a model fill itself from JSON and produce JSON back.
 */
package com.kwai.network.core;

import org.json.JSONObject;

/** A config model that reads itself from JSON and writes itself back. */
public interface JsonModel {
    void parseJson(JSONObject json);

    JSONObject toJson();
}

/*
 * Lets an outside parser fill a JsonModel from JSON and write it into a given object.
 */
package com.kwai.network.core;

import org.json.JSONObject;

/** Reads a config model from JSON and writes it back, for models that keep no parsing of their own. */
public interface ConfigParser {
    void parseJson(JsonModel model, JSONObject json);

    JSONObject toJson(JsonModel model, JSONObject json);
}

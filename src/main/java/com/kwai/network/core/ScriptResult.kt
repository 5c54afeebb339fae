/*
 * Tags a JSONObject result as one of two sealed kinds.
 */
package com.kwai.network.core

import org.json.JSONObject

sealed class ScriptResult(val json: JSONObject) {
    class JsonWrapperPrimary(json: JSONObject) : ScriptResult(json)
    class JsonWrapperSecondary(json: JSONObject) : ScriptResult(json)
}

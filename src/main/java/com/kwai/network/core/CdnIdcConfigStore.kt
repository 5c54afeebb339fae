/*
 * Keeps the network host and CDN list configuration in SpConfigStore under alliance_sp_config and
 * picks the entry for the device's country. checkAndUpdateCdnDomainsConfig reads the stored domain
 * config, has getCurrentCountryConfig choose the api entry, then fills empty hosts or CDN URLs
 * from the built-in lists and adds a white entry; saveHostConfigByCdn writes the key it reads.
 * readCurrentUsingHost and saveCurrentUsingHost round-trip a separate flat name-to-host map as
 * JSON.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig
import com.kwai.network.framework.adRequest.info.DeviceInfo
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException
import org.json.JSONObject

internal object CdnIdcConfigStore {
    private const val TAG = "NetIdcStore"

    private val apiHosts = listOf("primary.example", "secondary.example", "tertiary.example")
    private val apiCdnUrls = listOf("https://cdn-list.example/livelist.json")

    fun getCurrentCountryConfig(config: AllianceColdConfig.CdnDomainsConfig?): Map<String, AllianceColdConfig.CdnConfigItem> {
        // With no known country code the lookup key becomes GLOBAL, so items listing GLOBAL then
        // also pass the country test below.
        val currentCountry = DeviceInfo.create().geoInfo?.countryCode?.uppercase(Locale.getDefault()) ?: "GLOBAL"
        val keyMap = ConcurrentHashMap<String, AllianceColdConfig.CdnConfigItem>()
        var globalCdnConfigItem: AllianceColdConfig.CdnConfigItem? = null
        // Items are walked in order and later matches overwrite earlier ones: the last country
        // item with hosts becomes api, and the last GLOBAL item is kept as the fallback even if
        // its hosts are empty.
        config?.configs?.forEach { configItem ->
            configItem?.countries?.let {
                if (it.contains(currentCountry)) {
                    if (!configItem.hosts.isNullOrEmpty()) {
                        keyMap["api"] = configItem
                        Logger.d(TAG, "getCurrentCountryConfig use $currentCountry")
                    }
                }
                if (it.contains("GLOBAL")) {
                    globalCdnConfigItem = configItem
                }
            }
        }
        // The GLOBAL item is used only when no country item matched; e.g. with country BR and
        // items [US] and [GLOBAL], api is the GLOBAL item.
        if (keyMap.isEmpty() && globalCdnConfigItem != null) {
            keyMap["api"] = globalCdnConfigItem!!
            Logger.d(TAG, "getCurrentCountryConfig use Global")
        }
        // The result must stay a ConcurrentHashMap, because checkAndUpdateCdnDomainsConfig casts
        // it to that type.
        return keyMap
    }

    fun checkAndUpdateCdnDomainsConfig(): Map<String, AllianceColdConfig.CdnConfigItem> {
        val cdnDomainsConfig = AllianceColdConfig.CdnDomainsConfig()
        try {
            val configStr: String = SpConfigStore.getString(
                "alliance_sp_config",
                "key_alliance_sp_cdn_domains_config",
                "{}"
            )
            val jsonObject = JSONObject(configStr)
            cdnDomainsConfig.version = jsonObject.optInt("version")
            cdnDomainsConfig.configs = mutableListOf()
            val configsArray = jsonObject.optJSONArray("configs")
            configsArray?.let {
                for (i in 0 until it.length()) {
                    val cdnConfigItem = AllianceColdConfig.CdnConfigItem()
                    cdnConfigItem.parseJson(it.optJSONObject(i))
                    cdnDomainsConfig.configs.add(cdnConfigItem)
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "readIDCConfig error", e)
        }
        val keyMap = getCurrentCountryConfig(cdnDomainsConfig) as ConcurrentHashMap<String, AllianceColdConfig.CdnConfigItem>
        Logger.v(TAG, "readIDCConfig = $keyMap")
        Logger.d(TAG, "checkAndUpdateCdnDomainsConfig: API hosts:${keyMap["api"]?.hosts} cdn:${keyMap["api"]?.cdnUrls}")
        // With no matching item, a GLOBAL entry with no lists is created so the default-filling
        // steps below always have an api item to fill.
        if (keyMap["api"] == null) {
            keyMap["api"] = AllianceColdConfig.CdnConfigItem().apply {
                countries = arrayListOf("GLOBAL")
            }
        }
        if (keyMap["api"]?.hosts.isNullOrEmpty()) {
            Logger.d(TAG, "checkAndUpdateCdnDomainsConfig: API hosts using default config")
            // Hosts and CDN URLs are defaulted separately, so a stored item with hosts but no
            // cdnUrls keeps its hosts and only gains the default CDN URL; the parsed item itself
            // is changed.
            keyMap["api"]?.hosts = mutableListOf<String>().also { it.addAll(apiHosts) }
        }
        if (keyMap["api"]?.cdnUrls.isNullOrEmpty()) {
            Logger.d(TAG, "checkAndUpdateCdnDomainsConfig: API cdn using default config")
            keyMap["api"]?.cdnUrls = mutableListOf<String>().also { it.addAll(apiCdnUrls) }
        }
        // getCurrentCountryConfig only ever sets api, so the white entry here is always the
        // built-in one.
        if (keyMap["white"]?.hosts.isNullOrEmpty()) {
            Logger.d(TAG, "checkAndUpdateCdnDomainsConfig: WHITE_HOST hosts using default config")
            keyMap["white"] = AllianceColdConfig.CdnConfigItem().apply {
                countries = arrayListOf("GLOBAL")
                hosts = arrayListOf("white-host.example")
                cdnUrls = arrayListOf("https://cdn-list.example/livelist.json")
            }
        }
        return keyMap
    }

    fun readCurrentUsingHost(): Map<String, String> {
        var result = ConcurrentHashMap<String, String>()
        try {
            val currentUsingHost: String = SpConfigStore.getString(
                "alliance_sp_config",
                "net_idc_key_current_using",
                ""
            )
            val map = HashMap<String, String>()
            try {
                val jsonObject = JSONObject(currentUsingHost)
                for (key in jsonObject.keys()) {
                    // Empty values and the literal text null are both stored as an empty string.
                    map[key] = jsonObject.optString(key, "").let { value ->
                        if (TextUtils.isEmpty(value) || TextUtils.equals("null", value)) {
                            ""
                        } else {
                            value
                        }
                    }
                }
            } catch (e: JSONException) {
                // an empty or malformed value keeps the entries read so far
            }
            result = ConcurrentHashMap(map)
        } catch (e: Exception) {
            Logger.e(TAG, "readCurrentUsingHost error", e)
        }
        // If reading fails, result stays an empty map, so callers get no hosts rather than an
        // exception.
        Logger.v(TAG, "readCurrentUsingHost = $result")
        return result
    }

    fun saveCurrentUsingHost(hosts: Map<String, String>) {
        SpConfigStore.putString("alliance_sp_config", "net_idc_key_current_using", JSONObject(hosts).toString())
    }

    fun saveHostConfigByCdn(config: AllianceColdConfig.CdnDomainsConfig) {
        SpConfigStore.putString("alliance_sp_config", "key_alliance_sp_cdn_domains_config", config.toJson().toString())
    }

}

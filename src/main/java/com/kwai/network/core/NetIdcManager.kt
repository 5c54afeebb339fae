/*
 * Tracks, for each host type, the configured host list, the host in use and that host's index in
 * the list. initNetIdcConfig fills these maps from CdnIdcConfigStore and sets initialized;
 * isAvailable stays false until then. updateHost is the shared write path: it sets the host,
 * recomputes the index and saves the map. tryBackToMainHost pings the first listed host and moves
 * back to it when the ping succeeds.
 */
package com.kwai.network.core

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

object NetIdcManager {

    private val configMap: ConcurrentHashMap<String, HostSwitchInfo> = ConcurrentHashMap()

    private val currentUsingHostMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    private val hostIndexMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    private val cdnConfigItemMap: ConcurrentHashMap<String, AllianceColdConfig.CdnConfigItem> = ConcurrentHashMap()

    @Volatile
    var initialized = false

    var initFlag = false

    var appContext: Context? = null

    /**
     * Stays null until the first isNetIdcEnabled call, which caches the result.
     */
    var netIdcSwitch: Boolean? = null

    /**
     * Hosts [a, b, c] with "c" in use give 2. A host not in the list, a missing list or no current
     * host all give 0, the same as the main host.
     */
    fun getHostIndex(hostType: String): Int {
        val cdnConfigItem = cdnConfigItemMap[hostType]
        val hosts = cdnConfigItem?.hosts
        val currentUsingHost = currentUsingHostMap[hostType] ?: ""
        if (hosts.isNullOrEmpty() || currentUsingHost.isEmpty()) {
            return 0
        }
        val index = hosts.indexOf(currentUsingHost)
        return if (index <= 0) 0 else index
    }

    /**
     * The first entry of hosts counts as the main host. Gives an empty string when none is
     * configured.
     */
    fun getMainHost(hostType: String): String {
        val cdnConfigItem = cdnConfigItemMap[hostType]
        val hosts = cdnConfigItem?.hosts
        return if (hosts.isNullOrEmpty()) "" else hosts[0]
    }

    fun getCurrentUsingHostMap(): ConcurrentHashMap<String, String> {
        return currentUsingHostMap
    }

    fun getCurrentUsingHost(hostType: String, originalUrl: String): String? {
        try {
            val currentUsingHost = getCurrentUsingHostMap()[hostType]
            Logger.debug("NetIdcManager", "currentUsingHost Type = $hostType,originalUrl = $originalUrl, currentHost = $currentUsingHost")
            val serverUrl = if (currentUsingHost.isNullOrEmpty()) {
                val uri = Uri.parse(originalUrl)
                uri.host
            } else {
                currentUsingHost
            }
            return serverUrl
        } catch (e: Exception) {
            Logger.error("NetIdcManager", "currentUsingHost error", e)
        }
        return null
    }

    fun getHostIndexMap(): ConcurrentHashMap<String, Int> {
        return hostIndexMap
    }

    /**
     * Returns true when the main host is already in use or the ping to it succeeds. With no main
     * host and no host in use, the two are equal empty strings, so the result is true.
     */
    fun tryBackToMainHost(hostType: String): Boolean {
        val mainHost = getMainHost(hostType)
        val usingHost = getCurrentUsingHostMap()[hostType] ?: ""
        val usingHostISMain = TextUtils.equals(usingHost, mainHost)
        var pingSuccess = false
        if (mainHost.isNotEmpty() && !usingHostISMain) {
            pingSuccess = pingHost(mainHost)
            if (pingSuccess) {
                updateHost(hostType, mainHost)
                DomainFailoverMonitor.reportHostSwitch(usingHost, mainHost, true, null)
            }
        }
        Logger.debug("NetIdcManager", "tryBack2MainHost hostType = $hostType usingHost = $usingHost mainHost = $mainHost pingSuccess = $pingSuccess")
        return pingSuccess || usingHostISMain
    }

    private fun pingHost(host: String): Boolean {
        var pingSuccess = false
        try {
            val address = InetAddress.getByName(host)
            // Blocks for up to 3000 ms; any exception counts as unreachable.
            pingSuccess = address.isReachable(3000)
        } catch (e: Exception) {
            Logger.error("NetIdcManager", "pingHost error", e)
        }
        return pingSuccess
    }

    fun isNetIdcEnabled(): Boolean {
        if (netIdcSwitch == null) {
            try {
                val configService: ConfigService? = ServiceManager.get(ConfigService::class.java)
                // Defaults to enabled when the service is absent or lookup fails.
                netIdcSwitch = configService?.getSwitchValue(SwitchKey.SWITCH_ENABLE_FEATURE_NET_IDC, true) ?: true
            } catch (e: Exception) {
                Logger.error("NetIdcManager", "enableNetIdc error", e)
                netIdcSwitch = true
            }
        }
        return netIdcSwitch!!
    }

    fun updateHost(hostType: String, host: String) {
        currentUsingHostMap[hostType] = host
        // Must run after the map write, because getHostIndex reads the host in use from
        // currentUsingHostMap.
        hostIndexMap[hostType] = getHostIndex(hostType)
        Logger.debug("NetIdcManager", "updateHost hostType = $hostType,index = ${hostIndexMap[hostType]}, host = $host")
        // The whole map is saved on every update, not just this entry.
        CdnIdcConfigStore.saveCurrentUsingHost(getCurrentUsingHostMap())
    }

    fun getCdnConfigItemMap(): ConcurrentHashMap<String, AllianceColdConfig.CdnConfigItem> {
        return cdnConfigItemMap
    }

    fun getConfigMap(): ConcurrentHashMap<String, HostSwitchInfo> {
        return configMap
    }

    fun isAvailable(): Boolean {
        var available = false
        if (initialized && appContext != null && !getCdnConfigItemMap().isEmpty() && !currentUsingHostMap.isEmpty()) {
            available = true
        }
        return available
    }


    /**
     * Loads the stored host config (or the defaults) for this country, and puts each host type on
     * its stored host, else on its main host.
     */
    fun initNetIdcConfig(context: Context) {
        appContext = context.applicationContext ?: context
        cdnConfigItemMap.putAll(CdnIdcConfigStore.checkAndUpdateCdnDomainsConfig())
        // Stored empty values are dropped so the loop below can fill those types with their main
        // host.
        currentUsingHostMap.putAll(CdnIdcConfigStore.readCurrentUsingHost().filterValues { it.isNotEmpty() })
        for (hostType in cdnConfigItemMap.keys) {
            if (currentUsingHostMap[hostType].isNullOrEmpty() && getMainHost(hostType).isNotEmpty()) {
                currentUsingHostMap[hostType] = getMainHost(hostType)
            }
            // Every configured type gets an index, even one left without a host.
            hostIndexMap[hostType] = getHostIndex(hostType)
        }
        // Set last, so isAvailable sees initialized only after the maps are filled.
        initialized = true
        Logger.debug("NetIdcManager", "initNetIdcConfig hosts = $currentUsingHostMap")
    }

    /** Takes the API host list that a CDN gave; the API type moves to its first host. */
    fun updateLocalHostList(hosts: List<String>?) {
        if (hosts.isNullOrEmpty()) return
        val item = cdnConfigItemMap["api"] ?: AllianceColdConfig.CdnConfigItem().also { cdnConfigItemMap["api"] = it }
        // Copies the list, so later changes to the caller's list do not alter the stored hosts.
        item.hosts = ArrayList(hosts)
        updateHost("api", hosts[0])
    }

}

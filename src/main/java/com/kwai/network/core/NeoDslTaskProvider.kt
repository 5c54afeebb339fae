package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.config.NeoDslConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads DSL task configs from the service registry and returns a map from task key to script.
 * Entries missing a key, value or minimum version are skipped, as are entries that fail
 * SdkUtils.isLowerThanLocalVersion. The rest are sampled by sampling_rate. An exception from one
 * entry is logged and that entry is skipped.
 */
object NeoDslTaskProvider {
    private val TAG = "NeoKSwitchHelper"

    private var fail_map = ConcurrentHashMap<String, String>()

    fun getNeoDslTasks() : HashMap<String, String> {
        val map = HashMap<String, String>()

        ServiceManager.get(ServiceConfigSource::class.java)?.neoDslConfigs()?.forEach {
            try {
                if (it.key.isNullOrEmpty() || it.value.isNullOrEmpty() || it.min_sdk_version.isNullOrEmpty()) {
                    return@forEach
                } else if (!SdkUtils.isLowerThanLocalVersion(it.min_sdk_version)) {
                    Logger.i(
                        TAG, "skip NeoTask by version: ${it.key}"
                    )
                    return@forEach
                }
                // With sampling_rate 0.3, an entry is kept when the random float is at most 0.3. A
                // rate of 1 or more always keeps it.
                if (RandomSource.getRandom().nextFloat() <= it.sampling_rate) {
                    map[it.key] = it.value
                    Logger.i(TAG, "get NeoTask:${it.key}=${it.value}")
                } else {
                    Logger.i(TAG, "skip NeoTask by rate: ${it.key}")
                }
            } catch (e: Throwable) {
                Logger.i(TAG, "getNeoKSwitchTasks: ", e)
            }
        }
        Logger.i(TAG, "getNeoKSwitchTasks: ${map.size}")
        return map
    }
}

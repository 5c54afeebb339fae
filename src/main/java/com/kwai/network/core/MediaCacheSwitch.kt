/*
 * Reads the video pre-cache switch, which is true when the key is absent or no config service is
 * registered.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager

/** The switch config's video pre-cache switch; on unless the config turns it off. */
object MediaCacheSwitch {
    private val KEY = ConfigKey("enableMediaCache")

    fun isEnabled(): Boolean = ServiceManager.get(ConfigService::class.java)?.getBoolean(KEY, true) ?: true
}

/*
 * Declares typed switch-config lookups, each made with a ConfigKey and a fallback value, and names
 * the keys for the SDK's feature switches.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.interfaces.Service
import java.lang.reflect.Type

/** The server's switch config: typed values by key, each with the caller's default. */
interface ConfigService : Service {
    fun getInt(key: ConfigKey, def: Int): Int

    fun getLong(key: ConfigKey, def: Long): Long

    fun getString(key: ConfigKey, def: String?): String?

    fun getBoolean(key: ConfigKey, def: Boolean): Boolean

    fun <T> getObject(key: ConfigKey, type: Type, def: T): T

    /**
     * Reads a switch as a plain boolean unless an implementation overrides this.
     */
    fun getSwitchValue(key: ConfigKey, def: Boolean): Boolean = getBoolean(key, def)
}

/** A switch's name in the config. */
open class ConfigKey(private val key: String) {
    /**
     * The raw name the config is looked up by.
     */
    fun getKey(): String = key
}

object SwitchKey {
    /**
     * JvmField turns each key into a plain static field for Java callers.
     */
    @JvmField val SWITCH_KSTE_SDK_GAP_TIME = ConfigKey("ksteSdkGapTime")
    @JvmField val SWITCH_ENABLE_FEATURE_NET_IDC = ConfigKey("enableFeatureNetIdc")
    @JvmField val SWITCH_ENABLE_INIT_KSTE_TASK = ConfigKey("enableInitKsteTask")
    @JvmField val SWITCH_ENABLE_FEATURE_INTERSTITIAL = ConfigKey("enableFeatureInterstitial")
    @JvmField val SWITCH_ENABLE_FEATURE_REWARD = ConfigKey("enableFeatureReward")
}

/*
 * Thin SharedPreferences wrapper keyed by file name, which fetches the context from the IoC
 * registry on every call.
 */
package com.kwai.network.core

import android.content.Context
import android.content.SharedPreferences
import com.kuaishou.commercial.utility.ioc.ServiceManager

/** The SDK's SharedPreferences files on the host's context; without a context reads give defaults. */
object SpConfigStore {
    @JvmStatic
    fun getPreferences(file: String): SharedPreferences? = ServiceManager.getContext()?.getSharedPreferences(file, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(file: String, key: String, def: String): String = getPreferences(file)?.getString(key, def) ?: def

    @JvmStatic
    fun getBoolean(file: String, key: String, def: Boolean): Boolean = getPreferences(file)?.getBoolean(key, def) ?: def

    @JvmStatic
    fun putString(file: String, key: String, value: String?) {
        // apply() updates memory at once and writes to disk in the background; a null value
        // removes the key.
        getPreferences(file)?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun putLong(file: String, key: String, value: Long) {
        getPreferences(file)?.edit()?.putLong(key, value)?.apply()
    }
}

/*
 * Defines the request-signing contract, a pass-through implementation of it, and the KSTE switch
 * read from server config, with a runnable that logs its changes. PlainSignStrategy is always
 * active and available, and its three feedback callbacks do nothing, so errors never turn it off.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kuaishou.commercial.utility.ioc.interfaces.Service

/**
 * A request signing scheme (KSTE): whether it applies now, how it maps and encrypts a request
 * and decrypts its answer, and the feedback that turns it off after repeated errors.
 */
interface SignStrategy : Service {
    fun isActive(): Boolean
    fun encryptUrl(url: String?): String?
    fun encrypt(content: String?): ByteArray?
    fun decrypt(content: String?): String?
    fun getVersion(): String
    fun onInitComplete(result: Boolean, errorMessage: String?)
    fun onVerifySuccess()
    fun onVerifyError(content: String?)
}

/** No signing: requests and answers pass unchanged. */
class PlainSignStrategy : SignStrategy {
    override fun isActive(): Boolean = true
    override fun isAvailable(): Boolean = true
    override fun encryptUrl(url: String?): String? = url
    /**
     * Null content stays null; otherwise the result is the string's UTF-8 bytes.
     */
    override fun encrypt(content: String?): ByteArray? = content?.toByteArray(Charsets.UTF_8)
    override fun decrypt(content: String?): String? = content
    override fun getVersion(): String = " "
    override fun onInitComplete(result: Boolean, errorMessage: String?) {}
    override fun onVerifySuccess() {}
    override fun onVerifyError(content: String?) {}
}

/** The KSTE switch of the server config; off by default. */
object KsteSwitch {
    /**
     * Having no ConfigService registered also reads as off.
     */
    fun isEnabled(): Boolean =
        ServiceManager.get(ConfigService::class.java)?.getBoolean(SwitchKey.SWITCH_ENABLE_INIT_KSTE_TASK, false) ?: false
}

/** Logs a change of the KSTE switch, off the caller's thread. */
class KsteStateUpdater(private val enabled: Boolean) : Runnable {
    /**
     * Only logs the value it was built with; nothing else changes here.
     */
    override fun run() {
        Logger.info("KSTESecurityRequest", "KSTE switch now $enabled")
    }
}

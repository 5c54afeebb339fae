/*
 * Decides whether request signing applies and performs it through SignManager. Signing applies
 * only while the remote switch is on and both the local and the server error counts are below 3.
 * Failed or empty encryption and decryption raise the local count, and verification failures raise
 * the server count. A successful init or verification resets the matching count. encryptUrl
 * rewrites known endpoints to their signed paths, keyed by the last path segment.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager
import java.net.URI
import java.nio.charset.StandardCharsets

internal class Version1SignStrategy : SignStrategy {
    /**
     * Counts server verification failures since the last success.
     */
    private var serverErrorCount: Int = 0
    private val tag = "KSTESecurityRequest"
    /**
     * Starts at 4, which is above the limit of 3, so isActive stays false until
     * onInitComplete(true) sets it to 0.
     */
    private var localErrorCount: Int = 4
    /**
     * The last switch value seen, used to detect changes in isActive.
     */
    private var enabled: Boolean = KsteSwitch.isEnabled()

    /**
     * Maps the last path segment of an endpoint to the full path of its signed counterpart.
     */
    private val signUrlMap: HashMap<String?, String> = HashMap()

    init {
        // extractKey gives "getSdkAd" here, so any URL whose path ends in that segment is
        // rewritten to the getSdkAdSig path.
        signUrlMap[extractKey("/rest/n/adintl/KwaiNetwork/sdk/getSdkAd")] = "/rest/n/adintl/KwaiNetwork/sdk/getSdkAdSig"
    }

    override fun isActive(): Boolean {
        // A missing config service counts as the switch being off.
        val switch =
            ServiceManager.get(ConfigService::class.java)?.getBoolean(
                SwitchKey.SWITCH_ENABLE_INIT_KSTE_TASK,
                false
            ) ?: false
        // An updater task is posted only when the value changes, so repeated calls with the same
        // value post nothing.
        if (enabled != switch) {
            AllianceUtils.postToExecutor(KsteStateUpdater(switch))
            enabled = switch
        }
        var isApplyKste = false
        if (switch) {
            Logger.debug(
                tag,
                "serverCount: $serverErrorCount localCount: $localErrorCount"
            )
            // For example, local 2 and server 0 gives true, but one more local error makes local 3
            // and the result false until a reset.
            isApplyKste = localErrorCount < 3 && serverErrorCount < 3
        }
        return isApplyKste
    }

    override fun isAvailable(): Boolean = AvailabilityChecker.check(this)

    override fun encryptUrl(url: String?): String? {
        var newUrlString: String? = null
        try {
            // Parsing a malformed URL throws, and the catch logs the error and returns null.
            val originalUrl = URI(url)
            val key = extractKey(originalUrl.path)
            Logger.debug(tag, "getEncryptUrl: key$key")
            // A path with no mapping leaves the result null, so callers get null for unknown
            // endpoints as well as for parse errors.
            signUrlMap[key]?.let { newPath ->
                val newUrl = URI(
                    originalUrl.scheme, originalUrl.userInfo, originalUrl.host, originalUrl.port,
                    newPath, originalUrl.query, originalUrl.fragment
                )
                newUrlString = newUrl.toString()
                Logger.debug(
                    tag,
                    "getEncryptUrl success : Original URL: $url New URL: $newUrl"
                )
            }
        } catch (e: Exception) {
            Logger.error(tag, "getEncryptUrl error: $e")
        }
        return newUrlString
    }

    private fun extractKey(url: String?): String? {
        // Null, empty and trailing-slash paths yield no key.
        if (url.isNullOrEmpty() || url.endsWith("/")) {
            return null
        }
        val lastSlashIndex = url.lastIndexOf("/")
        // "/a/b/getSdkAd" gives "getSdkAd", and a string with no slash is returned whole.
        return if (lastSlashIndex != -1) {
            url.substring(lastSlashIndex + 1)
        } else {
            url
        }
    }

    override fun encrypt(content: String?): ByteArray? {
        try {
            val byteArray: ByteArray? =
                SignManager.instance.encryptBytes(
                    context = ServiceManager.getContext(),
                    data = content?.toByteArray(Charsets.UTF_8)
                )
            // An empty result counts as a local error but is still returned, while an exception
            // returns null.
            if (byteArray == null || byteArray.isEmpty()) {
                reportLocalError("Encrypt Empty")
            }
            Logger.info(tag, "doEncrypt: size=${byteArray?.size}")
            return byteArray
        } catch (e: Exception) {
            reportLocalError(e.message)
            return null
        }
    }

    override fun decrypt(content: String?): String? {
        try {
            Logger.info(tag, "doDecrypt start {$content}")
            // The input is Base64 text, and the decoded bytes are decrypted with the service
            // context.
            val bytes = AllianceUtils.decodeBase64(content)
            val decryptBytes =
                SignManager.instance.decryptBytes(context = ServiceManager.getContext(), data = bytes)
            Logger.debug(
                tag, "doDecrypt done " +
                        "bytes.size=${decryptBytes?.size}"
            )
            // A null or empty result counts as a local error and falls through to return null.
            if (decryptBytes?.isNotEmpty() == true) {
                return String(decryptBytes, StandardCharsets.UTF_8)
            } else {
                reportLocalError("Decrypt Empty")
            }
        } catch (t: Throwable) {
            // Catches Throwable, so errors as well as exceptions from decoding or decryption count
            // as local errors.
            reportLocalError("Decrypt error: ${t.message}")
        }
        return null
    }

    override fun getVersion() = "1.0"

    override fun onInitComplete(result: Boolean, errorMessage: String?) {
        Logger.debug(tag, "onInitComplete: $result, $errorMessage")
        // This is the only place the local count is lowered, so it is the only way out of the
        // initial value of 4.
        if (result) {
            localErrorCount = 0
        } else {
            Analytics.networkReporter.reportMessage("alliance_sdk_network_init_error", "KSTE InitError: $errorMessage")
        }
    }

    override fun onVerifySuccess() {
        Logger.debug(tag, "onServiceVerifySuccess")
        // A single success clears all earlier server failures.
        serverErrorCount = 0
    }

    override fun onVerifyError(content: String?) {
        Logger.error(tag, "onServiceVerifyError:$content")
        // Each verification error moves isActive one step toward its limit of 3.
        serverErrorCount++
        Analytics.networkReporter.reportMessage("alliance_sdk_network_unsign_error", "network_unsign_error: $content")
    }

    private fun reportLocalError(msg: String?) {
        Logger.debug(tag, "onLocalKSTEError: $msg")
        // Every local encrypt or decrypt failure adds one, and the third since the last reset
        // turns signing off.
        localErrorCount++
        Analytics.networkReporter.reportMessage("alliance_sdk_network_sign_error", "onLocalKSTEError:$msg")
    }
}

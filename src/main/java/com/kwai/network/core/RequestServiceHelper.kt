/*
 * Builds the final request URL. It swaps in the current host, adds an HMAC sign parameter when the
 * call asks for one, and appends the call's params as query parameters. getHostType decides on
 * "white" or "api" once and keeps it for both host lookups. encryptUrl sets an encrypted body, URL
 * and version header only when encryption is enabled and every step succeeds. Otherwise it returns
 * the URL unchanged.
 */
package com.kwai.network.core

import android.net.Uri
import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.core.ThirdHttpClient.ThirdHttpCall
import com.kwai.network.library.adnet.tool.Tool
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object RequestServiceHelper {
    private var hostType = "unknown"

    fun buildRequestUrl(call: ThirdHttpCall): String {
        // 替换为当前使用的 host
        var builder = Uri.parse(call.url()).buildUpon()
        val newHost = NetIdcManager.getCurrentUsingHost(
            RequestServiceHelper.getHostType(),
            call.url()
        )
        var swappedBuilder: Uri.Builder? = null
        if (!call.headers().isNullOrEmpty() && !TextUtils.isEmpty(newHost)) {
            val oldUrl = builder.build()
            var swappedUrl: String? = "${oldUrl.scheme}://$newHost"
            if (!TextUtils.isEmpty(oldUrl.path)) {
                swappedUrl += oldUrl.path
            }
            swappedBuilder = Uri.parse(swappedUrl).buildUpon()
        }
        builder = swappedBuilder?: builder

        // 需要签名时追加 sign 参数
        if (call is AdParams
            && call.needsSign()
        ) {
            var sign = ""
            val content = call.body() ?: ""
            val input = Tool.inputContent(content)
            val key =  AllianceUtils.sdkConfig?.token ?: ""
            // If MAC setup or signing throws, the stack trace is printed and an empty sign value
            // is still added.
            try {
                val algorithm = Tool.algorithm()
                val mac = Mac.getInstance(algorithm)
                mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), algorithm))
                val signData = mac.doFinal(input.toByteArray(Charsets.UTF_8))
                sign = HexSigner.toHex(signData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // sign goes into params before they are appended below, so it ends up in the query
            // string.
            call.params.put("sign", sign)
        }
        // Every call must be an AdParams, because this cast throws otherwise, even when no signing
        // was needed.
        val queryParams = (call as AdParams).params
        if (!queryParams.isNullOrEmpty() && queryParams.size > 0) {
            queryParams.forEach {
                builder.appendQueryParameter(it.key, it.value?.toString())
            }
        }
        return builder.toString()
    }


    fun getHostType(): String {
        // "unknown" means not yet decided. After the first call the result is kept for the life of
        // the process.
        if (hostType != "unknown") {
            Logger.info("RequestServiceHelper", "inited : " + hostType)
            return hostType
        } else {
            // "white" is chosen only when the SDK version is valid, a context exists and the
            // stored debug flag is on. All other cases give "api".
            val isBetaEnv = AllianceUtils.isSdkVersionValid() &&
                    ServiceManager.getContext() != null &&
                    SpConfigStore.getBoolean(
                        "alliance_sp_debug",
                        "alliance_key_enable_beta_test_net", false
                    )
            hostType = if (isBetaEnv) {
                "white"
            } else {
                "api"
            }
            Logger.info("RequestServiceHelper", "init getHostType : " + hostType)
            return hostType
        }
    }

    fun getCurrentHost(): String {
        val hostType = getHostType()
        // A missing or empty entry for the host type, or any exception from the lookup, yields an
        // empty string.
        try {
            val currentHost =
                NetIdcManager.getCurrentUsingHostMap().get(hostType)
            Logger.info(
                "NetIdcManager",
                "currentUsingHost Type = $hostType,currentHost = $currentHost"
            )
            if (currentHost != null && currentHost.isNotEmpty()) {
                return currentHost
            }
            return ""
        } catch (e: Exception) {
            Logger.error("NetIdcManager", "currentUsingHost error", e)
            return ""
        }
    }

    fun encryptUrl(url: String, call: ThirdHttpCall): String {
        // Each early return leaves the call untouched, so the request goes out with its plain URL
        // and body.
        if (!call.isEncrypted) return url

        val strategy = KsteSignDecryptTool.version1Strategy
        if (!strategy.isActive()) return url

        Logger.info("RequestServiceHelper", "KSTE tryEncryptRequest")

        val encryptRequestBody = strategy.encrypt(call.body())
        // A null or empty encrypted body counts as a failure.
        if (encryptRequestBody == null || encryptRequestBody.isNotEmpty() != true) {
            Logger.warn("RequestServiceHelper", "KSTE tryEncryptRequest doEncrypt error")
            return url
        }

        val encryptUrl = strategy.encryptUrl(url)
        if (TextUtils.isEmpty(encryptUrl)) {
            Logger.warn("RequestServiceHelper", "KSTE tryEncryptRequest getEncryptUrl error")
            return url
        }

        // The encrypted bytes and the version header are written only after both the body and the
        // URL have been encrypted.
        val adParams = call as AdParams
        call.encryptedBytes = encryptRequestBody
        val headerVersion = strategy.getVersion()

        adParams.headers.put("SigCrypto-Version", headerVersion)

        // The !! holds here, because the isEmpty check above already returned when the URL was
        // null.
        return encryptUrl!!
    }
}

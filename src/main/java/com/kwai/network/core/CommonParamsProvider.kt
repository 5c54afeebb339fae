/*
 * Builds a request whose params map holds the common device parameters for a new track id with no
 * ad position, and tags it with the default source.
 */
package com.kwai.network.core

import android.text.TextUtils
import java.util.LinkedHashMap

/**
 * function: 构建通用参数
 */
internal class CommonParamsProvider {

    fun buildRequest(): CrashReportService.NetworkRequest {
        val deviceInfos: MutableMap<String, Any?> = LinkedHashMap()
        val trackId = TrackIdGenerator.generate("")
        val paramMap = CommonParamsBuilder.build(emptyList(), trackId, null)
        deviceInfos.putAll(paramMap)
        val request = AdRequestParams()
        request.source = ParamSource.DEFAULT
        for (deviceInfo in deviceInfos.entries) {
            // Entries with a null or empty key are skipped so no blank parameter name reaches the
            // request, while null values are still copied.
            if (TextUtils.isEmpty(deviceInfo.key)) {
                continue
            }
            val key = deviceInfo.key
            val value = deviceInfo.value
            request.params[key] = value
        }
        return request
    }

}

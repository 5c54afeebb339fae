/*
 * Builds a track id by joining the app id, ad position id, a random UUID and a timestamp with "#",
 * then encoding the UTF-8 bytes as URL-safe Base64 without padding or line breaks.
 */
package com.kwai.network.core

import android.os.SystemClock
import android.util.Base64
import java.util.UUID

/**
 * function: 使用appId、adPositionId、uuid和时间戳的生成Trackid
 * Base64.NO_PADDING 不生成填充字符
 * Base64.URL_SAFE 替换字符“ - ”和“_”而不是“ +”和“ /”
 * Base64.NO_WRAP 不添加任何行包装结尾
 */
object TrackIdGenerator {
    fun generate(adPositionId: String?): String {
        val finalTrackId = StringBuilder()
            .append(AllianceUtils.sdkConfig?.appId ?: "")
            .append("#")
            .append(adPositionId ?: "")
            .append("#")
            .append(UUID.randomUUID())
            .append("#")
            .append(TimeHelper.getTimestamp())
        try {
            return Base64.encodeToString(
                finalTrackId.toString().toByteArray(Charsets.UTF_8),
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Used only when encoding throws: the milliseconds since boot, written as a decimal
        // string.
        return SystemClock.elapsedRealtime().toString()
    }
}

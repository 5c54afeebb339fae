/*
 * A process-wide store of the user's recent ad clicks, plus screen size and first-frame time.
 * Callers record a ClickInfo with addClickInfo, which timestamps it relative to the last
 * onFirstFrameStarted call. A later updateLastClickInfo fills in that click's view name and extra
 * info from a click report. Readers get the stored clicks as a list, or only the named ones. The
 * object's initialiser registers ClickInfo field getters with FieldRegistry.
 */
package com.kwai.network.feature.reward.model

import androidx.annotation.Keep
import com.kwai.network.core.AllianceUtils
import com.kwai.network.core.ClickDurationGetter
import com.kwai.network.core.ClickInfoRegistrar
import com.kwai.network.core.ClickPositionGetter
import com.kwai.network.core.ClickTimeGetter
import com.kwai.network.core.ExtInfoField
import com.kwai.network.core.FieldRegistry
import com.kwai.network.core.LruCache
import com.kwai.network.core.Logger
import com.kwai.network.core.PressureGetter
import com.kwai.network.core.SizeField
import com.kwai.network.core.ViewNameGetter

object UserAdDataCenter {
    /**
     * Keyed by the running click number and constructed with a size of 12.
     */
    private var clickInfoLruMap: LruCache<Int, ClickInfo> = LruCache(12)
    /**
     * Starts at 0 and is incremented before each store, so the first click is key 1 and the latest
     * click is always under clickCount.
     */
    private var clickCount: Int = 0
    private var firstFrameTime: Long = 0
    var screenSize: IntArray? = null
        private set

    init {
        // 注册 ClickInfo 的字段访问器，只执行一次
        if (!ClickInfoRegistrar.registered) {
            ClickInfoRegistrar.registered = true
            FieldRegistry.register(ClickInfo::class.java, "clickTime", ClickTimeGetter)
            FieldRegistry.register(ClickInfo::class.java, "viewName", ViewNameGetter)
            FieldRegistry.register(ClickInfo::class.java, "clickPositionRatio", ClickPositionGetter)
            FieldRegistry.register(ClickInfo::class.java, "clickDurationMS", ClickDurationGetter)
            FieldRegistry.register(ClickInfo::class.java, "pressure", PressureGetter)
            FieldRegistry.register(ClickInfo::class.java, "size", SizeField)
            FieldRegistry.register(ClickInfo::class.java, "extInfo", ExtInfoField)
        }
    }

    fun setScreenSize(width: Int, height: Int) {
        screenSize = intArrayOf(width, height)
    }

    fun addClickInfo(clickInfo: ClickInfo) {
        // clickTime is measured from the first frame: a first frame at 1000 ms and a click at 3500
        // ms give 2500. Before any first frame, firstFrameTime is 0, so clickTime holds raw epoch
        // millis.
        clickCount++
        clickInfo.clickTime = System.currentTimeMillis() - firstFrameTime
        clickInfoLruMap.put(clickCount, clickInfo)
    }

    fun onFirstFrameStarted(params: Map<String, String>) {
        Logger.debug("UserAdDataCenter", "onFirstFrameStarted: $params")
        firstFrameTime = System.currentTimeMillis()
    }

    /**
     * 获取有viewName的ClickInfo集合
     */
    fun getNamedClickInfos() = getClickInfoList().filter { it.viewName != null }

    /**
     * A params map without an "element" key sets viewName to null, which drops that click from
     * getNamedClickInfos. With no click recorded yet, nothing is stored under key 0, so the call
     * changes nothing.
     */
    fun updateLastClickInfo(params: Map<String, String>) {
        val viewName = params["element"]
        Logger.debug("UserAdDataCenter", "updateLastClickInfo: $viewName" + "+" + params)
        val lastClickInfo = clickInfoLruMap[clickCount]
        lastClickInfo?.let {
            it.viewName = viewName
        }
        lastClickInfo?.let {
            // The whole params map, including the element entry, is stored as JSON text.
            it.extInfo = AllianceUtils.mapToJson(params).toString()
        }
    }

    fun getClickInfoList(): List<ClickInfo> {
        return clickInfoLruMap.values.toList()
    }

    @Keep
    class ClickInfo {
        // 从 QAd 开始播放视频到用户点击广告的时长（毫秒）。
        var clickTime: Long = 0L

        // 对应到点击按钮的 code tag 属性
        var viewName: String? = null

        // 点击位于展示的范围，以 0~1 表示 [width, height]
        var clickPositionRatio: DoubleArray? = null

        // 单次点击事件的按下至抬起时间差即为 clickDuration，完全点击后可知（单位为 ms）。
        var clickDurationMS: Long = 0L

        // 单次点击中最大压力值
        var pressure: Float = 0f

        // 单次点击中指的最大尺寸
        var size: Float = 0f

        // 用户点击的反馈信息
        // ExtInfo 为一次点击或者触摸的交互事件额外信息
        var extInfo: String? = null

        /**
         * Builds JSON-style text by hand, with fields in declaration order; null fields appear as
         * a bare null.
         */
        override fun toString(): String {
            return "{" +
                    "\"clickTime\":" + clickTime + "," +
                    "\"viewName\":" + (if (viewName == null) "null" else "\"$viewName\"") + "," +
                    "\"clickPositionRatio\":" + (if (clickPositionRatio == null) "null" else "[${clickPositionRatio!!.joinToString(",")}]") + "," +
                    "\"clickDurationMS\":" + clickDurationMS + "," +
                    "\"pressure\":" + pressure + "," +
                    "\"size\":" + size + "," +
                    "\"extInfo\":" + (if (extInfo == null) "null" else "\"$extInfo\"") +
                    "}"
        }
    }
}

/*
 * Chooses the sampling ratio for a custom log event. A remote ratio from customEventRation is
 * tried first, then a ratio set in localRatios, then the caller's default.
 */
package com.kwai.network.core

import com.kwai.network.library.customLogger.intenal.CustomEventRation

object CustomLoggerConfig {
  private const val TAG = "CustomLoggerConfig"

  @JvmField
  var customEventRation: CustomEventRation? = null

  @JvmField
  val localRatios = HashMap<String, Double>()

  /**
   * 通过 eventId 获取相应采集比例
   */
  fun getRatio(eventId: String, defaultRatio: Float): Float {
    val eventRatios = customEventRation?.ratioMap
    val ratio = if (eventRatios != null) eventRatios[eventId] as Double? else null
    // Ratios outside 0..1 are ignored, so an out-of-range remote value falls through to the local
    // map and then to the default.
    if (ratio != null && ratio >= 0 && ratio <= 1) {
      Logger.log(TAG, "getRationByKey eventID:$eventId ration:$ratio")
      return ratio.toFloat()
    }

    val localRatio: Double? = localRatios.get(eventId)
    if (localRatio != null && localRatio >= 0 && localRatio <= 1) {
      Logger.log(TAG, "getLocalRationByKey eventID:$eventId ration:$localRatio ")
      return localRatio.toFloat()
    }
    Logger.log(TAG, "getDefaultRatio eventID:$eventId ration:$defaultRatio ")
    return defaultRatio
  }
}

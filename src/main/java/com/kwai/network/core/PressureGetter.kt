package com.kwai.network.core

import com.kwai.network.feature.reward.model.UserAdDataCenter

/**
 * The cast throws for anything but a ClickInfo, null included.
 */
object PressureGetter : FieldRegistry.Getter {
  override operator fun get(arg: Any?): Any? {
    return (arg as UserAdDataCenter.ClickInfo).pressure
  }
}

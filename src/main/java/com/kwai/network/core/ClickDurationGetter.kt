/*
 * Reads clickDurationMS from a UserAdDataCenter.ClickInfo; any other argument, null included,
 * fails the cast.
 */
package com.kwai.network.core

import com.kwai.network.feature.reward.model.UserAdDataCenter

object ClickDurationGetter : FieldRegistry.Getter {
  override operator fun get(arg: Any?): Any? {
    return (arg as UserAdDataCenter.ClickInfo).clickDurationMS
  }
}

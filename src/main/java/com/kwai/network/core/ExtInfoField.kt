/*
 * Getter that reads extInfo from a target cast to UserAdDataCenter.ClickInfo.
 */
package com.kwai.network.core

import com.kwai.network.feature.reward.model.UserAdDataCenter

object ExtInfoField : FieldRegistry.Getter {
    override fun get(target: Any?) = (target as UserAdDataCenter.ClickInfo).extInfo
}

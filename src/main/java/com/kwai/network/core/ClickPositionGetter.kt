/*
 * Field getter returning clickPositionRatio from a ClickInfo; any other object, null included,
 * fails the cast.
 */
package com.kwai.network.core

import com.kwai.network.feature.reward.model.UserAdDataCenter

object ClickPositionGetter : FieldRegistry.Getter {
    override fun get(obj: Any?): Any? = (obj as UserAdDataCenter.ClickInfo).clickPositionRatio
}

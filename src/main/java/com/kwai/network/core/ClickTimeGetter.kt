/*
 * Returns a ClickInfo's clickTime; any other argument, or null, fails the cast.
 */
package com.kwai.network.core

import com.kwai.network.feature.reward.model.UserAdDataCenter

object ClickTimeGetter : FieldRegistry.Getter {
    override fun get(obj: Any?): Any? {
        return (obj as UserAdDataCenter.ClickInfo).clickTime
    }
}

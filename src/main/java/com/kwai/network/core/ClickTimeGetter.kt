package com.kwai.network.core

import com.kwai.network.feature.reward.model.UserAdDataCenter

object ClickTimeGetter : FieldRegistry.Getter {
    override fun get(p0: Any?): Any? {
        // Throws unless the argument is a UserAdDataCenter.ClickInfo, including on null.
        return (p0 as UserAdDataCenter.ClickInfo).clickTime
    }
}

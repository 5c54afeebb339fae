package com.kwai.network.core

import com.kwai.network.feature.reward.model.UserAdDataCenter

/**
 * ClickInfo 上面的 Getter
 */
internal object ViewNameGetter : FieldRegistry.Getter {
    override fun get(o: Any?): Any? {
        // o must be a ClickInfo; null or any other type throws.
        return (o as UserAdDataCenter.ClickInfo).viewName
    }
}

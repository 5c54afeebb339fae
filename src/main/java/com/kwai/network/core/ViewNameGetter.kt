package com.kwai.network.core

import com.kwai.network.feature.reward.model.UserAdDataCenter

/**
 * ClickInfo 上面的 Getter
 */
internal object ViewNameGetter : FieldRegistry.Getter {
    override fun get(obj: Any?): Any? {
        // obj must be a ClickInfo; null or any other type throws.
        return (obj as UserAdDataCenter.ClickInfo).viewName
    }
}

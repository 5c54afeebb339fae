/*
 * A no-argument callback that calls ThirdCdnHelper.requestNextCdn with ThirdCdnHelper.instance.
 */
package com.kwai.network.core

internal object ResetStateCallback: () -> Unit {
    override fun invoke() {
        ThirdCdnHelper.requestNextCdn(ThirdCdnHelper.instance)
    }
}

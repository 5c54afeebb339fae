/*
 * A no-argument callback that sets ThirdCdnHelper.cdnRequesting to false.
 */
package com.kwai.network.core

internal object ResetFlagCallback : () -> Unit {
    override fun invoke() {
        ThirdCdnHelper.cdnRequesting = false
    }
}

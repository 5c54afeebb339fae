/*
 * Implemented by the host app and passed in through SdkConfig.mKwaiCustomController.
 */
package com.kwai.network.sdk.api;

/** What the host app allows the SDK to read. */
public interface KwaiCustomController {
    boolean canUsePhoneState();
}

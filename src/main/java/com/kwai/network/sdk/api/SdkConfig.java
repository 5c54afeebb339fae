/*
 * A plain mutable holder; each field is null or false until the host app sets it.
 */
package com.kwai.network.sdk.api;

/** The host app's settings for the SDK: its app id and token, COPPA mode, and its custom controller. */
public class SdkConfig {
    public String appId;
    public String token;
    public boolean enableCoppaMode;
    public KwaiCustomController mKwaiCustomController;
}

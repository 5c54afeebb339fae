/*
 * Answers each JavaScript alert by confirming it at once, so no dialog appears and the page script
 * continues. Confirm and prompt dialogs keep the default handling.
 */
package io.carty.bidad.sdk;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 用于处理WebView中的JavaScript弹窗事件，确保弹窗不会干扰用户体验。
 */
public final class AutoConfirmChromeClient extends WebChromeClient {

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        jsResult.confirm(); // 自动确认弹窗
        return true; // 表示弹窗事件已处理，禁止默认行为
    }

}

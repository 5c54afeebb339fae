/*
 * WebChromeClient that answers every JavaScript alert, confirm, prompt and beforeunload dialog by
 * confirming it at once, so page scripts carry on as if OK were pressed.
 */
package io.carty.bidad.sdk;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class JsDialogAutoConfirmClient extends WebChromeClient {
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        result.confirm();
        // Returning true tells the WebView the dialog was handled, so it shows no dialog of its
        // own.
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }
}

/*
 * Static entry points for WebView events that take a listener argument. In the shown code the
 * resource and page-start methods do nothing, and the intercept method returns null.
 */
package app.webview.intercept;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.tornerel.tax.t.z_2;

public abstract class WebViewEventDispatcher {

    public static void dispatchResourceEvent(z_2.z_3 listener,
                                             com.tornerel.tax.w.s.z_2 info,
                                             com.tornerel.tax.w.s.a_2 state) {}

    public static void dispatchPageStarted(z_2.z_3 listener,
                                           WebView view,
                                           String url) {}

    /**
     * Returning null supplies no substitute response for the URL.
     */
    public static WebResourceResponse dispatchInterceptRequest(z_2.z_3 listener,
                                                               WebView view,
                                                               String url) {
        return null;
    }
}

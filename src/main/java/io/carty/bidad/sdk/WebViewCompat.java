/*
 * WebView settings helpers. One lets a banner web view accept third-party cookies. The other turns
 * on the HTML5 application cache with a 1 MB size limit, using the app's cache directory as its
 * path.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

public abstract class WebViewCompat {
    public static void enableThirdPartyCookies(BannerWebView2 webview) {
    	CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
    }

	public static void enableAppCache(Context context, WebSettings webSettings) {
		// the app cache setters were removed from WebSettings in API 33, so they are invoked reflectively
		if (context != null && Build.VERSION.SDK_INT < 33) {
			// Each setter is looked up and invoked on its own, so a missing method is only logged
			// and the others still run. A null context skips all three, since the path is taken
			// from it.
			try {
				Method enabledMethod = WebSettings.class.getMethod("setAppCacheEnabled", Boolean.TYPE);
				enabledMethod.invoke(webSettings, true);
			} catch (Throwable e) {
				e.printStackTrace();
				SdkLogger.log("invoke setAppCacheEnabled error");
			}

			try {
				Method maxSizeMethod = WebSettings.class.getMethod("setAppCacheMaxSize", Long.TYPE);
				maxSizeMethod.invoke(webSettings, (long)1048576);
			} catch (Throwable e) {
				e.printStackTrace();
				SdkLogger.log("invoke setAppCacheMaxSize error");
			}

			try {
				Method pathMethod = WebSettings.class.getMethod("setAppCachePath", String.class);
				pathMethod.invoke(webSettings, context.getCacheDir().getAbsolutePath());
			} catch (Throwable e) {
				e.printStackTrace();
				SdkLogger.log("invoke setAppCacheMaxSize error");
			}
		}

	}
}

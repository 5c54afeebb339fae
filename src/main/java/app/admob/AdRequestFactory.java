/*
 * Builds Google Mobile Ads AdRequest objects that share the request agent and the AdMobAdapter
 * network extras taken from one AdRequestConfig.
 */
package app.admob;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import adconfig.AdRequestConfig;

public class AdRequestFactory {

    private AdRequestConfig config;

    public AdRequestFactory(AdRequestConfig config) {
        this.config = config;
    }

    public AdRequest buildRequest() {
        return newRequestBuilder().build();
    }

    /**
     * An empty ad string falls back to a plain request, while a null string throws
     * NullPointerException at isEmpty.
     */
    public AdRequest buildRequestWithAdString(String adString) {
        return adString.isEmpty()
                ? buildRequest()
                : newRequestBuilder().setAdString(adString).build();
    }

    public AdRequest.Builder newRequestBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(config.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, config.getNetworkExtras());
    }
}

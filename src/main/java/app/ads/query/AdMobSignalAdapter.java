package app.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import app.admob.AdRequestFactory;
import ad.model.AdFormat2;

import com.unity3d.scar.adapter.common.a_2;

import app.signals.AdAdapterBase;
import app.signals.AdCallbackWrapper;
import app.signals.AdLoader;
import app.signals.AdLoadListener;

/**
 * Class that loads queryInfo for the advertisement specified.
*/
public class AdMobSignalAdapter extends AdAdapterBase implements AdLoader {

    private AdRequestFactory requestProvider;

    public AdMobSignalAdapter(AdRequestFactory requestProvider) {
        this.requestProvider = requestProvider;
    }

    /**
     * Generate a request detail object (queryInfo) for an advertisement request.
     *
     * @param context the context of the application.
     * @param unitId advertisement inventory identifier.
     * @param type ad format of the request.
     * @param adLoadCallback passed on together with the listener to receive the queryInfo data.
     * @param callback listener that handles the queryInfo data.
     */
    @Override
    public void generateQueryInfo(
            Context context,
            String unitId,
            AdFormat2 type,
            a_2 adLoadCallback,
            AdLoadListener callback
    ) {
        // A fresh request is built for every call, so nothing is shared between generations.
        AdRequest adRequest = requestProvider.buildRequest();

        QueryInfoCallback requestCallback = new QueryInfoCallback(
                unitId,
                new AdCallbackWrapper(adLoadCallback, callback)
        );

        // The result arrives asynchronously through requestCallback, not as a return value.
        QueryInfo.generate(context, toAdFormat(type), adRequest, requestCallback);
    }

    @Override
    public void requestQueryInfo(Context context, AdFormat2 type, a_2 loadCallback, AdLoadListener listener) {
        // The unit id is resolved from the format by the base class before delegating.
        String unitId = getUnitId(type);
        generateQueryInfo(context, unitId, type, loadCallback, listener);
    }

    /**
     * Convert an ad format into the Google Mobile Ads format type.
     *
     * @param type ad format type.
     *
     * @return a com.google.android.gms.ads.AdFormat object.
     */
    public AdFormat toAdFormat(AdFormat2 type) {

        // A null type throws here, as Java switch does on a null enum.
        switch (type) {
            case BANNER:
                return AdFormat.BANNER;
            case REWARDED:
                return AdFormat.REWARDED;
            // Every format other than BANNER or REWARDED, including any added later, is requested
            // as INTERSTITIAL.
            default:
                return AdFormat.INTERSTITIAL;
        }
    }
}

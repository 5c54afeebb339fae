package app.ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.signals.AdQueryCallback;

/**
 * Callback that forwards the result of query information generation to a listener.
*/
public class QueryInfoCallback extends QueryInfoGenerationCallback {

    private String adUnitId;
    private AdQueryCallback callback;

    public QueryInfoCallback(String adUnitId, AdQueryCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /**
     * @param error details description of the error.
     */
    @Override
    public void onFailure(String error) {
        // Only the error text is passed on. The ad unit id is not included on failure.
        callback.onFailure(error);
    }

    /**
     * @param queryInfo information linked to the current ad request.
     */
    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // Passes the unit id, the query string and the full QueryInfo, so the listener can use
        // whichever it needs.
        callback.onQueryInfoReady(this.adUnitId,queryInfo.getQuery(), queryInfo);
    }

}

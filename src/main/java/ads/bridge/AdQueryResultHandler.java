/*
 * One handler is made per generation request, and it holds that request's key and target callback
 * from construction onward.
 */
package ads.bridge;

import adsignals.QueryResultCallback;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

// Passes the generated query, tagged with its key, on to the signal callback.
public class AdQueryResultHandler extends QueryInfoGenerationCallback {
    public QueryResultCallback callback;
    public String key;

    public AdQueryResultHandler(String key, QueryResultCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // Sends both the query string and the whole QueryInfo object.
        callback.onSuccess(key, queryInfo.getQuery(), queryInfo);
    }

    @Override
    public void onFailure(String errorString) {
        // The failure path carries no key, so the receiver learns nothing here about which request
        // failed.
        callback.onFailure(errorString);
    }
}

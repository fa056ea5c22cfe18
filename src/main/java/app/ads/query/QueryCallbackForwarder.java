/*
 * Relays the outcome of QueryInfo generation to an AdQueryResultHandler. A failure passes the
 * message through unchanged. A success passes the stored ad unit id, the query string and the
 * QueryInfo.
 */
package app.ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import adsignals.AdQueryResultHandler;

public class QueryCallbackForwarder extends QueryInfoGenerationCallback {
   public String adUnitId;
   public AdQueryResultHandler listener;

   public QueryCallbackForwarder(String adUnitId, AdQueryResultHandler adResultCallback) {
      this.adUnitId = adUnitId;
      this.listener = adResultCallback;
   }

   @Override
   public void onFailure(String message) {
      this.listener.onFailure(message);
   }

   @Override
   public void onSuccess(QueryInfo queryInfo) {
      // The ad unit id comes from construction, not from the QueryInfo.
      this.listener.onQueryResult(this.adUnitId, queryInfo.getQuery(), queryInfo);
   }
}

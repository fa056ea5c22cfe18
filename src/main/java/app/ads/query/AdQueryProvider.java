/*
 * Requests ad query signals. generateQueryInfo takes a fresh AdRequest from the injected factory
 * and maps the AdType to an AdFormat. It then calls QueryInfo.generate with a
 * QueryCallbackForwarder, which carries the ad unit id and an AdResponseHandler wrapping the
 * listener and load callback. generateQueryInfoForType runs the same path, passing the result of
 * adFormatName(adType) as the ad unit id.
 */
package app.ads.query;

import android.content.Context;

import adtypes.AdType;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adlisteners.AdListener;
import adsignals.AdLoadCallback;
import adsignals.AdLoader;
import adsignals.AdResponseHandler;
import app.ads.AdRequestFactory;

public class AdQueryProvider extends AdLoader {
   public AdRequestFactory requestFactory;

   public AdQueryProvider(AdRequestFactory adRequestFactory) {
      this.requestFactory = adRequestFactory;
   }

   @Override
   public void generateQueryInfo(Context context, String adUnitId, AdType adType, AdListener adListener, AdLoadCallback adLoadCallback) {
      AdRequest request = this.requestFactory.createRequest();
      QueryCallbackForwarder queryCallbackForwarder = new QueryCallbackForwarder(adUnitId, new AdResponseHandler<>(adListener, adLoadCallback));
      QueryInfo.generate(context, this.toAdFormat(adType), request, queryCallbackForwarder);
   }

   @Override
   public void generateQueryInfoForType(Context context, AdType adType, AdListener adListener, AdLoadCallback adLoadCallback) {
      this.generateQueryInfo(context, this.adFormatName(adType), adType, adListener, adLoadCallback);
   }

   /**
    * Only BANNER and REWARDED get their own formats; every other AdType falls through to
    * INTERSTITIAL.
    */
   public AdFormat toAdFormat(AdType adType) {
      switch(adType) {
      case BANNER:
         return AdFormat.BANNER;
      case REWARDED:
         return AdFormat.REWARDED;
      default:
         return AdFormat.INTERSTITIAL;
      }
   }
}

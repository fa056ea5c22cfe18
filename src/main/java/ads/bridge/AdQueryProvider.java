/*
 * Builds an ad request and asks the Google Mobile Ads SDK to generate query info for an ad type,
 * delivering the result through an AdQueryResultHandler. The handler wraps the caller's listener
 * and load callbacks in an AdResponseHandler. loadAdQuery takes its key from keyFor and hands off
 * to loadQueryInfo, and toAdFormat turns the project's AdType into the SDK's AdFormat.
 */
package ads.bridge;

import android.content.Context;

import adevents.AdListener;

import adtypes.AdType;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adsignals.AdLoadCallback;
import adsignals.AdLoader;
import adsignals.AdResponseHandler;

import adrequests.AdRequestProvider;

public class AdQueryProvider extends AdLoader {
    public AdRequestProvider requestProvider;

    public AdQueryProvider(AdRequestProvider requestProvider) {
        this.requestProvider = requestProvider;
    }

    @Override
    public void loadQueryInfo(final Context context, final String key, AdType adType, final AdListener listener, final AdLoadCallback adLoadedCallbacks) {
        // A fresh request is built from the provider on every load.
        AdRequest adRequest = requestProvider.buildRequest();
        // Generation is asynchronous, and the result later reaches the handler together with this
        // key.
        QueryInfo.generate(context, toAdFormat(adType), adRequest, new AdQueryResultHandler(key, new AdResponseHandler<AdListener>(listener, adLoadedCallbacks)));
    }

    @Override
    public void loadAdQuery(final Context context, final AdType type, final AdListener listener, final AdLoadCallback adLoadedCallbacks) {
        loadQueryInfo(context, keyFor(type), type, listener, adLoadedCallbacks);
    }

    public AdFormat toAdFormat(AdType adType) {
        switch (adType) {
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case BANNER:
                return AdFormat.BANNER;
            case REWARDED:
                return AdFormat.REWARDED;
            // Any other AdType maps to AdFormat.UNKNOWN. A null adType throws in the switch.
            default:
                return AdFormat.UNKNOWN;
        }
    }

}

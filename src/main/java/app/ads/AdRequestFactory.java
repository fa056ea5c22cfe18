/*
 * Builds Google Mobile Ads requests from the held AdSettings. Both request methods start from
 * createRequestBuilder, so every request carries the same request agent and AdMob network extras
 * bundle. The ad-string variant only adds that string before building, and settings must be set
 * before any request is made.
 */
package app.ads;

import adconfig.AdSettings;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    public AdSettings settings;


    public AdRequestFactory(AdSettings settings) {
        this.settings = settings;
    }


    public AdRequest createRequest() {
        return createRequestBuilder().build();
    }



    public AdRequest createRequestWithAdString(String adString) {
        return createRequestBuilder()
                .setAdString(adString)
                .build();
    }



    public AdRequest.Builder createRequestBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();

        builder.setRequestAgent(settings.getRequestAgent());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, settings.getExtras());

        return builder;
    }
}

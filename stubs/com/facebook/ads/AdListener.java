// Stand-in for the Facebook Audience Network SDK's AdListener: told whether an ad loaded or failed.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);
}

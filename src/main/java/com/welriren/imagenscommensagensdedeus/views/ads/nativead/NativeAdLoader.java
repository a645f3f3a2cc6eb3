/*
 * Builds a native ad request for the given type and forwards its load or error result to an
 * optional listener.
 */
package com.welriren.imagenscommensagensdedeus.views.ads.nativead;

import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;

/**
 * Asks the ad network for a native ad of the given type and reports its answer.
 */
public class NativeAdLoader {

    /**
     * Used as the Context for building the ad.
     */
    private BaseActivity activity;
    private NativeAdType type;
    private NativeAdListener listener;

    public NativeAdLoader(BaseActivity activity, NativeAdType type) {
        this.activity = activity;
        this.type = type;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadInto(LinearLayout container) {
        // The ad type names the placement the ad is asked for.
        NativeAd nativeAd = new NativeAd(activity, type.name());
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Without a listener the result is dropped; the ad still loads.
                if (listener != null) listener.onAdError(error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) listener.onAdLoaded();
            }
        });
        // Loading is asynchronous: loadInto returns at once, and one of the two callbacks above
        // runs later.
        nativeAd.loadAd();
    }

    /**
     * The constant's name() is the string sent with the request, so renaming CLEAR changes what is
     * asked for.
     */
    public enum NativeAdType {
        CLEAR
    }

    public interface NativeAdListener {
        void onAdLoaded();

        void onAdError(AdError adError);
    }
}

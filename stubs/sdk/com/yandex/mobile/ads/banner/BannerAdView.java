/* Stand-in for the Yandex Mobile Ads SDK (not served by the registries): only the members the app calls. */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;

/** A blank banner: loadAd reports onAdLoaded (and an impression) to the listener on the main thread. */
public class BannerAdView extends View {

    private BannerAdEventListener listener;
    private boolean destroyed;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(BannerAdSize size) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onAdLoaded();
                    listener.onImpression(null);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

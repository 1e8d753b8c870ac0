/* Stand-in for the Yandex Mobile Ads SDK (not served by the registries): only the members the app calls. */
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdInfo;
import com.yandex.mobile.ads.common.AdRequestConfiguration;

/**
 * Answers every loadAd, on the main thread, with a blank ad whose show() reports shown, an
 * impression, the reward, then dismissed.
 */
public class RewardedAdLoader {

    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(new BlankAd());
                }
            }
        });
    }

    private static class BlankAd implements RewardedAd {
        private RewardedAdEventListener events;

        @Override
        public AdInfo getInfo() {
            return new AdInfo();
        }

        @Override
        public void setAdEventListener(RewardedAdEventListener listener) {
            events = listener;
        }

        @Override
        public void show(Activity activity) {
            if (events != null) {
                events.onAdShown();
                events.onAdImpression(null);
                events.onRewarded(new Reward());
                events.onAdDismissed();
            }
        }
    }
}

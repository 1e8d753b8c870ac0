/* Stand-in for the Yandex Mobile Ads SDK (not served by the registries): only the members the app calls. */
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {

    final int width;

    private BannerAdSize(int width) {
        this.width = width;
    }

    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width);
    }
}

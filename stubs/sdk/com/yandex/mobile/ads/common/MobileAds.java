/* Stand-in for the Yandex Mobile Ads SDK (not served by the registries): only the members the app calls. */
package com.yandex.mobile.ads.common;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: the stand-in's loaders answer at once, so initialisation completes here. */
    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}

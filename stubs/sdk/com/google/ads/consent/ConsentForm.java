/* Stand-in for the Google consent SDK (not served), under the one-letter member names its callers use. */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

/** A form with nothing to show: load reports loaded, show reports shown. */
public class ConsentForm {

    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** load */
    public void m() {
        if (listener != null) {
            listener.c();
        }
    }

    /** show */
    public void n() {
        if (listener != null) {
            listener.d();
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        /** withListener */
        public Builder h(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** withPersonalizedAdsOption */
        public Builder j() {
            return this;
        }

        /** withNonPersonalizedAdsOption */
        public Builder i() {
            return this;
        }

        /** build */
        public ConsentForm g() {
            return new ConsentForm(listener);
        }
    }
}

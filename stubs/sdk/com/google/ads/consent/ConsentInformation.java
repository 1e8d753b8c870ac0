/* Stand-in for the Google consent SDK (not served). */
package com.google.ads.consent;

import android.content.Context;

/** One per application: holds the consent status, UNKNOWN until set. Consent always applies here. */
public class ConsentInformation {

    private static ConsentInformation instance;
    private static Context owner;
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || owner != context.getApplicationContext()) {
            instance = new ConsentInformation();
            owner = context.getApplicationContext();
        }
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /** Answers with the status held. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(status);
    }

    public void reset() {
        status = ConsentStatus.UNKNOWN;
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }
}

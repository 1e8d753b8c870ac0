/* Stand-in for the Google consent SDK (not served), under the one-letter member names its callers use. */
package com.google.ads.consent;

import android.content.Context;

/** One per application: holds the consent status, UNKNOWN until set. Consent always applies here. */
public class ConsentInformation {

    private static ConsentInformation instance;
    private static Context owner;
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    /** getInstance */
    public static synchronized ConsentInformation e(Context context) {
        if (instance == null || owner != context.getApplicationContext()) {
            instance = new ConsentInformation();
            owner = context.getApplicationContext();
        }
        return instance;
    }

    /** isRequestLocationInEeaOrUnknown */
    public boolean h() {
        return true;
    }

    /** requestConsentInfoUpdate: answers with the status held. */
    public void m(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.a(status);
    }

    /** reset */
    public void o() {
        status = ConsentStatus.UNKNOWN;
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }
}

/* Stand-in for the Google consent SDK (not served), under the one-letter member names its callers use. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** Closed with the user's choice. */
    public void a(ConsentStatus status, Boolean userPrefersAdFree) {
    }

    /** The form failed. */
    public void b(String errorDescription) {
    }

    /** Loaded. */
    public void c() {
    }

    /** Shown. */
    public void d() {
    }
}

/* Stand-in for the Google consent SDK (not served), under the one-letter member names its callers use. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    /** The status is known. */
    void a(ConsentStatus status);

    /** The update failed. */
    void b(String errorDescription);
}

/* Stand-in for the Google consent SDK (not served), under the one-letter member names its callers use. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}

/*
 * Runs the ads consent flow for one activity. requestConsentInfo asks the shared
 * ConsentInformation for the status of the listed publisher ids, and its success callback may call
 * showConsentForm. showConsentForm builds a form that offers both personalized and
 * non-personalized ads, starts loading it, and shows it from the loaded callback. resetConsent
 * calls reset() on the same ConsentInformation, reached through the application context. Every
 * callback only prints to standard output, so the closed status and any error text go nowhere
 * else.
 */
package app.support;

import android.app.Activity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ConsentController {

    private static final String[] PUBLISHER_IDS = {"pub-0000000000000000"};

    private ConsentForm consentForm;

    private Activity activity;

    /**
     * The activity is kept for its application context, for building the form and for the
     * finishing check before the form is shown.
     */
    public ConsentController(Activity activity) {
        this.activity = activity;
    }

    public static void resetConsent(Activity activity) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        consentInformation.reset();
    }

    public void showConsentForm() {
        URL privacyURL = null;

        try {
            privacyURL = new URL("http://publisher.example/pprivacy-policy/");
        }
        catch (MalformedURLException e) {
            // On failure privacyURL stays null and is still passed to the form builder below.
            e.printStackTrace();
        }

        // consentForm is assigned here before loading starts, because the listener's onConsentFormLoaded() reads
        // this field.
        consentForm = new ConsentForm.Builder(activity, privacyURL)
            .withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    PrintStream out = System.out;
                    out.println("Consent form closed");
                    out.println("Consent form closed status " + consentStatus);
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    System.out.println("Consent form error " + errorDescription);
                }

                @Override
                public void onConsentFormLoaded() {
                    System.out.println("Consent form loaded");
                    // The form loads asynchronously, so the activity may be finishing by now; in
                    // that case the form is loaded but never shown.
                    if(activity.isFinishing() == false)
                        consentForm.show();
                }

                @Override
                public void onConsentFormOpened() {
                    System.out.println("Consent form displayed");
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build();

        // load() returns at once; the form appears later, from onConsentFormLoaded.
        consentForm.load();
    }


    public void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        consentInformation.requestConsentInfoUpdate(PUBLISHER_IDS, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                System.out.println("Consent info updated " + consentStatus);
                // ConsentInformation is fetched again inside the callback rather than reusing the
                // outer local.
                ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
                // The form is shown only for a request from the EEA or an unknown place, and only
                // while the status is still UNKNOWN; every other status leaves it unshown.
                if(consentInformation.isRequestLocationInEeaOrUnknown() == true && consentStatus == ConsentStatus.UNKNOWN)
                    showConsentForm();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // The error text is not printed, and no form is shown after a failed update.
                System.out.println("Consent info updated failed");
            }
        });

    }
}

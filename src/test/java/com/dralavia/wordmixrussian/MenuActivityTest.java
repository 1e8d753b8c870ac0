/*
 * Robolectric tests for MenuActivity. Each test starts the activity through the launcher intent,
 * then checks drawable backgrounds, dialogs, alarms, started intents and the SharedPreferences
 * files the menu writes. Most tests first call chooseTheme, which stores a finished theme choice
 * so no picker dialog appears. The first-launch test skips it so the picker shows. launch runs the
 * whole startup and then drains the main looper, so posted work has run before any assertion. Side
 * effects that leave no view state, such as the consent message or the banner log line, are read
 * from captured System.out or from ShadowLog.
 */
package com.dralavia.wordmixrussian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Opens a private SharedPreferences file by name, so tests can seed and read the same files
     * ("SETTINGS", "Scores", ...) the assertions check.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Writes both flags with commit so they are stored before the activity reads them;
     * themeselected true is what keeps the picker away (asserted at the end of the first test).
     */
    private static void chooseTheme(boolean newTheme) {
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixrus.themeselected", true)
                .putBoolean("com.dralavia.wordmixrus.newthemeselected", newTheme).commit();
    }

    /** Starts the menu from the launcher intent, as a device does. */
    private static MenuActivity launch(Intent extras) {
        // The launcher intent is resolved through the package manager rather than naming
        // MenuActivity, so startup goes through the manifest's launcher entry; get(0) throws if
        // nothing matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Extras, such as the notification flag, are merged into the launcher intent before the
        // build.
        if (extras != null) launcher.putExtras(extras);
        // setup drives create, start, resume and visible; the idle that follows runs anything
        // startup posted to the main looper.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static int background(View view) {
        // Compares by the resource id the drawable was created from, so theme checks need no pixel
        // comparison.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theMenuOpensThemedWithTheBannerLoadedAndConsentAsked() {
        chooseTheme(true);
        // System.out is swapped for a buffer during launch so the consent message can be searched;
        // the finally restores it even if launch throws, otherwise later output would go to the
        // buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        MenuActivity menu;
        try {
            menu = launch(null);
        } finally {
            System.setOut(out);
        }
        assertEquals(R.drawable.new_main_menu_bg, background(menu.findViewById(R.id.mainLayout)));
        assertEquals(R.drawable.new_buttons_play, background(menu.findViewById(R.id.playbutton)));
        assertTrue(printed.toString().contains("Consent form displayed"));
        boolean loaded = false;
        // A banner counts as loaded if any "Adinfo" entry matches; the |= keeps the flag true once
        // one does.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adinfo")) loaded |= item.msg.equals("Banner Ad loaded");
        assertTrue(loaded);
        // With a theme already chosen, startup shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // A second launch in the same test, now with the old theme stored, must use the old
        // drawables.
        chooseTheme(false);
        menu = launch(null);
        assertEquals(R.drawable.backgroundold, background(menu.findViewById(R.id.mainLayout)));
        assertEquals(R.drawable.old_buttons_share, background(menu.findViewById(R.id.share_button)));
    }

    @Test
    public void theFirstLaunchFlipsATheme_AndThePickerAppliesAndStoresIt() {
        // No theme flags are stored here, so startup must write newthemeselected itself and show
        // the picker.
        MenuActivity menu = launch(null);
        assertTrue(prefs("SETTINGS").contains("com.dralavia.wordmixrus.newthemeselected"));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Each theme button applies and stores its theme at once, before OK; only OK sets
        // themeselected.
        picker.findViewById(R.id.old_image_theme_button).performClick();
        assertFalse(prefs("SETTINGS").getBoolean("com.dralavia.wordmixrus.newthemeselected", true));
        assertEquals(R.drawable.backgroundold, background(menu.findViewById(R.id.mainLayout)));
        picker.findViewById(R.id.new_image_theme_button).performClick();
        assertTrue(prefs("SETTINGS").getBoolean("com.dralavia.wordmixrus.newthemeselected", false));
        assertEquals(R.drawable.new_main_menu_bg, background(menu.findViewById(R.id.mainLayout)));
        picker.findViewById(R.id.theme_select_btnok).performClick();
        assertFalse(picker.isShowing());
        assertTrue(prefs("SETTINGS").getBoolean("com.dralavia.wordmixrus.themeselected", false));
        // Clearing the dialog record makes a null latest dialog prove the second launch showed no
        // picker.
        ShadowDialog.reset();
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theReminderNotificationPaysOneHintOncePerDay() {
        chooseTheme(true);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under the id the menu is expected to cancel when opened from it
        // (checked below).
        manager.notify(11100001, new Notification.Builder(app, "c").setSmallIcon(R.mipmap.ic_launcher).build());
        // The hint count is read before launch, so the assertion checks exactly one added hint.
        int hints = new app.support.GameHintStore(app).getHints();
        Intent fromNotification = new Intent().putExtra("com.dralavia.wordmixrus.isfromnotification", true);
        launch(fromNotification);
        assertEquals(hints + 1, new app.support.GameHintStore(app).getHints());
        assertEquals("You have got 1 free hint",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertNull(shadowOf(manager).getNotification(11100001));
        // A stored reward time above 0 is what makes the second launch below add no further hint.
        assertTrue(prefs("Scores").getLong("com.dralavia.wordmixrus.lastrewardtime", 0) > 0);
        launch(fromNotification);
        assertEquals(hints + 1, new app.support.GameHintStore(app).getHints());
    }

    @Test
    public void startingTheMenuSchedulesTheReminderTwoDaysAheadAt19() {
        chooseTheme(true);
        // before is taken ahead of launch so that before plus two days lands on the same calendar
        // day as the alarm; Calendar.add handles month and year ends.
        long before = System.currentTimeMillis();
        MenuActivity menu = launch(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm must be pending, of wakeup type, at hour 19.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(before);
        expected.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        // The PendingIntent's saved intent must target AlarmReceiver with the action
        // NetworkJobsTest broadcasts to trigger the reminder.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(menu, AlarmReceiver.class), fired.getComponent());
        assertEquals("com.dralavia.wordmixspanish.notification", fired.getAction());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        chooseTheme(true);
        MenuActivity menu = launch(null);
        menu.findViewById(R.id.share_button).performClick();
        // Share starts a chooser whose wrapped EXTRA_INTENT is an ACTION_SEND carrying the store
        // link as text.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dralavia.wordmixrussian", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreAndRemembersIt() {
        chooseTheme(true);
        MenuActivity menu = launch(null);
        menu.findViewById(R.id.RaitingButton).performClick();
        // The rate dialog is a DialogFragment, and its transaction is posted, so the looper is
        // drained before the fragment is looked up by its "rateDialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) menu.getFragmentManager().findFragmentByTag("rateDialog")).getDialog();
        assertEquals(R.drawable.new_dialog_top, background(dialog.findViewById(R.id.textView)));
        dialog.findViewById(R.id.notNowButton).performClick();
        // The old theme, picked after the new one was shown, has no top of its own.
        chooseTheme(false);
        menu.findViewById(R.id.RaitingButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) menu.getFragmentManager().findFragmentByTag("rateDialog")).getDialog();
        assertEquals(R.drawable.old_buttons_rate_dialog, background(dialog.findViewById(R.id.rateButton)));
        assertNull(dialog.findViewById(R.id.textView).getBackground());
        dialog.findViewById(R.id.notNowButton).performClick();
        assertFalse(dialog.isShowing());

        // No app handles market: here, so the store's web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + menu.getPackageName()));
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        menu.findViewById(R.id.RaitingButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) menu.getFragmentManager().findFragmentByTag("rateDialog")).getDialog();
        dialog.findViewById(R.id.rateButton).performClick();
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
        // Rating is remembered under "is rate" in the dialogs' preferences file.
        assertTrue(prefs("com.dralavia.connections.pref.for.dialogs").getBoolean("is rate", false));
    }

    @Test
    public void theOtherRateDialogOpensTheStoreWhenACallerShowsIt() {
        chooseTheme(true);
        MenuActivity menu = launch(null);
        // RateDialog is shown directly, not through the menu button. Activity checking is off
        // here, so the market: intent is recorded as started.
        new RateDialog().show(menu.getFragmentManager(), "other");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) menu.getFragmentManager().findFragmentByTag("other")).getDialog();
        dialog.findViewById(R.id.rateButton).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("market://details?id=" + menu.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theConsentIconResetsTheConsent() {
        chooseTheme(true);
        MenuActivity menu = launch(null);
        // Consent is set to PERSONALIZED first, so UNKNOWN afterwards proves the icon's confirm
        // reset it.
        ConsentInformation consent = ConsentInformation.getInstance(menu);
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        View icon = menu.findViewById(R.id.settings);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the anonymous listener hand the status back. The assertion
        // reads it right after the call, so it relies on the listener having run by then.
        final ConsentStatus[] status = new ConsentStatus[1];
        consent.requestConsentInfoUpdate(new String[0], new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus s) {
                status[0] = s;
            }

            @Override
            public void onFailedToUpdateConsentInfo(String error) {
            }
        });
        assertEquals(ConsentStatus.UNKNOWN, status[0]);
    }

    @Test
    public void playAndSettingsOpenTheGame() {
        chooseTheme(true);
        // The stored continue flag must be passed on to WordMix as an intent extra of the same
        // name.
        prefs("Scores").edit().putBoolean("com.dralavia.wordmixrus.is.continue_new", true).commit();
        MenuActivity menu = launch(null);
        menu.findViewById(R.id.playbutton).performClick();
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(WordMix.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("com.dralavia.wordmixrus.is.continue_new", false));
        menu.findViewById(R.id.gameSetttings).performClick();
        // Settings opens WordMix for a result with GameConfig.requestCode and asks it to show the
        // settings dialog.
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(GameConfig.requestCode, settings.requestCode);
        assertTrue(settings.intent.getBooleanExtra("com.dralavia.wordmixrus.needToShowSettingsDialog", false));
    }

    @Test
    public void theMarketButtonShowsMoreGames() {
        chooseTheme(true);
        MenuActivity menu = launch(null);
        menu.findViewById(R.id.marketButton).performClick();
        // The more-games dialog is built in posted work, so the looper is drained before its grid
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageGridView));
    }
}

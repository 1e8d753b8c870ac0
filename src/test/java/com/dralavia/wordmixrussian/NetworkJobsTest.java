/*
 * Robolectric tests for code that talks to a server: the reminder receiver, SendWords and
 * SendWordsSmall. StandInServerRule starts a local server on port 80 before each test and stops it
 * afterwards. Tests that need the server gone stop it themselves and null the field, so the rule's
 * after() skips it. Background work is driven by StandInServerRule.waitFor, which sleeps and
 * drains the main looper until a condition holds or about 10 s pass. Posted suggestions are read
 * from servers.server.suggestions(), a list of form maps in arrival order.
 */
package com.dralavia.wordmixrussian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /**
     * JUnit needs the rule field public; true makes before() start the server.
     */
    @Rule
    public StandInServerRule servers = new StandInServerRule(true);

    private static String toastText() {
        // Reads the text from the toast's own layout, found by R.id.text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * waitFor returns quietly on timeout, so the assertion after it is what fails a test whose
     * activity never finished.
     */
    private static Activity runUntilFinished(Class<? extends Activity> cls, Intent intent) throws InterruptedException {
        final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandInServerRule.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * Builds a SendWords intent with a fixed description "1.0" and variation. "ADD" carries
     * wordToAdd; any other value carries wordToRemove plus the reason "RemInNew".
     */
    private static Intent sendWords(String addOrRemove, String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendWords.class)
                .putExtra("com.dralavia.wordmixrus.removeOrAdd", addOrRemove)
                .putExtra("com.dralavia.wordmixrus.writtenDesc", "1.0")
                .putExtra("com.dralavia.wordmixrus.currentVariation", "сторона");
        return "ADD".equals(addOrRemove)
                ? intent.putExtra("com.dralavia.wordmixrus.wordToAdd", word)
                : intent.putExtra("com.dralavia.wordmixrus.wordToRemove", word)
                        .putExtra("com.dralavia.wordmixrus.removeReason", "RemInNew");
    }

    @Test
    public void theReminderPostsItsNotificationWhenTheClockAgreesWithTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // setPackage lets the implicit broadcast reach this app's receivers; the receiver's work
        // ends on a background task, hence the wait.
        app.sendBroadcast(new Intent("com.dralavia.wordmixspanish.notification")
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName()));
        StandInServerRule.waitFor(() -> shadowOf(manager).getNotification(11100001) != null);
        Notification notification = shadowOf(manager).getNotification(11100001);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // The channel id must equal the package name, and the channel must exist on the manager.
        assertEquals(app.getPackageName(), notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(app.getPackageName()));
        assertNotNull(notification.contentView);
        // The last intent saved in the content PendingIntent must carry the notification flag,
        // which MenuActivityTest uses to pay a hint.
        Intent open = shadowOf(notification.contentIntent).getSavedIntents()[shadowOf(notification.contentIntent).getSavedIntents().length - 1];
        assertTrue(open.getBooleanExtra("com.dralavia.wordmixrus.isfromnotification", false));
    }

    @Test
    public void theReminderPostsNothingWithoutTheTimeServer() throws Exception {
        // The server is stopped and the field nulled so the rule's after() does not stop it a
        // second time.
        servers.server.stop();
        servers.server = null;
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new AlarmReceiver().onReceive(app, new Intent("com.dralavia.wordmixspanish.notification"));
        // A fixed sleep plus a waitFor that never succeeds lets all background and posted work run
        // for about 11.5 s, so a late notification would show before absence is asserted.
        Thread.sleep(1500);
        StandInServerRule.waitFor(() -> false);
        assertNull(shadowOf(manager).getNotification(11100001));
    }

    @Test
    public void aSuggestedWordIsPostedForAddingAndForRemoval() throws Exception {
        runUntilFinished(SendWords.class, sendWords("ADD", "норка"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.the_word) + " 'норка' "
                + RuntimeEnvironment.getApplication().getString(R.string.was_sent_for_add), toastText());
        runUntilFinished(SendWords.class, sendWords("REMOVE", "нос"));
        // The two sends arrive in order: the addition first, then the removal.
        assertEquals(2, servers.server.suggestions().size());
        Map<String, String> add = servers.server.suggestions().get(0);
        assertEquals("норка", add.get("word"));
        assertEquals("ADD", add.get("addremove"));
        // Expected comment format: for an addition, description, hyphen, "0"; for a removal (line
        // below), reason, hyphen, description, space, "0".
        assertEquals("1.0-0", add.get("comment"));
        assertEquals("сторона", add.get("variation"));
        Map<String, String> remove = servers.server.suggestions().get(1);
        assertEquals("нос", remove.get("word"));
        assertEquals("REMOVE", remove.get("addremove"));
        assertEquals("RemInNew-1.0 0", remove.get("comment"));
        assertEquals("/android_connect/first_category_russian.php", remove.get("path"));
    }

    @Test
    public void aServerAnswerWithoutSuccessOrNoAnswerIsReportedAsNotSent() throws Exception {
        // An empty word gets the "not sent" toast, and the server records nothing.
        runUntilFinished(SendWords.class, sendWords("ADD", ""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.could_not_send), toastText());
        assertTrue(servers.server.suggestions().isEmpty());
        // After a word was sent, an unreachable server is not taken for the earlier answer.
        runUntilFinished(SendWords.class, sendWords("ADD", "норка"));
        // With the server gone, the next send must again report "not sent" and not reuse the
        // earlier success.
        servers.server.stop();
        servers.server = null;
        runUntilFinished(SendWords.class, sendWords("ADD", "норка"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.could_not_send), toastText());
    }

    @Test
    public void withoutNetworkSendWordsSaysSoAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active, Wi-Fi and mobile info are all nulled so every connectivity check sees none. The
        // activity then finishes during setup itself, with no wait needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity activity = Robolectric.buildActivity(SendWords.class, sendWords("ADD", "норка")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), toastText());
        // Draining the looper afterwards confirms that no send was posted later either.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(servers.server.suggestions().isEmpty());
    }

    @Test
    public void sendWordsSmallPostsTheWordAndItsLetters() throws Exception {
        // SendWordsSmall takes WORD_TO_SEND and LETTERS. The comment sent is the letters plus
        // "-0", posted to its own path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendWordsSmall.class)
                .putExtra("WORD_TO_SEND", "рот").putExtra("LETTERS", "сторона");
        runUntilFinished(SendWordsSmall.class, intent);
        Map<String, String> sent = servers.server.suggestions().get(0);
        assertEquals("рот", sent.get("word"));
        assertEquals("сторона-0", sent.get("comment"));
        assertEquals("/android_connect/english_words_small.php", sent.get("path"));
        assertTrue(toastText().contains("'рот'"));
    }
}

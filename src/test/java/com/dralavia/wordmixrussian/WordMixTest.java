/*
 * Robolectric tests for WordMix, the game screen. A round deals seven letters from a variation.
 * The player taps keys 0-6 to move letters into slot keys 7 and up, then submits, and the round
 * scores, times and reports the result through dialogs. start builds the activity with setup and
 * drains the main looper, and advance moves the looper clock, which drives the countdown and
 * delayed UI work. Private state (currentVariation, remainingTime, roundOver, videoHintsUsed) and
 * the methods canFormWord and revealHint are reached through ReflectionHelpers. The @Before stores
 * "don't show settings", so most tests start straight in a round.
 */
package com.dralavia.wordmixrussian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordMixTest {

    /**
     * Kept so a test can pause, stop and destroy one instance before starting another; otherwise
     * the old timer would keep running.
     */
    private ActivityController<WordMix> controller;
    private WordMix game;

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Before
    public void skipSettingsPrompt() {
        // Stored before each test so no settings dialog covers the round;
        // cancellingTheSettingsDialogStillDealsARound sets it back to true.
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixrus.does.need.to.show", false).commit();
    }

    private WordMix start(Intent intent) {
        // setup runs the full start sequence; the idle then runs work posted during it.
        controller = Robolectric.buildActivity(WordMix.class, intent).setup();
        game = controller.get();
        idle();
        return game;
    }

    private WordMix start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), WordMix.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long millis) {
        // idleFor moves the looper clock and runs tasks due in that span. The countdown ticks once
        // per second of it; for example, 5000 ms lowers remainingTime by 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String variation() {
        // currentVariation holds the letters in the order the keys show them; shuffle reorders it.
        return ReflectionHelpers.getField(game, "currentVariation");
    }

    private Button key(int index) {
        return game.letterButtons[index];
    }

    /** Taps the letter keys that spell word (each key once), as a player would. */
    private void type(String word) {
        // used makes a repeated letter take a second key. Skipping disabled keys leaves out
        // letters already moved to slots.
        boolean[] used = new boolean[7];
        for (char c : word.toCharArray()) {
            String letters = variation();
            int k = -1;
            for (int i = 0; i < 7; i++) {
                if (!used[i] && letters.charAt(i) == c && key(i).isEnabled()) {
                    k = i;
                    break;
                }
            }
            // Fails naming the letter if no free key holds it. For example, with the letters of
            // "колбаса", the second "с" of "касса" finds none.
            assertTrue("no key for " + c, k >= 0);
            used[k] = true;
            key(k).performClick();
        }
    }

    private void submit(String word) {
        type(word);
        game.findViewById(R.id.btn_ok).performClick();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private List<TextView> cells() {
        List<TextView> cells = new ArrayList<>();
        TableLayout table = game.findViewById(R.id.wordsTblLayout);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                // Each row child is a group whose first child is the word's text; only visible
                // cells count, so hidden padding cells are left out.
                TextView cell = (TextView) ((android.view.ViewGroup) row.getChildAt(c)).getChildAt(0);
                if (cell.getVisibility() == View.VISIBLE) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    private TextView cellOf(String word) {
        for (TextView cell : cells()) {
            // Revealed cells show the word in upper case and hidden ones show asterisks, so the
            // lookup matches the upper-cased word.
            if (cell.getText().toString().equals(word.toUpperCase())) {
                return cell;
            }
        }
        return null;
    }

    private String shortestWord() {
        String best = null;
        for (Object w : game.words) {
            // Ties keep the first shortest word. Short words keep the time bonus small and easy to
            // trace.
            if (best == null || ((String) w).length() < best.length()) best = (String) w;
        }
        return best;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRoundIsDealtFromTheVariationsAndTheDictionary() {
        start();
        String letters = variation();
        assertEquals(7, letters.length());
        List<String> variations = new ArrayList<>();
        // Each line of the raw variations file is a candidate. Sorting both letter arrays finds
        // the line whose letters are a rearrangement of the dealt ones; if several match, the last
        // wins.
        try (java.util.Scanner s = new java.util.Scanner(game.getResources().openRawResource(R.raw.variations_child), "UTF-8")) {
            while (s.hasNextLine()) variations.add(s.nextLine());
        }
        String dealt = null;
        for (String v : variations) {
            char[] a = v.toCharArray(), b = letters.toCharArray();
            java.util.Arrays.sort(a);
            java.util.Arrays.sort(b);
            if (java.util.Arrays.equals(a, b)) dealt = v;
        }
        assertNotNull("letters come from a variation", dealt);
        assertTrue(game.words.size() > 3);
        assertTrue(game.words.contains(dealt));
        // One visible cell per dictionary word, each still fully masked with asterisks.
        assertEquals(game.words.size(), cells().size());
        for (TextView cell : cells()) {
            assertTrue(cell.getText().toString().matches("\\*+"));
        }
    }

    @Test
    public void aWordOfTheListIsRevealedScoredAndTimed() {
        start();
        String word = shortestWord();
        int before = ReflectionHelpers.getField(game, "remainingTime");
        submit(word);
        assertEquals(word.toUpperCase(), cellOf(word).getText().toString());
        // The score grows by the word's length, and time by 10 for up to 3 letters, else 5 ×
        // length − 5; for example, 4 letters give 15.
        assertEquals(word.length(), prefs("Scores").getInt("Score", 0));
        int after = ReflectionHelpers.getField(game, "remainingTime");
        assertEquals(before + (word.length() <= 3 ? 10 : 5 * word.length() - 5), after);
        // Lets the delayed work after a submission run out before the same word is submitted
        // again.
        advance(1300);
        submit(word);
        assertEquals(game.getString(R.string.alreadywritten), toastText());
    }

    private int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void clickDialogButton(int id) {
        latestDialog().findViewById(id).performClick();
        idle();
    }

    private String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void lettersGoIntoSlotsAndBackAndClearEmptiesThem() {
        start();
        char first = variation().charAt(2);
        key(2).performClick();
        assertFalse(key(2).isEnabled());
        assertTrue(key(7).isEnabled());
        // The slot key shows the letter image picked from imageResourcesOld by the letter's char
        // value.
        assertEquals(Utilities.imageResourcesOld[first - 1072], background(key(7)));
        key(7).performClick();
        assertTrue(key(2).isEnabled());
        assertFalse(key(7).isEnabled());
        key(0).performClick();
        key(1).performClick();
        // Clear returns every slotted letter: keys 0-6 enabled again, slots 7-13 disabled.
        game.findViewById(R.id.btn_clear).performClick();
        for (int i = 0; i < 7; i++) {
            assertTrue(key(i).isEnabled());
            assertFalse(key(i + 7).isEnabled());
        }
    }

    @Test
    public void shuffleReordersTheSameLetters() {
        start();
        String before = variation();
        char[] sortedBefore = before.toCharArray();
        java.util.Arrays.sort(sortedBefore);
        boolean moved = false;
        // A single shuffle may keep the same order, so up to five are tried. Equal sorted letters
        // then prove only the order changed.
        for (int i = 0; i < 5 && !moved; i++) {
            game.findViewById(R.id.shuffle).performClick();
            moved = !variation().equals(before);
        }
        assertTrue(moved);
        char[] sortedAfter = variation().toCharArray();
        java.util.Arrays.sort(sortedAfter);
        assertEquals(new String(sortedBefore), new String(sortedAfter));
    }

    @Test
    public void emptyAndUnknownWordsGetTheirAnswers() {
        start();
        game.findViewById(R.id.btn_ok).performClick();
        assertEquals(game.getString(R.string.wordnotentered), toastText());
        advance(1300);
        String letters = variation();
        // A two-letter string from the deal, swapped if the first order is in the dictionary,
        // gives a word the game rejects.
        String nonWord = "" + letters.charAt(0) + letters.charAt(1);
        if (game.words.contains(nonWord)) nonWord = "" + letters.charAt(1) + letters.charAt(0);
        submit(nonWord);
        assertEquals(game.getString(R.string.notindic), toastText());
        TextView board = game.findViewById(R.id.infoBoard);
        assertEquals(game.getString(R.string.suggest_to_add) + " " + nonWord.toUpperCase(), board.getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.infoLayout).getVisibility());
        board.performClick();
        // The info board opens SendWords for an ADD with the word as typed, not upper-cased.
        Intent add = shadowOf(game).getNextStartedActivity();
        assertEquals(SendWords.class.getName(), add.getComponent().getClassName());
        assertEquals("ADD", add.getStringExtra("com.dralavia.wordmixrus.removeOrAdd"));
        assertEquals(nonWord, add.getStringExtra("com.dralavia.wordmixrus.wordToAdd"));
    }

    @Test
    public void timeBonusAndBadgeFollowTheWordLength() {
        start();
        // Indexed by word length: lengths 2 and 3 give 10, then 15, 20, 25 and 30 for 4 to 7.
        // Badges exist up to length 6, shown on slot length + 7.
        int[] bonus = {0, 0, 10, 10, 15, 20, 25, 30};
        int[] badges = {0, 0, R.drawable.plus2, R.drawable.plus3, R.drawable.plus4, R.drawable.plus5, R.drawable.plus6};
        for (int length = 2; length <= 7; length++) {
            int before = ReflectionHelpers.getField(game, "remainingTime");
            game.awardScore(length);
            assertEquals(before + bonus[length], (int) ReflectionHelpers.getField(game, "remainingTime"));
            // Length 7 has no badge entry, so its check is skipped.
            if (length < 7) assertEquals(badges[length], background(key(length + 7)));
        }
        // The score is the sum of the awarded lengths, 2 + … + 7 = 27.
        assertEquals(2 + 3 + 4 + 5 + 6 + 7, prefs("Scores").getInt("Score", 0));
    }

    @Test
    public void canFormWordNeedsOneLetterForEachUse() {
        start();
        // canFormWord counts each letter: "колбаса" has two "а", so "коала" fits, while "касса"
        // needs two "с" and "кот" needs a "т".
        char[] letters = "колбаса".toCharArray();
        assertTrue(canForm("коса", letters));
        assertTrue(canForm("коала", letters));
        assertFalse(canForm("касса", letters));
        assertFalse(canForm("кот", letters));
    }

    private boolean canForm(String word, char[] letters) {
        return ReflectionHelpers.callInstanceMethod(game, "canFormWord",
                ReflectionHelpers.ClassParameter.from(String.class, word),
                ReflectionHelpers.ClassParameter.from(char[].class, letters));
    }

    @Test
    public void theTimerCountsDownAndTimeUpEndsTheRound() {
        start();
        String found = shortestWord();
        // One word is found first, so at time-up that cell stays black and every other word is
        // revealed in red.
        submit(found);
        advance(1300);
        int left = ReflectionHelpers.getField(game, "remainingTime");
        advance(5000);
        assertEquals(left - 5, (int) ReflectionHelpers.getField(game, "remainingTime"));
        // Running 5 s past zero makes sure the last tick and the end of the round have happened.
        advance((left + 5) * 1000L);
        assertTrue(ReflectionHelpers.<Boolean>getField(game, "roundOver"));
        for (Object w : game.words) {
            TextView cell = cellOf((String) w);
            assertEquals(w.equals(found) ? Color.BLACK : Color.RED, cell.getCurrentTextColor());
        }
        // The percentage is integer division, for example 100 / 8 words = 12; it is stored as the
        // best result and shown in the results text.
        int percent = 100 / game.words.size();
        assertEquals(percent, prefs("SETTINGS").getInt("com.dralavia.wordmixrus.bestresults", -1));
        assertEquals(game.getString(R.string.results), dialogText(R.id.dialog_title));
        assertTrue(dialogText(R.id.dialog_descr_text).contains(" " + percent + " "));
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_newGame).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void fiveMinutesAndNoTimerFromTheStoredChoice() {
        prefs("Scores").edit().putString("com.dralavia.wordmixrus.time.category", "com.dralavia.wordmixrus.time.five").commit();
        start();
        // The stored five-minute choice starts the clock above 290 s; the unlimited choice leaves
        // it at 0 with no time-up.
        assertTrue((int) ReflectionHelpers.getField(game, "remainingTime") > 290);
        controller.pause().stop().destroy();
        prefs("Scores").edit().putString("com.dralavia.wordmixrus.time.category", "com.dralavia.wordmixrus.time.unlimited").commit();
        start();
        advance(10000);
        assertEquals(0, (int) ReflectionHelpers.getField(game, "remainingTime"));
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "roundOver"));
        assertEquals(game.getString(R.string.timerOff), ((TextView) game.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void findingEveryWordShowsTheWinDialogAndGivesTwoHints() {
        // A stored variation number makes start deal that fixed round.
        prefs("Scores").edit().putInt("com.dralavia.wordmixrus.child.variationnumber", 6).commit();
        start();
        int hints = new app.support.GameHintStore(game).getHints();
        // A copy of the word list is iterated. The 1300 ms after each word lets the delayed work
        // run before the next submission.
        for (Object w : new ArrayList<Object>(game.words)) {
            submit((String) w);
            advance(1300);
        }
        assertEquals(game.getString(R.string.fantastic), dialogText(R.id.dialog_title));
        // Finding every word adds two hints; OK on the win dialog then ends the round.
        assertEquals(hints + 2, new app.support.GameHintStore(game).getHints());
        clickDialogButton(R.id.btnok);
        assertTrue(ReflectionHelpers.<Boolean>getField(game, "roundOver"));
    }

    @Test
    public void giveUpAsksThenEndsAndNewRoundsTakeTheNextVariation() {
        start();
        // The stored variation number grows by one each time a new round is dealt.
        int number = prefs("Scores").getInt("com.dralavia.wordmixrus.child.variationnumber", 0);
        game.findViewById(R.id.btn_giveup).performClick();
        assertEquals(game.getString(R.string.areyousure_title), dialogText(R.id.dialog_title));
        clickDialogButton(R.id.btnok);
        assertTrue(ReflectionHelpers.<Boolean>getField(game, "roundOver"));
        for (TextView cell : cells()) assertEquals(Color.RED, cell.getCurrentTextColor());
        game.findViewById(R.id.btn_newGame).performClick();
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "roundOver"));
        assertEquals(number + 1, prefs("Scores").getInt("com.dralavia.wordmixrus.child.variationnumber", 0));
        game.findViewById(R.id.btn_giveup).performClick();
        clickDialogButton(R.id.btnok);
        // After a give-up, tapping a letter key deals a new round, as the number check below
        // shows.
        key(3).performClick();
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "roundOver"));
        assertEquals(number + 2, prefs("Scores").getInt("com.dralavia.wordmixrus.child.variationnumber", 0));
        // The menu's new-game item also deals a round.
        shadowOf(game).clickMenuItem(R.id.mn_new_game);
        assertEquals(number + 3, prefs("Scores").getInt("com.dralavia.wordmixrus.child.variationnumber", 0));
    }

    @Test
    public void aFoundWordShowsItsMeaningAndCanBeSuggestedForRemoval() {
        start();
        String word = shortestWord();
        submit(word);
        advance(1300);
        cellOf(word).performClick();
        assertEquals(game.getString(R.string.suggest_to_remove), dialogText(R.id.suggest_to_remove));
        // The meaning shown comes from the application's getBasicOut map, keyed by the word as
        // listed.
        String meaning = (String) ((AnalyticsApplication) game.getApplication()).getBasicOut().get(word);
        assertEquals(meaning, dialogText(R.id.dialog_descr_text));
        // suggest_to_remove is ticked, so OK then opens SendWords for a REMOVE, with the word
        // upper-cased.
        latestDialog().findViewById(R.id.suggest_to_remove).performClick();
        clickDialogButton(R.id.btnok);
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(SendWords.class.getName(), sent.getComponent().getClassName());
        assertEquals("REMOVE", sent.getStringExtra("com.dralavia.wordmixrus.removeOrAdd"));
        assertEquals(word.toUpperCase(), sent.getStringExtra("com.dralavia.wordmixrus.wordToRemove"));
    }

    @Test
    public void theVideoHintOpensOneLetterInEveryWord() {
        start();
        game.findViewById(R.id.btn_video_hint).performClick();
        assertEquals(game.getString(R.string.watchvideo), dialogText(R.id.dialog_title));
        // Ticking suggest_to_remove in the explanation dialog stores that it need not be shown
        // again.
        latestDialog().findViewById(R.id.suggest_to_remove).performClick();
        clickDialogButton(R.id.btnok);
        assertFalse(prefs("SETTINGS").getBoolean("com.dralavia.wordmixrus.DOES_NEED_TO_SHOW_VIDEODIALOG", true));
        java.util.Set<String> opened = prefs("Scores").getStringSet("com.dralavia.wordmixrus.wincount.openedhintletters", null);
        assertEquals(1, opened.size());
        // The one stored hint letter must appear in each word's progress exactly where the word
        // has it, and nowhere else.
        char letter = opened.iterator().next().charAt(0);
        for (int i = 0; i < game.words.size(); i++) {
            String w = (String) game.words.get(i);
            String progress = game.wordProgress.get(i).toString();
            for (int j = 0; j < w.length(); j++) {
                assertEquals(w.charAt(j) == letter, progress.charAt(j) == letter);
            }
        }
        // Letter keys stay disabled while the hint plays out.
        for (int i = 0; i < 7; i++) assertFalse(key(i).isEnabled());
        assertEquals(1, prefs("Scores").getInt("com.dralavia.wordmixrus.videoHintsUsedCount", 0));
        boolean marked = false;
        // Waits up to 6 s, in 50 ms steps, for the hinted letter's key to show its dark image.
        for (int t = 0; t < 120 && !marked; t++) {
            advance(50);
            marked = background(key(variation().indexOf(letter))) == Utilities.imageResourcesDarkButtons[letter - 1072];
        }
        assertTrue("the hinted key is marked", marked);
        // After the hint finishes, the keys are enabled again and the word table is visible.
        advance(10000);
        for (int i = 0; i < 7; i++) assertTrue(key(i).isEnabled());
        assertEquals(View.VISIBLE, game.findViewById(R.id.wordsTblLayout).getVisibility());
    }

    @Test
    public void theExplanationStopsAfterMaxItemsAndFourVideoHintsLeadToTheOtherHints() {
        start();
        for (int i = 0; i < 4; i++) {
            int shown = ShadowDialog.getShownDialogs().size();
            game.findViewById(R.id.btn_video_hint).performClick();
            // The explanation dialog shows only for the first GameConfig.maxItems uses; after
            // that, no new dialog is added.
            if (i < GameConfig.maxItems) {
                assertEquals(game.getString(R.string.watchvideo), dialogText(R.id.dialog_title));
                clickDialogButton(R.id.btnok);
            } else {
                assertEquals(shown, ShadowDialog.getShownDialogs().size());
            }
            advance(10000);
        }
        assertEquals(4, prefs("Scores").getInt("com.dralavia.wordmixrus.videoHintsUsedCount", 0));
        // After four video hints, a fifth press points to the other hints instead.
        game.findViewById(R.id.btn_video_hint).performClick();
        assertEquals(game.getString(R.string.haveOtherHints), dialogText(R.id.dialog_descr_text));
    }

    @Test
    public void withoutNetworkTheVideoHintSaysSo() {
        start();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the video hint shows a toast and does nothing more.
        shadowOf(cm).setActiveNetworkInfo(null);
        game.findViewById(R.id.btn_video_hint).performClick();
        assertEquals(game.getString(R.string.no_internet), toastText());
    }

    @Test
    public void hintsThatCompleteWordsCountThemAsFound() {
        prefs("Scores").edit().putInt("com.dralavia.wordmixrus.child.variationnumber", 6).commit();
        start();
        int lengths = 0;
        for (int i = 0; i < 6; i++) {
            key(0).performClick();
            // Calls revealHint(false) six times on the fixed variation. After that every word's
            // progress equals the word.
            ReflectionHelpers.callInstanceMethod(game, "revealHint", ReflectionHelpers.ClassParameter.from(boolean.class, false));
            advance(10000);
        }
        for (int i = 0; i < game.words.size(); i++) {
            assertEquals(game.words.get(i), game.wordProgress.get(i).toString());
            lengths += game.words.get(i).toString().length();
        }
        // Hint-completed words count as found: the score is their total length plus 100, and the
        // win dialog shows.
        assertEquals(lengths + 100, prefs("Scores").getInt("Score", -1));
        assertEquals(game.getString(R.string.fantastic), dialogText(R.id.dialog_title));
    }

    @Test
    public void settingsDialogStoresTheTimerAndThemeAndDealsANewRound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordMix.class)
                .putExtra("com.dralavia.wordmixrus.needToShowSettingsDialog", true);
        start(intent);
        Dialog settings = latestDialog();
        // Each choice shows its effect at once: the five-minute description and, from new_radio,
        // the new theme on btn_ok.
        settings.findViewById(R.id.timerExtended).performClick();
        assertEquals(game.getString(R.string.timer_5_min), ((TextView) settings.findViewById(R.id.cat_desctiption)).getText().toString());
        settings.findViewById(R.id.new_radio).performClick();
        assertEquals(R.drawable.new_buttons_ok, background(game.findViewById(R.id.btn_ok)));
        android.widget.CheckBox dontShow = settings.findViewById(R.id.dont_show_again);
        dontShow.performClick();
        settings.findViewById(R.id.btnok).performClick();
        idle();
        assertFalse(settings.isShowing());
        assertEquals("com.dralavia.wordmixrus.time.five", prefs("Scores").getString("com.dralavia.wordmixrus.time.category", null));
        assertTrue(prefs("SETTINGS").getBoolean("com.dralavia.wordmixrus.newthemeselected", false));
        // Default is the checkbox state, so a missing key gives the wrong value and fails. The
        // stored value must be the opposite of the checkbox.
        assertEquals(!dontShow.isChecked(), prefs("SETTINGS").getBoolean("com.dralavia.wordmixrus.does.need.to.show", dontShow.isChecked()));
        assertTrue((int) ReflectionHelpers.getField(game, "remainingTime") > 290);
        assertEquals(7, variation().length());
    }

    @Test
    public void cancellingTheSettingsDialogStillDealsARound() {
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixrus.does.need.to.show", true).commit();
        start();
        Dialog settings = latestDialog();
        // timerOff is picked, then cancelled, so nothing is stored and the round uses the default
        // clock of about 180 s.
        settings.findViewById(R.id.timerOff).performClick();
        settings.findViewById(R.id.btncancel).performClick();
        idle();
        assertFalse(settings.isShowing());
        int left = ReflectionHelpers.getField(game, "remainingTime");
        assertTrue(left > 170 && left <= 180);
        assertTrue(game.words.size() > 0);
    }

    @Test
    public void resultsSoundAndRatePrompt() {
        // Seeded counts show up in the global results: 42% and 3 wins. The preset "rate" value
        // makes closing settings bring up the rate prompt.
        prefs("Scores").edit().putInt("All_words", 3).commit();
        prefs("SETTINGS").edit().putInt("com.dralavia.wordmixrus.bestresults", 42).putInt("rate", 6).commit();
        start();
        game.findViewById(R.id.btn_giveup).performClick();
        clickDialogButton(R.id.btnok);
        game.findViewById(R.id.btn_globalScoring).performClick();
        assertTrue(dialogText(R.id.dialog_descr_text).contains("42%"));
        assertTrue(dialogText(R.id.dialog_descr_text).contains(game.getString(R.string.winsCountText) + " 3"));
        // Sound is toggled twice: off by the image, back on by the menu item.
        game.findViewById(R.id.soundImage).performClick();
        assertFalse(prefs("SETTINGS").getBoolean("SOUND", true));
        shadowOf(game).clickMenuItem(R.id.mn_sound);
        assertTrue(prefs("SETTINGS").getBoolean("SOUND", false));
        game.findViewById(R.id.btn_setttings).performClick();
        latestDialog().findViewById(R.id.btnok).performClick();
        idle();
        assertEquals(game.getString(R.string.rate_title), dialogText(R.id.dialog_title));
        clickDialogButton(R.id.btnok);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        // OK on the rate prompt starts an ACTION_VIEW intent and stores alreadyRated.
        assertTrue(prefs("SETTINGS").getBoolean("alreadyRated", false));
    }

    @Test
    public void aRoundLeftWithBackIsRestoredWithTheContinueFlag() {
        start();
        String word = shortestWord();
        submit(word);
        advance(1300);
        game.findViewById(R.id.btn_video_hint).performClick();
        clickDialogButton(R.id.btnok);
        advance(10000);
        int left = ReflectionHelpers.getField(game, "remainingTime");
        List<String> progress = new ArrayList<>();
        for (Object p : game.wordProgress) progress.add(p.toString());
        // Back stores the round and the continue flag. The activity is destroyed before the
        // restart, so its timer stops.
        game.onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(prefs("Scores").getBoolean("com.dralavia.wordmixrus.is.continue_new", false));
        start(new Intent(RuntimeEnvironment.getApplication(), WordMix.class)
                .putExtra("com.dralavia.wordmixrus.is.continue_new", true));
        // The restart with the continue extra restores the found word, the hint progress and the
        // clock.
        assertEquals(word.toUpperCase(), cellOf(word).getText().toString());
        // The restarted clock ticks once at once.
        assertEquals(left - 1, (int) ReflectionHelpers.getField(game, "remainingTime"));
        List<String> restored = new ArrayList<>();
        for (Object p : game.wordProgress) restored.add(p.toString());
        assertEquals(progress, restored);
        // A new round after the continued one starts fresh.
        shadowOf(game).clickMenuItem(R.id.mn_new_game);
        for (int i = 0; i < game.words.size(); i++) {
            // A new round after a continued one must leave no word fully revealed. It must also
            // restart the clock near 180 s and reset the video hint count.
            assertFalse(game.words.get(i).toString().equalsIgnoreCase(game.wordProgress.get(i).toString()));
        }
        assertTrue(ReflectionHelpers.<Integer>getField(game, "remainingTime") >= 179);
        assertEquals(0, (int) ReflectionHelpers.getField(game, "videoHintsUsed"));
    }
}

/*
 * Drives the app's more-games screens through Robolectric and checks what they list and open: the
 * list dialog reached from the menu's market button and from the game's options menu, the
 * MoreGames activity, and the housing-ad dialog. Each test builds a host activity, opens the
 * screen, idles the main looper so the dialog exists, then polls with StandInServerRule.waitFor
 * until the server reply fills the adapter or image. The failure tests stop the rule's server and
 * clear the field before opening, and expect the screen to close. The weighted ad pick is tested
 * by calling the private tryToShowHousingAd reflectively.
 */
package com.dralavia.wordmixrussian.self_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.wordmixrussian.MenuActivity;
import com.dralavia.wordmixrussian.R;
import com.dralavia.wordmixrussian.StandInServerRule;
import com.dralavia.wordmixrussian.WordMix;
import com.dralavia.wordmixrussian.housing_ad.MoreGames;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The more-games list (dialog and activity) and the housing ad, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

    /**
     * Holds the server the screens fetch from; the failure tests stop it and set the field to null
     * so nothing answers.
     */
    @Rule
    public StandInServerRule servers = new StandInServerRule(true);

    @Before
    public void themeChosen() {
        // commit() writes synchronously, so both flags are stored before any activity built in a
        // test reads the SETTINGS preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("com.dralavia.wordmixrus.themeselected", true)
                .putBoolean("com.dralavia.wordmixrus.does.need.to.show", false).commit();
    }

    /**
     * Renders each row with a null convertView and collects its title, asserting that every row
     * also has a bitmap icon. While the adapter is unset the loop condition fails at once and the
     * list is empty.
     */
    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) item.findViewById(R.id.appTitleTxt)).getText().toString());
            assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.appIconImageView)).getDrawable()).getBitmap());
        }
        return titles;
    }

    /**
     * Idling the main looper runs whatever the click queued, so the dialog exists before
     * getLatestDialog reads it; the wait then covers the server reply that sets the adapter.
     */
    private static GridView openFromTheMenu() throws InterruptedException {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.marketButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.imageGridView);
        StandInServerRule.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void theDialogListsNotInstalledGamesForThisLanguageByProbability() throws Exception {
        GridView grid = openFromTheMenu();
        // The exact titles and their order are checked, so a change in filtering or sorting shows
        // up here; row 1, Word Search, is clicked next.
        assertEquals(java.util.Arrays.asList("Sudoku", "Word Search"), titles(grid));
        // The click on a freshly rendered row must start an activity viewing that game's store
        // link, read back from the application's shadow.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wordsearch", open.getDataString());
    }

    @Test
    @Config(qualifiers = "ru")
    public void gamesInTheDeviceLanguageAreListedToo() throws Exception {
        // Under the ru locale the second entry becomes the Russian title in place of Word Search,
        // and Sudoku stays first.
        assertEquals(java.util.Arrays.asList("Sudoku", "Кроссворды"), titles(openFromTheMenu()));
    }

    @Test
    public void aServerErrorToastsAndCloses() throws Exception {
        // The server is stopped before the click, so the request the dialog makes has nothing to
        // answer it.
        servers.server.stop();
        servers.server = null;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.marketButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog closes only after the failed request returns, so the test polls until it is
        // hidden before checking the error toast.
        StandInServerRule.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals(menu.getString(R.string.server_some_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGamesMoreItemShowsTheListToo() throws Exception {
        WordMix game = Robolectric.buildActivity(WordMix.class).setup().get();
        // The game's mn_more item opens the same dialog; only the count is checked, the same two
        // entries as the default-locale test.
        shadowOf(game).clickMenuItem(R.id.mn_more);
        shadowOf(Looper.getMainLooper()).idle();
        final GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.imageGridView);
        StandInServerRule.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "ru")
    public void theMoreGamesActivityListsThisAppsTable() throws Exception {
        // The activity fills its own grid without any click; under ru it lists the same two titles
        // as the ru dialog.
        final MoreGames activity = Robolectric.buildActivity(MoreGames.class).setup().get();
        final GridView grid = activity.findViewById(R.id.imageGridView);
        StandInServerRule.waitFor(() -> grid.getAdapter() != null);
        assertEquals(java.util.Arrays.asList("Sudoku", "Кроссворды"), titles(grid));
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.crosswords",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theHousingAdShowsOneGameAndOpensIt() throws Exception {
        Activity host = Robolectric.buildActivity(MenuActivity.class).setup().get();
        HousingDialog housing = new HousingDialog();
        housing.show(host.getFragmentManager(), "housing");
        shadowOf(Looper.getMainLooper()).idle();
        final ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.mainImage);
        // The image is set only after the server reply, so the test waits for a drawable before
        // checking that it holds a bitmap.
        StandInServerRule.waitFor(() -> image.getDrawable() != null);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        ShadowDialog.getLatestDialog().findViewById(R.id.mainLayout).performClick();
        String link = shadowOf(host).getNextStartedActivity().getDataString();
        // The pick is random, so either listed game is accepted; the click on mainLayout must
        // start an activity with that game's link.
        assertTrue(link.endsWith("com.example.sudoku") || link.endsWith("com.example.wordsearch"));
        // Without the server the dialog closes instead of staying blank.
        servers.server.stop();
        servers.server = null;
        // A second dialog under a new tag is opened after the server is gone and must dismiss
        // itself rather than stay open.
        new HousingDialog().show(host.getFragmentManager(), "offline");
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog offline = ShadowDialog.getLatestDialog();
        StandInServerRule.waitFor(() -> !offline.isShowing());
        assertFalse(offline.isShowing());
    }

    /**
     * The app name is set to the package so that picks can be matched by name; the store URL ends
     * with the same package.
     */
    private static HousingData game(String pkg, int probability) {
        HousingData data = new HousingData();
        data.mWebUrl = "https://play.google.com/store/apps/details?id=" + pkg;
        data.mAppName = pkg;
        data.mProbability = probability;
        return data;
    }

    @Test
    public void theHousingPickIsWeightedAndSkipsInstalledGames() {
        Activity host = Robolectric.buildActivity(MenuActivity.class).setup().get();
        HousingDialog housing = new HousingDialog();
        // commitNow attaches the fragment synchronously, before tryToShowHousingAd is called on
        // it.
        host.getFragmentManager().beginTransaction().add(housing, "pick").commitNow();
        ArrayList<HousingData> games = new ArrayList<>();
        games.add(game("com.example.rare", 10));
        games.add(game("com.example.common", 90));
        // The host's own package counts as installed, so this entry must never be picked despite
        // its weight of 1000.
        games.add(game(host.getPackageName(), 1000));
        int rare = 0;
        for (int i = 0; i < 2000; i++) {
            HousingData picked = ReflectionHelpers.callInstanceMethod(housing, "tryToShowHousingAd",
                    ReflectionHelpers.ClassParameter.from(ArrayList.class, games));
            assertFalse(picked.mAppName.equals(host.getPackageName()));
            if (picked.mAppName.equals("com.example.rare")) rare++;
        }
        // With the installed entry skipped, rare has weight 10 out of 10 + 90 = 100, so about 200
        // of the 2000 picks; the bounds 100 to 350 leave wide room for random spread.
        assertTrue("rare picked " + rare, rare > 100 && rare < 350);
        ArrayList<HousingData> onlyInstalled = new ArrayList<>();
        onlyInstalled.add(game(host.getPackageName(), 5));
        HousingDialog fresh = new HousingDialog();
        host.getFragmentManager().beginTransaction().add(fresh, "fresh").commitNow();
        // When every entry is installed there is nothing left to pick and the method returns null.
        assertNull(ReflectionHelpers.callInstanceMethod(fresh, "tryToShowHousingAd",
                ReflectionHelpers.ClassParameter.from(ArrayList.class, onlyInstalled)));
    }
}

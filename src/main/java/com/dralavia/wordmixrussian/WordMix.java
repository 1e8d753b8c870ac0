/*
 * Runs the game screen of a word puzzle. A seven-letter variation is taken from a raw list, every
 * dictionary word that can be spelled from its letters is collected, and the player moves letters
 * from seven lower buttons into seven upper slots to spell those words against a timer. Taps reach
 * onClick, which fills or empties slots and hands a finished word to submitWord; found words are
 * unmasked in wordProgress, drawn by drawWordTable and scored by awardScore, which also adds time
 * to the countdown. Hints from stored credits or rewarded ads go through revealHint, animateHint
 * and HintRevealTask, which uncover one letter in every word and unlock the buttons when done.
 * Progress, scores and opened hint letters live in the "Scores" preferences file and settings in a
 * second file; the shared field prefs is repointed at either file by several methods, so each use
 * of it reaches whichever file was assigned last.
 */
package com.dralavia.wordmixrussian;

import screen.ScreenUtils;
import app.support.GameHintStore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdInfo;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

/**
 * The activity is its own click listener, so all fourteen letter buttons and the control buttons
 * share the single onClick dispatcher, which tells them apart by view id.
 */
@SuppressWarnings("rawtypes")
public class WordMix extends Activity implements View.OnClickListener
{
  /**
   * Key of the sound on/off flag in the settings file; toggleSound, loadSoundPref, onCreate,
   * onCreateOptionsMenu and the sound menu item all read or write it.
   */
  private static String  soundKey         = "SOUND";
  /**
   * Name of the SharedPreferences file for settings such as sound, theme, the settings-prompt
   * flag, the rating counter and the best result; game progress, scores and hint counts go to the
   * separate "Scores" file.
   */
  private static String  settingsPrefsName = "SETTINGS";
  // Sound variables
  private static SoundPool soundPool;
  /**
   * Play handles returned by soundPool.load in loadSounds and passed to soundPool.play; they are
   * static like the pool, so each call to loadSounds replaces them together with the pool they
   * belong to.
   */
  private static int     winSoundId, timeUpSoundId, correctSoundId,
          hintSoundId, wrongSoundId, shuffleSoundId;
  private static int otherDictSoundId, finalSoundId;
  
  /**
   * One play handle per entry of noteRawIds, allocated in onCreate before loadSounds fills it;
   * animateHint plays noteSoundIds[k] as it zooms lower button k, so k stays within 0 to 6.
   */
  private static int[] noteSoundIds;
  /**
   * Raw note sounds, one per lower letter button; the seven entries line up with the seven steps
   * of the hint sweep in animateHint.
   */
  private static int[] noteRawIds      =
  { R.raw.note1low, R.raw.note2low, R.raw.note3low, R.raw.note4low, R.raw.note5low,
          R.raw.note6low, R.raw.note7low };
  
  // Images Background for letters
  private static int    emptyButtonBg, videoHintBg, videoHintOffBg, soundOnIcon,
          soundOffIcon, cancelButtonBg, okButtonBg, infoIcon,
          sameWordIcon, notWordIcon, useDialogBg, buyDialogBg, rateDialogBg,
          dialogTopBg, dialogBodyBg, infoBg, toastBg, timer3Icon, timer5Icon,
          timerOffIcon, timer3SelectedIcon, timer5SelectedIcon, timerOffSelectedIcon;
  
  private String        cellText;
  private TextView      timerText;
  private LinearLayout  dialogLayout;
  /**
   * Every word that can be spelled from the current variation, filled by pickRandomWord; after the
   * first drawWordTable it is sorted by length and then alphabetically, and index i here is the
   * same word as index i in wordProgress and guessedWords.
   */
  public ArrayList      words              = new ArrayList();
  // Each word will have its own board to display the current progress
  public ArrayList      wordProgress = new ArrayList();
  /**
   * Row of each word found this round; its size is the found count that getScorePercent turns into
   * a percentage, and endGame uses these cells to colour found words black after revealing the
   * rest.
   */
  private ArrayList     guessedRows = new ArrayList();
  /**
   * Column partner of guessedRows; the two lists are appended and cleared together everywhere, so
   * entry i of both names the same table cell.
   */
  private ArrayList     guessedCols = new ArrayList();
  
  /**
   * Letter backgrounds indexed by the letter's offset from the first Cyrillic lowercase code, as
   * setLetterBackground does; applyTheme replaces the array with the active theme's set.
   */
  public int[]          letterBgIds  = new int[Utilities.imageResourcesOld.length];
  /**
   * Dark letter backgrounds used to mark a hinted letter in animateHint and to spell the start
   * prompt in showPressStart.
   */
  public int[]          bonusBgIds     = new int[Utilities.imageResourcesDarkButtons.length];
  
  // Game instance variables
  public Button[]       letterButtons  = new Button[14];
  /**
   * Row and column of the word most recently drawn as just added or completed by a hint;
   * drawWordTable and revealHint write it and submitWord reads it for the zoom animation.
   */
  private int[]         hintPosition = new int[2];
  /**
   * True from startNewGame until endGame; onBackPressed and onStop save the round for continuing
   * only while it is set.
   */
  private boolean       gameRunning = false; // Help to indicate whether the game is running
  private boolean       allGuessed = false;
  private boolean       backPressed;
  private boolean       gameActive;
  /**
   * Read from the launching intent in onCreate; when true, initGame rebuilds the saved variation
   * and restoreProgress reapplies the saved progress, after which the flag is cleared so the next
   * round starts fresh.
   */
  private boolean       continueGame;
  /**
   * Per-round counts of hints paid with stored credits and with videos; startNewGame resets both
   * and revealHint stores them in the Scores file, and four video hints is the cap checked before
   * offering another video.
   */
  private int           hintsUsed = 0;
  private int           videoHintsUsed = 0;
  /**
   * Cleared by revealHint while a hint animation plays, so shuffling cannot reorder
   * currentVariation under the sweep; HintRevealTask sets it back when the reveal finishes.
   */
  private boolean       shuffleAllowed = true;
  private Boolean       wordFound           = Boolean.TRUE;
  private boolean       soundOn               = true;
  private int           typedCount   = 0; // Number of typed letters in a current range
  private int           playCount          = 0;
  private int           playedTimes = 0;
  /**
   * The variation letters in their on-screen order: lower button k shows
   * currentVariation.charAt(k); shuffleLetters replaces it with a permutation of the same letters.
   */
  private String        currentVariation;
  /**
   * Word being checked; resetBoard empties it, and submitWord builds it from the slot letters, or
   * revealHint sets it directly for a word the hint completed.
   */
  private String        currentWord = "";
  /**
   * Last word rejected by submitWord; sendWordSuggestion sends it when the player taps the info
   * bar or its cross icon.
   */
  private String        wordToSuggest = "";
  private int           wordCount            = 0;
  /**
   * Found flags, one per entry of words; pickRandomWord allocates them all false, and
   * saveGameState stores them as bits of a long.
   */
  private boolean[]     guessedWords;
  private boolean       paused                = false;
  /**
   * Decremented once per second by the countdown and raised by awardScore; startNewGame sets 0 for
   * UNLIMITED_TIME, where no timer runs.
   */
  private int           remainingTime; // How long the puzzle will remain active in seconds
  private int           hintTextSize             = 14;
  /**
   * Shared handle that different methods point at either the settings file or the Scores file, so
   * any read or write through it goes to the file assigned by the most recent of those methods.
   */
  SharedPreferences     prefs;
  private int           prefMode = Context.MODE_PRIVATE; // Mode used when opening SharedPreferences
  private boolean       defaultSound       = true;
  /**
   * Seed of the most recent random letter pick in revealHint; restoreProgress reloads a saved
   * value into it.
   */
  private long          seedValue;
  private Set           shownHintLetters;
  private TableLayout   wordsTable;
  private TextView      totalScoreView;
  private TextView      currentScoreView;
  private CountDownTimer countDownTimer;
  Integer               mistakes                 = 0;
  private int           levelScore      = 0;
  /**
   * Set by endGame and cleared by startNewGame; while it is true submitWord checks nothing and any
   * letter tap starts the next variation.
   */
  private boolean       roundOver          = false;
  /**
   * When true, initGame shows the settings dialog before a round instead of starting directly; the
   * dialog's "don't show again" box writes it back.
   */
  private boolean       showPrompt;
  /**
   * True while gameDialog is showing; showResultDialog dismisses the previous dialog first when it
   * is still set, so only the newest one stays open.
   */
  private boolean       dialogShowing = false;
  private int[]         variationFlags;
  private AnalyticsApplication app;
  private TextView      infoBoard;
  private ImageView     addCrossView;
  private ArrayList     variationList            = new ArrayList();
  /**
   * Distinct letters of the variation as Character values; its size is how many different letters
   * revealHint can open before it stops picking.
   */
  Set                   targetLetterSet;
  private String        pendingWord              = null;
  /**
   * Cell of each found word in the order found, indexed by solvedCount; onClick reallocates both
   * arrays at wordCount entries on every tap, which also discards earlier entries.
   */
  int[]                 hintRows;
  int[]                 hintCols;
  /**
   * Next free index in hintRows and hintCols; startNewGame resets it to 0.
   */
  int                   solvedCount              = 0;
  private TextView[][]  letterViews; // Each word on the board uses separate text view
  private FirebaseAnalytics analytics;
  /**
   * Word-to-definition maps taken from the application object; findTranslation looks a word up in
   * them in the order main, rare, child.
   */
  HashMap               mainDictMap;
  HashMap               rareDictMap;
  HashMap               childDictMap;
  /**
   * Selects which maps buildCandidateWords merges; it is compared by reference against rareDictMap
   * and childDictMap, not by content.
   */
  HashMap               activeDictionary;
  RewardedAdLoader      rewardedLoader;
  InterstitialAdLoader  interstitialLoader;
  private Stack         letterStack;
  InterstitialAd        interstitialAd;
  private final int     letterCount; // How many letters are present in one variation
  private int           columnCount; // Number of words displayed next to each other in one row
  private boolean       hintUsed;
  private boolean       videoHintUsed;
  private boolean       unlimitedTime;
  private BannerAdView  bannerAd;
  /**
   * Loaded from the Scores counter by loadVariationNumber and wrapped modulo the variation list
   * size by pickRandomWord before it indexes the list.
   */
  private int           variationNumber; // Counter for keeping track which variation was used
  private GameConfig.DictionaryType dictionaryType;
  private GameConfig.TimeLimit timeLimit;
  /**
   * Holds one-letter strings; revealHint reads it back from the Scores file before each hint so
   * letters opened in an earlier session of the same game count.
   */
  private Set           openedHintLetters; // Letters already opened by hints, saved between sessions
  /**
   * Letters of the variation in its stored, unshuffled order; revealHint picks from it by random
   * index.
   */
  char[]                targetLetters;
  private int           totalScore; // Overall score from all levels
  private String[]      typedLetters; // Letters placed by the user into the upper slots
  /**
   * -1 marks an empty slot; e.g. letterSlots[2] == 5 means the letter from lower button 5 sits in
   * upper slot 2, which is button 9.
   */
  private int[]         letterSlots; // Which lower button was placed into the given upper slot
  /**
   * Set by the rewarded ad load callbacks; the video button is offered as active and the countdown
   * shakes it only while an ad is ready.
   */
  private boolean       videoAdReady;
  /**
   * Reset posted by submitWord 1.2 s after each check so the player sees the result before the
   * board clears.
   */
  private Runnable      clearRunnable;
  
  // UI
  public Button         shuffleButton;
  public Button         giveUpButton;
  public Activity       activity;
  private Button        clearButton, videoHintButton, newGameButton, leaderboardButton,
          settingsButton, okButton;
  private ImageView     soundImage, timeCircleView;
  private LinearLayout  topWrittenLayout, statusBarLayout, infoLayout, emptyAndFilledLayout,
          controlButtonsLayout, readyLayout, adLayout, emptyButtonsLayout, filledButtonsLayout,
          separateLineLayout, filledButtonsContainer, controlButtonsContainer;
  private LinearLayout  gameLayout; // holds view with all widgets
  /**
   * Rebuilt on each showResultDialog call; the button listeners reach it through this field, so
   * they always act on the newest dialog.
   */
  private Dialog        gameDialog;
  private Dialog        settingsDialog;
  /**
   * Stored hint credits; onCreate sets 6 on first launch and onWin adds 2 after a timed win.
   */
  private GameHintStore hintStore;
  private TextView      dialogTitleView, dialogDescView, settingsTitleView, timerDescView;
  private ImageView     dialogImageView, timer3View, timer5View, timerOffView;
  private CheckBox      suggestCheckBox, dontShowAgainBox;
  private Button        dialogOkButton, dialogCancelButton, settingsCancelButton, settingsOkButton;
  private LinearLayout  dialogButtonsLayout, settingsDialogLayout, settingsTimersLayout,
          settingsButtonsLayout, dialogInnerLayout;
  private RadioGroup    themeRadioGroup;
  private RadioButton   newThemeRadio, oldThemeRadio;
  /**
   * Text colour for dialog check boxes and radio buttons, set by applyTheme: black for the new
   * theme and white for the old one.
   */
  private int           textColor;
  /**
   * Starts as a do-nothing placeholder built in onCreate and is replaced when a rewarded ad loads,
   * so show can be called before any load succeeds.
   */
  private RewardedAd    rewardedAd;
  /**
   * Set in onRewarded and consumed in onAdDismissed, so the hint is applied only after the ad has
   * closed and only if the reward was earned; startNewGame clears it.
   */
  private boolean       rewardPending;
  
  /**
   * Sets defaults before onCreate runs; letterCount 7 and columnCount 4 match the seven lower and
   * upper buttons and the four-word table rows that the rest of the class indexes by.
   */
  public WordMix()
  {
    letterCount = 7;
    columnCount = 4;
    hintUsed = false;
    videoHintUsed = false;
    // Defaults that loadPreferences replaces with the stored choices during onCreate.
    dictionaryType = GameConfig.DictionaryType.MAIN_DICTIONARY;
    timeLimit = GameConfig.TimeLimit.THREE_MINUTES;
    // One entry per upper slot; initGame fills every entry with -1 before play begins.
    letterSlots = new int[7];
    videoAdReady = false;
    // Kept in a field so the same reset can be posted after every checked word.
    clearRunnable = new Runnable() {
      
      @Override
      public void run()
      {
        resetBoard(true);
      }
    };
  }
  
  /**
   * Finds the result dialog's views and sizes them from the screen; it must run after
   * setContentView on the newly built gameDialog, because the view fields it sets point into that
   * dialog's hierarchy.
   */
  private void layoutDialog()
  {
    
    dialogLayout = (LinearLayout) gameDialog.findViewById(R.id.dialoglayout);
    dialogInnerLayout = (LinearLayout) gameDialog.findViewById(R.id.dialoglayout_inside);
    dialogTitleView = (TextView) gameDialog.findViewById(R.id.dialog_title);
    dialogImageView = (ImageView) gameDialog.findViewById(R.id.dialog_image);
    dialogDescView = (TextView) gameDialog.findViewById(R.id.dialog_descr_text);
    suggestCheckBox = (CheckBox) gameDialog.findViewById(R.id.suggest_to_remove);
    dialogButtonsLayout = (LinearLayout) gameDialog.findViewById(R.id.buttons_layout);
    dialogOkButton = (Button) gameDialog.findViewById(R.id.btnok);
    dialogCancelButton = (Button) gameDialog.findViewById(R.id.cancel);
    
    FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) dialogTitleView
            .getLayoutParams();
    LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) dialogImageView
            .getLayoutParams();
    LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) dialogDescView
            .getLayoutParams();
    LinearLayout.LayoutParams suggestParams = (LinearLayout.LayoutParams) suggestCheckBox
            .getLayoutParams();
    LinearLayout.LayoutParams buttonsParams = (LinearLayout.LayoutParams) dialogButtonsLayout
            .getLayoutParams();
    LinearLayout.LayoutParams btnOkParams = (LinearLayout.LayoutParams) dialogOkButton.getLayoutParams();
    LinearLayout.LayoutParams btnCancelParams = (LinearLayout.LayoutParams) dialogCancelButton
            .getLayoutParams();
    
    // A height-to-width ratio under 1.5 counts as a wide screen; e.g. height 1600 and width 1200
    // give 1.33, so the dialog takes 70 rather than 90 of the scaled width.
    boolean isTabletScreen = ((float) ScreenUtils.screenHeight()
            / ScreenUtils.screenWidth()) < 1.5f;
    dialogParams.width = ScreenUtils.scaleWidth(isTabletScreen ? 70.0f : 90.0f);
    dialogParams.height = ScreenUtils.scaleHeight(50.0f);
    // Parts are fractions of the dialog height: title 10%, image 20%, description 36% and check
    // box 12%, with the description 90% and the check box 80% of the width.
    titleParams.height = (int) (dialogParams.height * 0.1f);
    imageParams.height = (int) (dialogParams.height * 0.2f);
    descParams.height = (int) (dialogParams.height * 0.36f);
    descParams.width = (int) (dialogParams.width * 0.9);
    suggestParams.height = (int) (dialogParams.height * 0.12f);
    suggestParams.width = (int) (dialogParams.width * 0.8f);
    suggestParams.setMargins(suggestParams.height, 0, 0, 0);
    // The button row is sized from the dialog width, not its height; each button is 30% of the
    // width and 2.8 times as wide as tall, e.g. a width of 900 gives 270 by 96.
    buttonsParams.height = (int) (dialogParams.width * 0.22f);
    btnOkParams.width = (int) (dialogParams.width * 0.30);
    btnCancelParams.width = (int) (dialogParams.width * 0.30);
    btnOkParams.height = (int) (btnOkParams.width / 2.8f);
    btnCancelParams.height = (int) (btnOkParams.width / 2.8f);
    btnOkParams.setMargins((int) (dialogParams.width * 0.15), 0, (int) (dialogParams.width * 0.15), 0);
    btnCancelParams.setMargins(0, 0, (int) (dialogParams.width * 0.15), 0);
    
    // Setting Backgrounds;
    dialogInnerLayout.setBackgroundResource(dialogBodyBg);
    // Backgrounds come from the static ids applyTheme sets, so the dialog follows whichever theme
    // is active when it is built; for the old theme dialogTopBg is 0, which removes the title
    // background.
    dialogTitleView.setBackgroundResource(dialogTopBg);
    dialogDescView.setBackgroundResource(infoBg);
    dialogOkButton.setBackgroundResource(okButtonBg);
    dialogCancelButton.setBackgroundResource(cancelButtonBg);
    
    // Setting text color;
    suggestCheckBox.setTextColor(textColor);
    
  }
  
  /**
   * Finds and sizes the settings dialog's views; the theme radio listener calls it again after
   * applyTheme so the open dialog picks up the new backgrounds and text colour.
   */
  private void layoutSettingsDialog()
  {
    // Nothing to lay out until showSettingsDialog has built the dialog.
    if (settingsDialog == null)
      return;
    final Dialog dialog = settingsDialog;
    
    // Getting views;
    settingsDialogLayout = (LinearLayout) dialog.findViewById(R.id.settings_dialog_layout);
    settingsTitleView = (TextView) dialog.findViewById(R.id.settings_dialog_title);
    timerDescView = (TextView) dialog.findViewById(R.id.cat_desctiption);
    settingsTimersLayout = (LinearLayout) dialog.findViewById(R.id.settings_timers_layout);
    timer3View = (ImageView) dialog.findViewById(R.id.timerStandard);
    timer5View = (ImageView) dialog.findViewById(R.id.timerExtended);
    timerOffView = (ImageView) dialog.findViewById(R.id.timerOff);
    themeRadioGroup = (RadioGroup) dialog.findViewById(R.id.radioButtonGroup);
    newThemeRadio = (RadioButton) dialog.findViewById(R.id.new_radio);
    oldThemeRadio = (RadioButton) dialog.findViewById(R.id.old_radio);
    dontShowAgainBox = (CheckBox) dialog.findViewById(R.id.dont_show_again);
    settingsButtonsLayout = (LinearLayout) dialog.findViewById(R.id.settings_buttons_layout);
    settingsCancelButton = (Button) dialog.findViewById(R.id.btncancel);
    settingsOkButton = (Button) dialog.findViewById(R.id.btnok);
    
    // layoutParams;
    FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) settingsDialogLayout
            .getLayoutParams();
    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) settingsTitleView
            .getLayoutParams();
    LinearLayout.LayoutParams timersLinearParams = (LinearLayout.LayoutParams) settingsTimersLayout
            .getLayoutParams();
    LinearLayout.LayoutParams timerThreeParams = (LinearLayout.LayoutParams) timer3View
            .getLayoutParams();
    LinearLayout.LayoutParams timerFiveParams = (LinearLayout.LayoutParams) timer5View
            .getLayoutParams();
    LinearLayout.LayoutParams timerOffParams = (LinearLayout.LayoutParams) timerOffView
            .getLayoutParams();
    LinearLayout.LayoutParams checkBoxParams = (LinearLayout.LayoutParams) dontShowAgainBox
            .getLayoutParams();
    LinearLayout.LayoutParams radioGroupParams = (LinearLayout.LayoutParams) themeRadioGroup
            .getLayoutParams();
    LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) settingsButtonsLayout
            .getLayoutParams();
    LinearLayout.LayoutParams btnCancelParams = (LinearLayout.LayoutParams) settingsCancelButton
            .getLayoutParams();
    LinearLayout.LayoutParams btnOkParams = (LinearLayout.LayoutParams) settingsOkButton.getLayoutParams();
    LinearLayout.LayoutParams timerDescParams = (LinearLayout.LayoutParams) timerDescView.getLayoutParams();
    
    // Setting sizes;
    boolean isTabletScreen = (((float) ScreenUtils.screenHeight()
            / ScreenUtils.screenWidth()) < 1.5f);
    dialogParams.width = ScreenUtils.scaleWidth(isTabletScreen ? 70.0f : 90.0f);
    dialogParams.height = ScreenUtils.scaleHeight(50.0f);
    // Title and timer description take 15% of the height each, the timer row 25%, and each of the
    // three timer images fills the row's height and 30% of the width.
    titleParams.height = (int) (dialogParams.height * 0.15f);
    timerDescParams.height = (int) (dialogParams.height * 0.15f);
    timersLinearParams.height = (int) (dialogParams.height * 0.25f);
    timerThreeParams.height = (int) (dialogParams.height * 0.25f);
    timerFiveParams.height = (int) (dialogParams.height * 0.25f);
    timerOffParams.height = (int) (dialogParams.height * 0.25f);
    timerThreeParams.width = (int) (dialogParams.width * 0.30f);
    timerFiveParams.width = (int) (dialogParams.width * 0.30f);
    timerOffParams.width = (int) (dialogParams.width * 0.30f);
    checkBoxParams.height = (int) (dialogParams.height * 0.10f);
    checkBoxParams.setMargins(checkBoxParams.height / 2, 0, 0, 0);
    radioGroupParams.height = (int) (dialogParams.height * 0.10f);
    radioGroupParams.setMargins(radioGroupParams.height / 3, 0, radioGroupParams.height / 3, 0);
    // The button row takes 30% of the height; the buttons then use the same 30%-wide, 2.8-to-1
    // shape as in layoutDialog.
    buttonLayoutParams.height = (int) (dialogParams.height * 0.3f);
    btnCancelParams.height = (int) (dialogParams.height * 0.3f);
    btnOkParams.width = (int) (dialogParams.width * 0.30);
    btnCancelParams.width = (int) (dialogParams.width * 0.30);
    btnOkParams.height = (int) (btnOkParams.width / 2.8f);
    btnCancelParams.height = (int) (btnOkParams.width / 2.8f);
    btnOkParams.setMargins((int) (dialogParams.width * 0.07), 0, (int) (dialogParams.width * 0.15), 0);
    btnCancelParams.setMargins(0, 0, (int) (dialogParams.width * 0.07), 0);
    
    // Setting backgrounds;
    settingsDialogLayout.setBackgroundResource(dialogBodyBg);
    settingsTitleView.setBackgroundResource(dialogTopBg);
    settingsCancelButton.setBackgroundResource(cancelButtonBg);
    settingsOkButton.setBackgroundResource(okButtonBg);
    timerDescView.setBackgroundResource(infoBg);
    
    // Setting text;
    dontShowAgainBox.setTextColor(textColor);
    oldThemeRadio.setTextColor(textColor);
    newThemeRadio.setTextColor(textColor);
    
    newThemeRadio.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
            ScreenUtils.fontSize(getWindowManager(), 14));
    oldThemeRadio.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
            ScreenUtils.fontSize(getWindowManager(), 14));
    dontShowAgainBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
            ScreenUtils.fontSize(getWindowManager(), 14));
    
    // Setting images;
    timer3View.setImageResource(timer3Icon);
    // Icons start unselected; showTimerImage then marks the stored limit.
    timer5View.setImageResource(timer5Icon);
    timerOffView.setImageResource(timerOffIcon);
  }
  
  /**
   * Bubble-sorts words by length, then alphabetically within a length, swapping wordProgress in
   * step so each mask stays with its word; it stops after a pass with no swap. guessedWords is not
   * moved, which lines up because pickRandomWord runs the first sort while every flag is false,
   * and an already sorted list makes no later swaps. Example: [abd, ab, abc] becomes [ab, abd,
   * abc] at the first step and [ab, abc, abd] at the second.
   */
  private void sortWords()
  {
    String tmpWord;
    StringBuilder tmpProgress;
    boolean haveToSort = true;
    for (int i = 0; i < words.size() && haveToSort; i++)
    {
      haveToSort = false;
      for (int j = 0; j < words.size() - 1; j++)
      {
        // A shorter following word moves ahead.
        if (((String) words.get(j + 1)).length() < ((String) words.get(j)).length())
        {
          tmpWord = (String) words.get(j);
          words.set(j, (String) words.get(j + 1));
          words.set(j + 1, tmpWord);// swapping
          tmpProgress = (StringBuilder) wordProgress.get(j);
          wordProgress.set(j, (StringBuilder) wordProgress.get(j + 1));
          wordProgress.set(j + 1, tmpProgress);
          haveToSort = true;
        }
        else if (((String) words.get(j + 1)).length() == ((String) words.get(j)).length())
        {
          // Equal lengths fall back to String.compareTo, which orders by char codes.
          if (((String) words.get(j + 1)).compareTo((String) words.get(j)) < 0)
          {
            tmpWord = (String) words.get(j);
            words.set(j, (String) words.get(j + 1));
            words.set(j + 1, tmpWord);// swapping
            tmpProgress = (StringBuilder) wordProgress.get(j);
            wordProgress.set(j, (StringBuilder) wordProgress.get(j + 1));
            wordProgress.set(j + 1, tmpProgress);
            
            haveToSort = true;
          }
          
        }
      }
    }
  }
  
  /**
   * Starts a one-second countdown over the remainingTime field; the duration is the field plus one
   * second and the parameter is not read. Each tick decrements the field instead of using
   * millisUntilFinished, so restarting the same timer, as onResume does, resumes from the field's
   * value, and each caller cancels the running timer first so two timers do not decrement it
   * together.
   */
  private void startCountdown(long remainingTime)
  {
    final int upperBound;
    final int lowerBound;
    
    // Window in which the video-hint button shakes: between 110 and 130 seconds left for three
    // minutes or any other limit, between 180 and 200 for five minutes.
    if (this.timeLimit == GameConfig.TimeLimit.THREE_MINUTES)
    {
      Log.i("wmx_mins", "3 min");
      upperBound = 130;
      lowerBound = 110;
    }
    else if (this.timeLimit == GameConfig.TimeLimit.FIVE_MINUTES)
    {
      Log.i("wmx_mins", "5 min");
      upperBound = 200;
      lowerBound = 180;
    }
    else
    {
      upperBound = 130;
      lowerBound = 110;
    }
    
    // E.g. remainingTime 180 gives a timer of 181 000 ms ticking every 1 000 ms.
    countDownTimer = new CountDownTimer((WordMix.this.remainingTime + 1) * 1000, 1000L)
    {
      
      @Override
      public void onTick(long millisUntilFinished)
      {
        if (WordMix.this.remainingTime > 0)
        { // Otherwise it will show negative time
          WordMix.this.remainingTime--;
        }
        
        // Formats mm:ss with leading zeros, e.g. 125 seconds gives 2 minutes and 5 seconds, shown
        // as 02:05.
        Integer mins = WordMix.this.remainingTime / 60;
        Integer sec = WordMix.this.remainingTime - (mins * 60);
        String sMins = mins + "";
        if (mins < 10)
        {
          sMins = "0" + sMins;
        }
        String result = sMins + ":";
        if (sec < 10)
        {
          result += "0";
        }
        result += sec;
        // The font is loaded from assets again on every tick.
        Typeface tf = Typeface.createFromAsset(getAssets(), "rus.ttf");
        timerText.setTypeface(tf);
        
        timerText.setText("" + result);
        
        // When the time is up, clear everything from the board
        if (WordMix.this.remainingTime <= 0)
        {
          // At zero the round ends from the tick; onFinish may call endGame again, and only the
          // first call, made while roundOver is false, reveals the words and shows the ad.
          WordMix.this.countDownTimer.cancel();
          endGame();
          timerText.clearAnimation();
          
        }
        // During the last nine seconds each tick pulses the timer and its circle together and
        // plays the time-up sound.
        if ((WordMix.this.remainingTime < 10) && (WordMix.this.remainingTime > 0))
        {
          // Animate
          animateTwoViews(timerText, timeCircleView);
          
          if ((soundPool != null) && (soundOn))
          {
            soundPool.play(timeUpSoundId, 1, 1, 1, 0, 1);
          }
        }
        // Reveal video hint when a user is about to loose
        if (videoHintsUsed < 4 && videoAdReady && WordMix.this.remainingTime < upperBound
                && WordMix.this.remainingTime > lowerBound)
        {
          // Shakes once per tick while an ad is ready, fewer than four video hints are used and
          // the time left is inside the window, e.g. at 120 seconds in a three-minute game.
          playAnimation(videoHintButton, "shakebuttonanim");
        }
        
      }
      
      @Override
      public void onFinish()
      {
        // endGame is reached here too when the ticks did not already bring the field to zero.
        endGame();
      }
    };
    countDownTimer.start();
  }
  
  /**
   * Checks whether word can be spelled from varLet using each letter at most once: each character
   * takes the first unused matching position, and one unmatched character fails the word. Example:
   * with letters abcdefg, "cab" passes, but "aab" fails because the second a finds position 0
   * already used. used[] has seven entries, so varLet may not be longer than seven; an empty word
   * passes.
   */
  private boolean canFormWord(String word, char varLet[])
  {
    boolean used[] =
      { false, false, false, false, false, false, false };
      
      for (int i = 0; i < word.length(); i++)
      {
        char w = word.charAt(i);
        boolean matched = false;
        
        for (int j = 0; j < varLet.length; j++)
        {
          if (w == varLet[j] && !used[j])
          {
            used[j] = true;
            matched = true;
            break;
          }
        }
        
        if (!matched)
          return false;
      }
      
      return true;
  }
  
  /**
   * Prepares the slots and then continues a saved game, shows the settings dialog first, or starts
   * a round directly. Callers that want a new variation call incrementVariation before it, as
   * onClick, the menu and onActivityResult do.
   */
  private void initGame()
  {
    final Intent intent = getIntent();
    // The extra asks for the settings dialog once; it is reset on the same intent so a later
    // initGame call does not show the dialog again for it.
    boolean isReloading = intent.getBooleanExtra("com.dralavia.wordmixrus.needToShowSettingsDialog", false);
    if (isReloading) {
      intent.putExtra("com.dralavia.wordmixrus.needToShowSettingsDialog", false);
    }
    
    
    typedLetters = new String[7];
    for (int i = 0; i < 7; i++)
    {
      letterSlots[i] = -1; // -1 means the slot is empty
      typedLetters[i] = "";
      // Upper slots stay disabled until placeLetter puts a letter in them.
      letterButtons[i + 7].setEnabled(false);
    }
    // Continue mode: startNewGame(false) rebuilds the same variation, since onCreate did not
    // advance the counter, and restoreProgress then reapplies the saved words, time and hint
    // counts; the flag is cleared so the next initGame starts a fresh round.
    if (continueGame)
    {
      Log.i("wmx", "continue mode true");
      startNewGame(false);
      restoreProgress();
      continueGame = false;
      // The video button looks active only under the four-video cap and with an ad loaded.
      if ((videoHintsUsed < 4) && videoAdReady)
      {
        videoHintButton.setBackgroundResource(videoHintBg);
        
      }
      else
      {
        videoHintButton.setBackgroundResource(videoHintOffBg);
      }
      
      if (analytics != null)
      {
        analytics.logEvent("Continue_mode", null);
      }
    }
    else if (showPrompt || isReloading)
    {
      // The dialog's OK, Cancel or Back handler then starts the round.
      showSettingsDialog();
    }
    else
    {
      startNewGame(false);
      videoHintButton.setBackgroundResource(videoHintBg);
      
    }
    
  }
  
  /**
   * For a typed word, builds currentWord from the filled upper slots in slot order; for a hint,
   * revealHint has already set it. Then checks it against the words of this variation.
   * resetBoard is expected to have emptied currentWord before. Otherwise letters from a previous
   * attempt would be prepended.
   */
  private void submitWord(boolean fromHint)
  {
    for (int i = 0; i < 7 && !fromHint; i++)
    {
      if (!(typedLetters[i].equals("")))
      {
        currentWord = currentWord + typedLetters[i];
      }
    }
    // wordFound is reset and raised again only when the word is in the list.
    wordFound = Boolean.FALSE;
    if (!roundOver)
    { // Otherwise it could automatically submit words without real action
      if (!words.contains(currentWord))
      { // If variation doesn't contain the entered word
        // Every occupied slot shakes; slot j is shown on upper button j + 7.
        for (int j = 0; j < typedLetters.length; j++)
        {
          if (!typedLetters[j].equals(""))
          {
            playAnimation(letterButtons[j + 7], "shakebuttonanim");
          }
        }
        if (currentWord.length() == 0)
        {
          showToast(notWordIcon, getString(R.string.wordnotentered), true);
        }
        else
        {
          // The "not in the dictionary" toast appears only while the total score is under 200; the
          // info bar offering to suggest the word appears either way.
          if (totalScore < 200) {
            showToast(notWordIcon, getString(R.string.notindic), true);
          }
          wordToSuggest = currentWord;
          infoLayout.setVisibility(View.VISIBLE);
          infoBoard.setText(getString(R.string.suggest_to_add) + " " + currentWord.toUpperCase());
          if ((soundPool != null) && (soundOn))
          {
            soundPool.play(wrongSoundId, 1, 1, 1, 0, 1);
          }
        }
        Log.i("wmx", "passed point 2");
      }
      else
      { // contains the word variation
        wordFound = Boolean.TRUE;
        // words is built from a set and holds no duplicates, so lastIndexOf finds its single
        // entry; that index is the same in guessedWords and wordProgress.
        int i = words.lastIndexOf(currentWord);
        if (guessedWords[i])
        { // word is already guessed
          if (!fromHint)
          {
            showToast(sameWordIcon, getString(R.string.alreadywritten), true);
          }
          infoLayout.setVisibility(View.INVISIBLE);
          resetBoard(true);
          return;
        }
        guessedWords[i] = true;
        // Replacing the mask with the full word uncovers it in the table.
        wordProgress.set(i, new StringBuilder((String) words.get(i)));
        hintRows[solvedCount] = hintPosition[0];
        hintCols[solvedCount] = hintPosition[1];
        solvedCount++;
        // The loop walks only while words are found and reaches the last index only if every flag
        // is true; e.g. flags [T,T,F] stop at j = 2 without a win, while [T,T,T] reach j = 2 and
        // call onWin.
        for (int j = 0; j < words.size() && guessedWords[j]; j++)
        {
          if (j == words.size() - 1)
          {
            allGuessed = true;
            onWin();
          }
        }
        
        // Words completed by a hint skip the redraw, scroll, sound and scoring here; revealHint
        // scores them itself.
        if (!fromHint)
        {
          // drawWordTable records this word's cell in hintPosition, which the zoom animation below
          // then reads.
          drawWordTable(currentWord);
          Log.i("wmx", "from hint");
          scrollToWord(currentWord);
          playAnimation(letterViews[hintPosition[0]][hintPosition[1]], "zoom");
          if ((soundPool != null) && (soundOn))
          {
            soundPool.play(correctSoundId, 1, 1, 1, 0, 1);
          }
          
          // Spins upper buttons 7 through 6 plus the word's length.
          for (int y = 7; y < currentWord.length() + 7; y++)
          {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
            anim.setRepeatCount(Animation.INFINITE);
            letterButtons[y].startAnimation(anim);
          }
          // Adds points and, for a timed game, extra seconds by word length; see awardScore.
          awardScore(currentWord.length());
        }
        Log.i("wmx", "passed point 1");
        prefs = getSharedPreferences(settingsPrefsName, prefMode);
        // isnewuser is set in onCreate when the firstTimePlayed count is 0; while it is true the
        // hint check below is skipped.
        boolean isNew = prefs.getBoolean("com.dralavia.wordmixrus.isnewuser", false);
        Log.i("wmx", isNew + " isnew");
        // Compares the integer percent from getScorePercent with
        // Constants.OPEN_HINT_AFTER_GUESSED_PERCENTS, and only while no hint has been used this
        // round.
        if (getScorePercent() >= Constants.OPEN_HINT_AFTER_GUESSED_PERCENTS && !hintUsed && !isNew)
        {
          // User has more than 50% of progress
          hintStore.getHints();
        }
        infoLayout.setVisibility(View.INVISIBLE);
      }
      // After 1.2 s clearRunnable resets the board with the lower letters enabled, so the result
      // stays visible for a moment first.
      final Handler handler = new Handler();
      handler.postDelayed(clearRunnable, 1200L);
      Log.i("wmx", "passed point 3");
    }
    // The slot letters are cleared even when the round is over, so the next attempt starts with
    // empty slots.
    for (int i = 0; i < typedLetters.length; i++)
    {
      typedLetters[i] = "";
    }
  }
  
  /**
   * Does nothing before the first countdown has been created.
   */
  private void cancelTimer()
  {
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
    }
  }
  
  /**
   * Flips the stored flag rather than the field alone: loadSoundPref rereads it and points prefs
   * at the settings file, which the editor below then writes with commit so the choice survives a
   * restart.
   */
  private void toggleSound()
  {
    soundOn = loadSoundPref();
    if (soundOn)
    {
      soundOn = false;
      soundImage.setImageResource(soundOffIcon);
    }
    else
    {
      soundImage.setImageResource(soundOnIcon);
      soundOn = true;
    }
    // Store the sound pref to be the same when game restarts
    SharedPreferences.Editor e = prefs.edit();
    e.putBoolean(soundKey, soundOn);
    // Commit the edits!
    e.commit();
    
  }
  
  /**
   * Enables or disables all fourteen letter buttons at once, changing their enabled state only,
   * not their backgrounds; HintRevealTask uses it to unlock the board after a hint.
   */
  private void disableButtons(boolean disable)
  {
    for (int i = 0; i < letterButtons.length; i++)
    {
      if (disable)
      {
        letterButtons[i].setEnabled(false);
      }
      else
      {
        Log.i("wmx_enable", "enabling");
        letterButtons[i].setEnabled(true);
      }
    }
  }
  
  /**
   * Opens one letter of the variation in every word, choosing a letter not yet opened this game.
   * Opened letters are kept in the Scores file; a word completed by the letter is submitted
   * through submitWord(true) and scored here, and if some word only gained the letter, the board
   * is locked, the hint is counted and animateHint plays. When the chosen letter changes nothing,
   * the method calls itself to pick another, until all distinct letters are open.
   */
  private void revealHint(boolean fromRewardedAd)
  {
    SharedPreferences one = getSharedPreferences("Scores", prefMode);
    SharedPreferences.Editor e = one.edit();
    // The stored set is read at each hint, so letters opened earlier in a continued game count as
    // already opened.
    Set<String> storedLetters = one.getStringSet("com.dralavia.wordmixrus.wincount.openedhintletters", null);
    if (storedLetters != null)
      openedHintLetters = new HashSet<>(storedLetters); // A copy: the stored set must not be changed in place
    
    // Without an open-letter set there is nothing to compare against, so no hint is given.
    if (openedHintLetters == null)
    {
      return;
    }
    int size = openedHintLetters.size();
    int rand = 0;
    // Loops until the set grows by one new letter or every distinct letter is already open. A
    // fresh Random is seeded from the clock on each pass, so passes within the same millisecond
    // repeat the pick and the loop simply tries again.
    while (openedHintLetters.size() == size)
    {
      seedValue = System.currentTimeMillis();
      rand = new Random(seedValue).nextInt(targetLetters.length);
      Log.i("wmx", "rand = " + rand + " variation rand " + targetLetters[rand]);
      
      // The first letter of a game needs no duplicate check.
      if (openedHintLetters.size() == 0)
      {
        Log.i("wmx", "firstEnter");
        openedHintLetters.add(targetLetters[rand] + "");
        e.putStringSet("com.dralavia.wordmixrus.wincount.openedhintletters", openedHintLetters);
        e.commit();
        continue;
      }
      Log.i("wmx", "words countvariationLettersSet.size()" + openedHintLetters.size() + "wordscoutn"
              + targetLetterSet.size());
      // Every distinct letter is open: stop, leaving rand on a letter that is already open.
      if (openedHintLetters.size() == targetLetterSet.size())
      {
        Log.i("wmx",
                "MTAAAAAAAAAVV" + openedHintLetters.size() + "wordscoutn" + targetLetterSet.size());
        break;
      }
      // Adding to a set ignores a letter already present, so the size grows only for a new one.
      // Example: opened {a}, pick a: it equals a, nothing is added and the loop repeats; pick c:
      // it differs from a, is added, size becomes 2 and the loop ends.
      for (int i = 0; i < openedHintLetters.size(); i++)
      {
        if (targetLetters[rand] != (openedHintLetters.toArray()[i].toString()).charAt(0))
        {
          openedHintLetters.add(targetLetters[rand] + ""); // To not repeat letters
          e.putStringSet("com.dralavia.wordmixrus.wincount.openedhintletters", openedHintLetters);
          e.commit();
        }
      }
    }
    Log.i("wmx", "rand2 = " + rand + " variation rand2 " + targetLetters[rand]);
    
    // Open the picked letter in every word; words that become complete are submitted as guessed
    boolean needToReveal = false;
    for (int i = 0; i < words.size(); i++)
    {
      for (int j = 0; j < ((String) words.get(i)).length(); j++)
      {
        if (((String) words.get(i)).charAt(j) == targetLetters[rand])
        {
          ((StringBuilder) wordProgress.get(i)).setCharAt(j, targetLetters[rand]);
          
          // A GameConfig.maskChar left in the mask means the word is still incomplete.
          if (!((StringBuilder) wordProgress.get(i)).toString().contains("" + GameConfig.maskChar))
          {
            // A word made complete by the hint goes through the normal submit path with fromHint
            // set. Because of that flag, submitWord ignores the typed slots and skips the duplicate
            // toast, the table redraw and the scoring; the loop below scores the word.
            currentWord = (String) words.get(i);
            submitWord(true);
            Log.i("wmx", "passed point 6");
            
            // Finds the completed word's cell from its index at four words per row, e.g. index 9
            // is row 2, column 1; the cell is recorded for the percentage and the word gets its
            // length bonus.
            for (int k = 0; k < wordCount; k++)
            {
              int rowNumber = k / columnCount;
              int columnNumber = k % columnCount;
              if (guessedWords[k] && ((String) words.get(k)).equals(currentWord))
              {
                hintPosition[0] = rowNumber;
                hintPosition[1] = columnNumber;
                guessedRows.add(rowNumber);
                guessedCols.add(columnNumber);
                awardScore(currentWord.length());
              }
            }
          }
          else
          {
            // At least one word only gained the letter, so the visible hint animation is needed.
            needToReveal = true;
          }
        }
      }
    }
    if (needToReveal)
    {
      // Shuffling is blocked and the lower letters disabled until HintRevealTask finishes, so
      // currentVariation keeps the order the animation walks through.
      shuffleAllowed = false;
      resetBoard(false);
      int usedCount;
      String pref;
      if (!fromRewardedAd)
      {
        usedCount = ++hintsUsed;
        pref = "com.dralavia.wordmixrus.hintsUsedCount";
      }
      else
      {
        usedCount = ++videoHintsUsed;
        pref = "com.dralavia.wordmixrus.videoHintsUsedCount";
      }
      // Counts are stored in the Scores file under separate keys for credit and video hints;
      // restoreProgress reads them back for a continued game.
      e.putInt(pref, usedCount).apply();
      // Finds the first lower button showing the letter in the shuffled order; animateHint
      // receives its index plus one, e.g. a letter on button 3 gives 4.
      for (int i = 0; i < currentVariation.length(); i++)
      {
        if (currentVariation.charAt(i) == targetLetters[rand])
        {
          animateHint(i + 1);
          break;
        }
      }
      
      // The table stays hidden until HintRevealTask shows it again with the new letters.
      wordsTable.setVisibility(View.INVISIBLE);
      return;
    }
    Log.i("wmx", "Hint Will be called again " + targetLetters[rand]);
    // Stops the retries once every distinct letter is open, which bounds the recursion by the
    // number of distinct letters.
    if (openedHintLetters.size() == targetLetterSet.size())
      return;
    revealHint(fromRewardedAd); // Revealing this letter opened nothing new, try another one
  }
  
  /**
   * Rebuilds the whole words table from wordProgress: it re-sorts the lists, lays the words out
   * four per row in new TextViews kept in letterViews, pads the last row with hidden cells, and
   * records the cell of justAdded in hintPosition, guessedRows and guessedCols. Called with null
   * it only redraws. Tapping a found word opens its definition.
   */
  private void drawWordTable(String justAdded)
  {
    Log.i("wmx", "drawTable called");
    // All rows are removed and recreated on every call, so cells from the previous draw are no
    // longer in the table.
    wordsTable = (TableLayout) findViewById(R.id.wordsTblLayout);
    wordsTable.removeAllViews(); // Removes all views to be redrawn
    if (letterViews != null)
    {
      // letterViews grows only when the word count needs more rows than it has, and is otherwise
      // reused; e.g. 10 words at 4 per row need 10 / 4 + 1 = 3 rows.
      if (letterViews.length < (wordCount / columnCount) + 1)
      {
        letterViews = new TextView[(wordCount / columnCount) + 1][columnCount];
      }
    }
    else
    {
      letterViews = new TextView[(wordCount / columnCount) + 1][columnCount];
    }
    // wordCount / 4 is integer division, so on a normal-size screen 43 words give 10 lines and
    // keep size 18, while 44 give 11 and size 16.
    float lines = wordCount / 4;
    
    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
    {
      Log.i("log:lines", lines + "");
      if (lines > 10)
      {
        hintTextSize = 16;
      }
      else
      {
        hintTextSize = 18;
      }
    }
    // Large and extra-large screens get fixed sizes of 18 and 28 regardless of the word count.
    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
    {
      hintTextSize = 18;
    }
    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
    {
      hintTextSize = 28;
    }
    // The lists must be in their final order before cells are filled by index.
    sortWords();
    TableRow tableRow = null;
    LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    LinearLayout.LayoutParams cellLayout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    
    // Rounds up to whole rows: 10 words give 12 cells, the last two hidden so the row keeps its
    // spacing.
    int maxCount = wordCount;
    if (maxCount % 4 != 0)
    { // If it's not the full row, fill with hidden cells
      maxCount = maxCount + (4 - (maxCount % 4));
    }
    for (int i = 0; i < maxCount; i++)
    {
      int rowNumber = i / columnCount;
      int columnNumber = i % columnCount;
      if (columnNumber == 0)
      { // start new row
        // A row is added to the table when the next one begins; the final row is added after the
        // loop.
        if (rowNumber > 0)
        {
          // Add the previous row to the table
          wordsTable.addView(tableRow);
        }
        tableRow = new TableRow(this);
      }
      letterViews[rowNumber][columnNumber] = new TextView(this);
      letterViews[rowNumber][columnNumber].setLayoutParams(cellLayout2);
      letterViews[rowNumber][columnNumber].setTextSize(hintTextSize);
      letterViews[rowNumber][columnNumber].setTextColor(Color.BLACK);
      final int rowNum = rowNumber;
      final int colNum = columnNumber;
      TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
              TableRow.LayoutParams.WRAP_CONTENT, 1f);
      lp1.setMargins(0, 0, 2, 0);
      LinearLayout lView = new LinearLayout(this);
      lView.setLayoutParams(lp1);
      
      if (i >= wordCount)
      { // We do not have that many words
        // Make it have horizontal spacing with others, but invisible
        letterViews[rowNumber][columnNumber].setPadding(0, 0, 0, 0);
        letterViews[rowNumber][columnNumber].setGravity(Gravity.CENTER);
        letterViews[rowNumber][columnNumber].setVisibility(View.INVISIBLE);
        lView.addView(letterViews[rowNumber][columnNumber]);
        tableRow.addView(lView);
        continue;
      }
      cellText = ((StringBuilder) wordProgress.get(i)).toString().toUpperCase();
      // Words not yet found get a brown colour; found ones stay black.
      if (!guessedWords[i])
      {
        letterViews[rowNumber][columnNumber].setTextColor(Color.rgb(170, 128, 80));
      }
      else if (((String) words.get(i)).equals(justAdded))
      {
        // The cell of the word just found is recorded; for typed words this is where guessedRows
        // and guessedCols gain their entry.
        hintPosition[0] = rowNumber;
        hintPosition[1] = columnNumber;
        guessedRows.add(rowNumber);
        guessedCols.add(columnNumber);
      }
      tableRow.setLayoutParams(cellLayout);
      letterViews[rowNumber][columnNumber].setPadding(0, 0, 0, 0);
      letterViews[rowNumber][columnNumber].setGravity(Gravity.CENTER);
      letterViews[rowNumber][columnNumber].setText(cellText);
      lView.addView(letterViews[rowNumber][columnNumber]);
      tableRow.addView(lView);
      
      letterViews[rowNumber][columnNumber].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
          // Turns the cell back into a word index at four per row; taps on words not yet found do
          // nothing.
          int _i = rowNum * 4 + colNum;
          if (!guessedWords[_i])
            return;
          // Looks the word up lower-cased in the dictionaries; dialog type 1 shows the definition
          // and offers to suggest removing the word.
          String transText = findTranslation(letterViews[rowNum][colNum].getText().toString()
                  .toLowerCase().trim());
          
          showResultDialog(letterViews[rowNum][colNum].getText().toString(), transText, 1, infoIcon);
          
        }
      });
      
    }
    
    Log.i("wmx", "passed point 9");
    // Adds the last row started by the loop.
    wordsTable.addView(tableRow);
  }
  
  // Displays win dialog
  private void onWin()
  {
    
    Log.i("WMX", "YOU WIN");
    String message;
    
    // Only timed games grant two hint credits; the unlimited category gets a different message and
    // no credits.
    SharedPreferences first = getSharedPreferences("Scores", prefMode);
    String category = first.getString("com.dralavia.wordmixrus.time.category",
            "com.dralavia.wordmixrus.time.three");
    if (!category.equals("com.dralavia.wordmixrus.time.unlimited"))
    {
      message = getString(R.string.allwordsguessed);
      hintStore.addHints(2);
      this.useHintCredit();
    }
    else
    {
      message = getString(R.string.win_dialogMessage_unlimited);
    }
    // Type 4: OK closes the dialog and calls endGame.
    showResultDialog(getString(R.string.fantastic), message, 4, R.drawable.happy);
    
    // Store the total scores
    SharedPreferences shared = getSharedPreferences("Scores", prefMode);
    SharedPreferences.Editor e = shared.edit();
    // A win adds a flat 100 to the stored Score and counts one more full win in All_words, which
    // the results button shows.
    int score = shared.getInt("Score", 0);
    int winCount = shared.getInt("All_words", 0);
    e.putInt("Score", score + 100);
    
    e.putInt("All_words", winCount + 1);
    e.commit();
    
    if (soundOn)
    {
      soundPool.play(winSoundId, 1, 1, 1, 0, 1);
    }
  }
  
  /**
   * Drops the saved game in the Scores file: the found-word bits become 0, the continue flag
   * false, and the opened letters are cleared with a null set, so later hints and restores start
   * empty. endGame and the settings OK button call it.
   */
  private void clearSavedProgress()
  {
    SharedPreferences shared = this.getSharedPreferences("Scores", prefMode);
    SharedPreferences.Editor editor = shared.edit();
    editor.putLong("com.dralavia.wordmixrus.guessed.bit.map", 0L);
    editor.putBoolean("com.dralavia.wordmixrus.is.continue_new", false);
    editor.putStringSet("com.dralavia.wordmixrus.wincount.openedhintletters", null);
    continueGame = false;
    Log.i("wmx: ", "ERASING.....");
    editor.commit();
  }
  
  // Returns percentage to display to user
  private int getScorePercent()
  {
    // Uses guessedRows.size() as the found count, so words revealed by endGame do not raise it;
    // integer division truncates, e.g. 7 of 30 gives 23. With no words it returns 0.
    if (wordCount != 0)
    {
      int result = (guessedRows.size() * 100) / wordCount;
      Log.i("wmx", result + " count " + wordCount + "guessed " + guessedRows.size());
      return result;
    }
    return 0;
  }
  
  /**
   * Height of the system buttons bar, as the real display height minus the height given to apps;
   * e.g. 1920 real and 1794 usable give 126, and equal heights give 0.
   */
  private int getSoftKeyHeight()
  {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int heightWithNoRealButtons = dm.heightPixels;
    getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    
    int heightWithRealButtons = dm.heightPixels;
    if (heightWithRealButtons > heightWithNoRealButtons)
    {
      return heightWithRealButtons - heightWithNoRealButtons;
    }
    return 0;
  }
  
  /**
   * Reads the sound flag into soundOn and returns it; as a side effect prefs now points at the
   * settings file.
   */
  private boolean loadSoundPref()
  {
    // Restore preferences from menu
    prefs = getSharedPreferences(settingsPrefsName, prefMode);
    soundOn = prefs.getBoolean(soundKey, defaultSound);
    return soundOn;
  }
  
  /**
   * Returns the first value found in the main, rare and child maps, in that order, or null when no
   * map has the word.
   */
  private String findTranslation(String variation)
  {
    if (mainDictMap.containsKey(variation))
    {
      return (String) mainDictMap.get(variation);
      
    }
    else if (rareDictMap.containsKey(variation))
    {
      return (String) rareDictMap.get(variation);
    }
    else if (childDictMap.containsKey(variation))
    {
      return (String) childDictMap.get(variation);
    }
    
    return null;
  }
  
  /**
   * Sweeps a zoom and rising notes across lower buttons 0 to 6, then steps back one button per
   * tick until it reaches button length - 1, which holds the hinted letter. There it stops, marks
   * that button with the dark background, plays the final sound and posts HintRevealTask 800 ms
   * later. Example with length 4: buttons 0 to 6, then 5, 4 and 3, ten ticks of 180 ms, well
   * within the 6 s timer.
   */
  private void animateHint(final int length)
  {
    new app.support.CountDownTimer(6000L, 180L)
    {
      int     indexBefor = 0;
      // indexAfter marks the turning point; once indexBefor reaches it the sweep moves down and
      // the two stay equal on every later tick.
      int     indexAfter = 6;
      
      @Override
      public void onFinish()
      {
        // Runs when the timer's full 6 s elapse.
        loadRewardedAd();
        
      }
      
      @Override
      public void onTick(long millisUntilFinished)
      {
        Log.i("wmx", indexBefor + "indexBefor");
        int index = indexBefor;
        if ((index != -1) && (index <= 7))
        {
          playAnimation(letterButtons[index], "zoom");
          if ((soundPool != null) && (soundOn))
          {
            soundPool.play(noteSoundIds[indexBefor], 1, 1, 1, 0, 1);
          }
          if (indexBefor == indexAfter)
          {
            // Stops on the hinted button; return keeps the index from moving past it.
            if (indexBefor == length - 1)
            {
              Log.i("wmx", "canceling..");
              cancel();
              Handler handlerFinal = new Handler();
              setLetterBackground(currentVariation.charAt(indexBefor), indexBefor, bonusBgIds);
              if ((soundPool != null) && (soundOn))
              {
                soundPool.play(finalSoundId, 1, 1, 1, 0, 1);
              }
              // HintRevealTask shows the table again and restores this button after the final
              // sound.
              handlerFinal.postDelayed(new HintRevealTask(indexBefor), 800L);
              return; // Do not increment
            }
            indexBefor = indexBefor - 1;
            indexAfter = indexBefor;
            if (indexBefor <= -1)
            {
              Log.i("wmx", indexBefor + "indexafterANDRET");
              cancel();
              return; // Do not increment
            }
          }
          else
          {
            indexBefor = indexBefor + 1;
          }
          
          Log.i("wmx", indexBefor + "indexafter");
        }
      }
    }.start();
    
  }
  
  /**
   * Request 37 with RESULT_OK moves to the next variation and starts it; a GameConfig.requestCode
   * result reopens the settings dialog.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i("wmx_dialog", "showing from OnResult_111");
    
    if ((requestCode == 37) && (resultCode == RESULT_OK))
    {
      incrementVariation();
      initGame();
      
    }
    if (requestCode == GameConfig.requestCode)
    {
      Log.i("wmx_dialog", "showing from OnResult");
      showSettingsDialog();
    }
  }
  
  /**
   * Advances the stored variation counter in the Scores file by one; pickRandomWord wraps it
   * modulo the list size when reading, so the stored value itself keeps growing.
   */
  private void incrementVariation()
  {
    SharedPreferences shared = getSharedPreferences("Scores", prefMode);
    int counter = shared.getInt("com.dralavia.wordmixrus.child.variationnumber", 0);
    SharedPreferences.Editor editor = shared.edit();
    editor.putInt("com.dralavia.wordmixrus.child.variationnumber", counter + 1);
    editor.commit();
    
  }
  
  /**
   * The load callback set in onCreate stores the loaded ad in interstitialAd.
   */
  private void loadInterstitial()
  {
    interstitialLoader.loadAd(new AdRequestConfiguration.Builder(
            getString(R.string.yandex_interstitialID)).build());
  }
  
  /**
   * Reapplies a saved game onto the round that startNewGame(false) just built: the same variation
   * gives the same sorted word list, so bit i of the saved long names word i again. It also
   * reloads the hint flag, seed, remaining time and hint counts, then refreshes the score, timer
   * and table.
   */
  private void restoreProgress()
  {
    // Restore progress from previous session
    SharedPreferences shared = getSharedPreferences("Scores", prefMode);
    // A missing key reads as 0, meaning no word found.
    long guessedWordsbitmap = shared.getLong("com.dralavia.wordmixrus.guessed.bit.map", 0L);
    hintUsed = shared.getBoolean("com.dralavia.wordmixrus.does.hint.used", false);
    seedValue = shared.getLong("com.dralavia.wordmixrus.rand_seed", 0L);
    // Falls back to Constants.DEFAULT_REMAINING_TIME when no time was saved.
    remainingTime = shared.getInt("com.dralavia.wordmixrus.remaining.time", Constants.DEFAULT_REMAINING_TIME);
    // prefs points at the Scores file here, set by loadVariationNumber during startNewGame, which
    // is the file revealHint and startNewGame write these counts to.
    hintsUsed = prefs.getInt("com.dralavia.wordmixrus.hintsUsedCount", 0);
    videoHintsUsed = prefs.getInt("com.dralavia.wordmixrus.videoHintsUsedCount", 0);
    for (int i = 0; i < guessedWords.length; i++)
    {
      // Isolates bit i; e.g. a saved 5, binary 101, marks words 0 and 2 as found.
      guessedWords[i] = (((guessedWordsbitmap & (1L << i)) >> i) == 1L);
      
      if (guessedWords[i])
      {
        wordProgress.set(i, new StringBuilder((String) words.get(i)));
        // Cells use four columns per row, matching columnCount.
        guessedRows.add(i / 4);
        guessedCols.add(i % 4);
      }
    }
    
    // updateScoreDisplay restarts the countdown from the restored time when some is left.
    updateScoreDisplay();
    drawWordTable(null);
  }
  
  public static void loadSounds(Context con)
  {
    // Up to 7 sounds play at once. noteSoundIds must already be allocated with one slot per note,
    // as onCreate does. A pool left by an earlier screen is released first.
    if (soundPool != null)
    {
      soundPool.release();
    }
    soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
    winSoundId = soundPool.load(con, R.raw.winning, 1);
    timeUpSoundId = soundPool.load(con, R.raw.timeup, 1);
    correctSoundId = soundPool.load(con, R.raw.correct, 1);
    wrongSoundId = soundPool.load(con, R.raw.wronglow, 1);
    shuffleSoundId = soundPool.load(con, R.raw.shuffle, 1);
    hintSoundId = soundPool.load(con, R.raw.hintlow, 1);
    
    otherDictSoundId = soundPool.load(con, R.raw.inotherdic, 1);
    finalSoundId = soundPool.load(con, R.raw.final3, 1);
    // Note handles line up with noteRawIds by index.
    for (int i = 0; i < noteRawIds.length; i++)
    {
      noteSoundIds[i] = soundPool.load(con, noteRawIds[i], 1);
    }
    
  }
  
  /**
   * Maps the stored time and dictionary strings to the enums: a missing key reads as three minutes
   * and the main dictionary, an unknown time string falls back to three minutes and an unknown
   * dictionary string to the extended dictionary. saveTimeLimit and saveDictionaryType write the
   * same strings.
   */
  private void loadPreferences()
  {
    SharedPreferences shared = getSharedPreferences("Scores", prefMode);
    String category = shared.getString("com.dralavia.wordmixrus.time.category",
            "com.dralavia.wordmixrus.time.three");
    String dictionary = shared.getString("com.dralavia.wordmixrus.dictionary.type",
            "com.dralavia.wordmixrus.dictionary.main");
    
    if (analytics != null)
    {
      analytics.logEvent("GAME_MIN_3", null);
    }
    switch (category)
    {
      
      case "com.dralavia.wordmixrus.time.three":
        timeLimit = GameConfig.TimeLimit.THREE_MINUTES;
        if (analytics != null)
        {
          analytics.logEvent("GAME_MIN_3", null);
        }
        break;
      
      case "com.dralavia.wordmixrus.time.five":
        timeLimit = GameConfig.TimeLimit.FIVE_MINUTES;
        if (analytics != null)
        {
          analytics.logEvent("GAME_MIN_5", null);
        }
        break;
      
      case "com.dralavia.wordmixrus.time.unlimited":
        timeLimit = GameConfig.TimeLimit.UNLIMITED_TIME;
        if (analytics != null)
        {
          analytics.logEvent("GAME_TM_OFF", null);
        }
        break;
      
      default:
        timeLimit = GameConfig.TimeLimit.THREE_MINUTES;
        break;
        
    }
    switch (dictionary)
    {
      case "com.dralavia.wordmixrus.dictionary.main":
        dictionaryType = GameConfig.DictionaryType.MAIN_DICTIONARY;
        if (analytics != null)
        {
          analytics.logEvent("DIC_MAIN", null);
        }
        break;
      
      case "com.dralavia.wordmixrus.dictionary.rare":
        dictionaryType = GameConfig.DictionaryType.EXTENDED_DICTIONARY;
        if (analytics != null)
        {
          analytics.logEvent("DIC_EXT", null);
        }
        break;
      
      case "com.dralavia.wordmixrus.dictionary.child":
        dictionaryType = GameConfig.DictionaryType.CHILD_DICTIONARY;
        if (analytics != null)
        {
          analytics.logEvent("DIC_BASIC", null);
        }
        break;
      
      default:
        dictionaryType = GameConfig.DictionaryType.EXTENDED_DICTIONARY;
        break;
    }
  }
  
  /**
   * Reads the variation counter from the Scores file; one counter serves every dictionary type, as
   * the argument is not read, and prefs is left pointing at the Scores file.
   */
  private void loadVariationNumber(GameConfig.DictionaryType type)
  {
    prefs = getSharedPreferences("Scores", prefMode);
    variationNumber = prefs.getInt("com.dralavia.wordmixrus.child.variationnumber", 0);
  }
  
  /**
   * Plays one shared animation, repeated once, on both views so they pulse in step; both arguments
   * must be Views.
   */
  private void animateTwoViews(Object first, Object second)
  {
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.out);
    anim.setRepeatCount(1);
    anim.setRepeatMode(Animation.RESTART);
    ((View) first).startAnimation(anim);
    ((View) second).startAnimation(anim);
  }
  
  // Spells the prompt to start a new game on the letter buttons
  private void showPressStart()
  {
    // Upper buttons 9 to 11 take the dark set and lower buttons 1 to 5 the normal set, while lower
    // buttons 0 and 6 are blanked.
    setLetterBackground('\u0436', 9, bonusBgIds);
    setLetterBackground('\u043c', 10, bonusBgIds);
    setLetterBackground('\u0438', 11, bonusBgIds);
    letterButtons[0].setBackgroundResource(emptyButtonBg);
    setLetterBackground('\u0441', 1, letterBgIds);
    setLetterBackground('\u0442', 2, letterBgIds);
    setLetterBackground('\u0430', 3, letterBgIds);
    setLetterBackground('\u0440', 4, letterBgIds);
    setLetterBackground('\u0442', 5, letterBgIds);
    letterButtons[6].setBackgroundResource(emptyButtonBg);
    // All fourteen buttons flash twice; after endGame any letter tap starts the next variation.
    for (int i = 0; i < 14; i++)
    {
      Animation anim = AnimationUtils.loadAnimation(this, R.anim.timeisup);
      anim.setRepeatCount(1);
      anim.setRepeatMode(Animation.RESTART);
      letterButtons[i].startAnimation(anim);
    }
  }
  
  /**
   * Saves the round to the Scores file so it can be continued: found words as bits of a long (bit
   * i for word i, so words 0 and 2 give 5), the hint flag, the remaining time and the continue
   * flag. onBackPressed and onStop call it while a round runs.
   */
  private void saveGameState()
  {
    SharedPreferences shared = getSharedPreferences("Scores", prefMode);
    SharedPreferences.Editor editor = shared.edit();
    long guessedWordsbitmap = 0;
    for (int i = 0; i < guessedWords.length; i++)
    {
      if (guessedWords[i])
        guessedWordsbitmap |= (1L << i);
    }
    editor.putLong("com.dralavia.wordmixrus.guessed.bit.map", guessedWordsbitmap);
    editor.putLong("com.dralavia.wordmixrus.guessed.bit.map", guessedWordsbitmap);
    editor.putBoolean("com.dralavia.wordmixrus.does.hint.used", hintUsed);
    editor.putInt("com.dralavia.wordmixrus.remaining.time", remainingTime);
    editor.putBoolean("com.dralavia.wordmixrus.is.continue_new", true);
    editor.commit();
    
    
  }
  
  /**
   * Sets the field and stores the choice under the same strings loadPreferences reads; any other
   * value stores the main dictionary.
   */
  private void saveDictionaryType(GameConfig.DictionaryType type)
  {
    this.dictionaryType = type;
    String category;
    switch (type)
    {
      case CHILD_DICTIONARY:
        category = "com.dralavia.wordmixrus.dictionary.child";
        break;
      case MAIN_DICTIONARY:
        category = "com.dralavia.wordmixrus.dictionary.main";
        break;
      case EXTENDED_DICTIONARY:
        category = "com.dralavia.wordmixrus.dictionary.rare";
        break;
      default:
        category = "com.dralavia.wordmixrus.dictionary.main";
        break;
    }
    SharedPreferences shared = getSharedPreferences("Scores", prefMode);
    SharedPreferences.Editor editor = shared.edit();
    editor.putString("com.dralavia.wordmixrus.dictionary.type", category);
    editor.commit();
  }
  
  /**
   * Sets the field and stores the limit's string; THREE_MINUTES and any unlisted value store the
   * three-minute string. Setting the field here lets startNewGame, which the settings OK button
   * calls next, use the new limit.
   */
  private void saveTimeLimit(GameConfig.TimeLimit timerLimit)
  {
    this.timeLimit = timerLimit;
    String category = "com.dralavia.wordmixrus.time.three";
    switch (timerLimit)
    {
      case FIVE_MINUTES:
        category = "com.dralavia.wordmixrus.time.five";
        break;
      case UNLIMITED_TIME:
        category = "com.dralavia.wordmixrus.time.unlimited";
        break;
      default:
        break;
    }
    SharedPreferences shared = getSharedPreferences("Scores", prefMode);
    SharedPreferences.Editor editor = shared.edit();
    editor.putString("com.dralavia.wordmixrus.time.category", category);
    editor.commit();
  }
  
  /**
   * Opens SendWords to propose wordToSuggest, the last word rejected by submitWord, together with
   * the app's version name and the current variation, then hides the info bar.
   */
  private void sendWordSuggestion()
  {
    // Sending intent with values
    PackageInfo packageInfo;
    try
    {
      packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
      packageInfo = null;
    }
    String currentVersionName = packageInfo.versionName;
    Intent send = new Intent(getApplicationContext(), SendWords.class);
    send.putExtra("com.dralavia.wordmixrus.removeOrAdd", "ADD");
    send.putExtra("com.dralavia.wordmixrus.wordToAdd", wordToSuggest);
    send.putExtra("com.dralavia.wordmixrus.writtenDesc", currentVersionName);
    send.putExtra("com.dralavia.wordmixrus.currentVariation", currentVariation);
    startActivity(send);
    infoLayout.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Shows the saved limit's icon as selected and its description without setting the views'
   * selected state; OK in the settings dialog saves a limit only when a timer view was tapped,
   * otherwise the stored limit stays.
   */
  private void showTimerImage()
  {
    switch (timeLimit)
    {
      case THREE_MINUTES:
        timer3View.setImageResource(timer3SelectedIcon);
        timerDescView.setText(getString(R.string.timer_3_min));
        break;
      case FIVE_MINUTES:
        timer5View.setImageResource(timer5SelectedIcon);
        timerDescView.setText(getString(R.string.timer_5_min));
        break;
      case UNLIMITED_TIME:
        timerOffView.setImageResource(timerOffSelectedIcon);
        timerDescView.setText(getString(R.string.score_will_not_be_stored));
        break;
      default:
        break;
    }
  }
  
  /**
   * Blanks and disables the seven upper slots, which also clears any +N image awardScore put on
   * them.
   */
  private void disableBonusButtons()
  {
    for (int x = 7; x < 14; x++)
    {
      letterButtons[x].setBackgroundResource(emptyButtonBg);
      letterButtons[x].setEnabled(false);
    }
  }
  
  /**
   * Whatever the type, the active map is the main dictionary and the variation list is read from
   * the same raw resource; the type is stored and the variation counter reloaded.
   */
  private void setDictionary(GameConfig.DictionaryType type)
  {
    this.dictionaryType = type;
    activeDictionary = mainDictMap;
    variationList = readWordList(R.raw.variations_child);
    loadVariationNumber(type);
    saveDictionaryType(dictionaryType);
    
  }
  
  // 1072 is the code of the first Cyrillic lowercase letter
  private void setLetterBackground(char letter, int buttonId, int[] background)
  {
    // Example: a letter with code 1074 uses background[2]; a character below 1072 or beyond the
    // array's length raises an index exception.
    letterButtons[buttonId].setBackgroundResource(background[letter - 1072]);
  }
  
  /**
   * Builds a new dialog on each call and sets it up by type: 0 and 1 offer to suggest adding or
   * removing a word, 2 and 4 show results (4 ends the game on OK), 3 asks for a rating, 6 and 10
   * confirm a video hint with a don't-show-again box, 8 leaves only the cancel button, 9 confirms
   * giving up, and 7 and 11 show the buy background. Nothing is shown while the activity is
   * finishing.
   */
  private void showResultDialog(final String title, String text, final int type, int imageId)
  {
    if (isFinishing())
    {
      return;
    }
    Log.i("wmx_game_over", "showing dialog type is " + type + " " + text);
    // A dialog still marked as showing is dismissed before its replacement is built.
    if (dialogShowing)
    {
      gameDialog.dismiss();
      dialogShowing = false;
    }
    dialogShowing = true;
    gameDialog = new Dialog(this, android.R.style.Theme_Dialog);
    gameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    gameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    gameDialog.setCancelable(true);
    // setContentView must precede layoutDialog, which finds its views in this dialog.
    gameDialog.setContentView(R.layout.dialog_description_add_remove_areusure);
    layoutDialog();
    dialogTitleView.setText(title);
    dialogDescView.setText(text);
    dialogImageView.setImageResource(imageId);
    suggestCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(getWindowManager(), 15));
    // Consumes every key; Back dismisses the dialog without running the OK action.
    gameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface di, int keyCode, KeyEvent event)
      {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
          gameDialog.dismiss();
        }
        return true;
      }
    });
    dialogDescView.setMovementMethod(new ScrollingMovementMethod());
    suggestCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        // The cancel button appears when the box is ticked; unticking hides it again only for type
        // 1.
        if (suggestCheckBox.isChecked())
        {
          dialogCancelButton.setVisibility(View.VISIBLE);
        }
        else if (type == 1)
        {
          dialogCancelButton.setVisibility(View.GONE);
        }
      }
    });
    switch (type)
    {
      case 0:
        suggestCheckBox.setVisibility(View.VISIBLE);
        suggestCheckBox.setText(getString(R.string.suggest_to_add));
        break;
      case 1:
        suggestCheckBox.setVisibility(View.VISIBLE);
        suggestCheckBox.setText(getString(R.string.suggest_to_remove));
        break;
      case 2:
        Log.i("wmx_game_over", "dialog");
        suggestCheckBox.setVisibility(View.GONE);
        break;
      case 3:
        dialogCancelButton.setVisibility(View.VISIBLE);
        suggestCheckBox.setVisibility(View.GONE);
        dialogOkButton.setBackgroundResource(rateDialogBg);
        dialogImageView.setImageResource(R.drawable.rate_stars);
        break;
      case 4:
        suggestCheckBox.setVisibility(View.GONE);
        break;
      case 6:
      case 10:
        dialogCancelButton.setVisibility(View.VISIBLE);
        suggestCheckBox.setText(getString(R.string.dont_show_again));
        dialogCancelButton.setBackgroundResource(okButtonBg);
        dialogCancelButton.setBackgroundResource(cancelButtonBg);
        break;
      case 7:
        suggestCheckBox.setVisibility(View.GONE);
        dialogCancelButton.setVisibility(View.VISIBLE);
        dialogCancelButton.setBackgroundResource(cancelButtonBg);
        dialogOkButton.setBackgroundResource(buyDialogBg);
        break;
      case 8:
        suggestCheckBox.setVisibility(View.GONE);
        dialogCancelButton.setVisibility(View.VISIBLE);
        dialogCancelButton.setBackgroundResource(okButtonBg);
        dialogOkButton.setBackgroundResource(useDialogBg);
        // Only the cancel button remains for type 8.
        dialogOkButton.setVisibility(View.GONE);
        break;
      case 9:
        dialogCancelButton.setVisibility(View.VISIBLE);
        suggestCheckBox.setVisibility(View.GONE);
        break;
      case 11:
        dialogCancelButton.setVisibility(View.VISIBLE);
        suggestCheckBox.setVisibility(View.GONE);
        dialogCancelButton.setBackgroundResource(cancelButtonBg);
        dialogOkButton.setBackgroundResource(buyDialogBg);
        break;
      default:
        break;
    }
    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        dialogShowing = false;
        gameDialog.dismiss();
      }
    });
    dialogOkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        switch (type)
        {
          case 0:
            // Proposes the dialog title as the word to add.
            if (suggestCheckBox.isChecked())
            {
              Intent intent = new Intent(getApplicationContext(), SendWords.class);
              intent.putExtra("com.dralavia.wordmixrus.removeOrAdd", "ADD");
              intent.putExtra("com.dralavia.wordmixrus.wordToAdd", title);
              intent.putExtra("com.dralavia.wordmixrus.writtenDesc", "NA");
              intent.putExtra("com.dralavia.wordmixrus.currentVariation", currentVariation);
              startActivity(intent);
            }
            break;
          case 1:
            if (suggestCheckBox.isChecked())
            {
              PackageInfo info = null;
              try
              {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
              }
              catch (PackageManager.NameNotFoundException e)
              {
                e.printStackTrace();
              }
              String versionName = info.versionName;
              Intent intent = new Intent(getApplicationContext(), SendWords.class);
              intent.putExtra("com.dralavia.wordmixrus.removeOrAdd", "REMOVE");
              intent.putExtra("com.dralavia.wordmixrus.wordToRemove", title);
              intent.putExtra("com.dralavia.wordmixrus.writtenDesc", versionName);
              intent.putExtra("com.dralavia.wordmixrus.removeReason", "RemInNew");
              intent.putExtra("com.dralavia.wordmixrus.currentVariation", currentVariation);
              startActivity(intent);
            }
            break;
          case 3:
            try
            {
              // The rated flag is stored in the settings file only after the store page opens; if
              // starting it throws, a toast shows and the flag stays unset, so the rating prompt
              // can return.
              SharedPreferences.Editor editor = getSharedPreferences(settingsPrefsName, prefMode).edit();
              String packageName = getPackageName();
              startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse("market://details?id=" + packageName)));
              editor.putBoolean("alreadyRated", true);
              editor.commit();
              Log.i("WMX", "areadyRated");
            }
            catch (Exception e)
            {
              Toast.makeText(getApplicationContext(), "Cannot connect", Toast.LENGTH_SHORT).show();
            }
            break;
          // Give-up: the timer is stopped before endGame reveals every word.
          case 9:
            cancelTimer();
            gameDialog.dismiss();
            endGame();
            break;
          case 4:
            gameDialog.dismiss();
            endGame();
            break;
          case 6:
          case 10:
          {
            // Stores the prompt choice through prefs; the video-hint click that opens this dialog
            // points prefs at the settings file, where that click reads the same key.
            SharedPreferences.Editor editor = prefs.edit();
            if (suggestCheckBox.isChecked())
            {
              Log.i("wmx_dont", "don't show again");
              editor.putBoolean("com.dralavia.wordmixrus.DOES_NEED_TO_SHOW_VIDEODIALOG", false);
            }
            else
            {
              editor.putBoolean("com.dralavia.wordmixrus.DOES_NEED_TO_SHOW_VIDEODIALOG", true);
            }
            editor.commit();
            // Shows the loaded rewarded ad; the hint itself comes later from the ad's dismiss
            // callback.
            rewardedAd.show(activity);
            gameDialog.dismiss();
            return;
          }
          case 8:
          {
            // Spends one stored credit on a hint and redraws the table.
            revealHint(false);
            int count = hintStore.getHints();
            hintStore.setHints(count - 1);
            drawWordTable(null);
            gameDialog.dismiss();
            return;
          }
          default:
            gameDialog.dismiss();
            return;
        }
        // Cases that break out of the switch close the dialog here; the others returned after
        // closing it.
        gameDialog.dismiss();
      }
    });
    gameDialog.show();
  }
  
  /**
   * onCreate calls this only when GameConfig.enabled is set.
   */
  private void loadBannerAd()
  {
    AdRequest request = new AdRequest.Builder().build();
    bannerAd.loadAd(request);
  }
  
  // Counts played games and asks for a rating every sixth game
  private void maybeShowRateDialog()
  {
    prefs = getSharedPreferences(settingsPrefsName, prefMode);
    SharedPreferences.Editor editor = prefs.edit();
    // Checks the count before incrementing it: a stored 6 or 12 shows the dialog and becomes 7 or
    // 13, so the prompt appears on the 7th, 13th and later sixth calls until the rated flag is
    // set.
    if (prefs.getInt("rate", 0) != 0 && prefs.getInt("rate", 0) % 6 == 0
            && !prefs.getBoolean("alreadyRated", false))
    {
      showResultDialog(getString(R.string.rate_title), getString(R.string.rate_text), 3,
              R.drawable.rate_stars);
    }
    playedTimes = prefs.getInt("rate", 0) + 1;
    Log.i("wmx", "playedTimex " + playedTimes);
    editor.putInt("rate", playedTimes);
    editor.commit();
  }
  
  /**
   * Sizes the whole game screen from the screen width and height: letter rows and the control row
   * from the width, and the rest of the height split among the ready row, the ad strip and the top
   * area holding the word table. Example when ScreenUtils reports 1080 by 1920 and there is no
   * system buttons bar: letters get 135 px cells, the two letter rows with gaps 296 px, the
   * control row 216 px, leaving 1408 px.
   */
  private void layoutMainButtons()
  {
    LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topWrittenLayout.getLayoutParams();
    LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) statusBarLayout.getLayoutParams();
    LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
    LinearLayout.LayoutParams emptyAndFilledParams = (LinearLayout.LayoutParams) emptyAndFilledLayout
            .getLayoutParams();
    LinearLayout.LayoutParams emptyButtonsParams = (LinearLayout.LayoutParams) emptyButtonsLayout
            .getLayoutParams();
    LinearLayout.LayoutParams filledButtonsParams = (LinearLayout.LayoutParams) filledButtonsLayout
            .getLayoutParams();
    ViewGroup.MarginLayoutParams filledContainerParams = (LinearLayout.LayoutParams) filledButtonsContainer
            .getLayoutParams();
    LinearLayout.LayoutParams controlParams = (LinearLayout.LayoutParams) controlButtonsLayout
            .getLayoutParams();
    ViewGroup.MarginLayoutParams controlContainerParams = (LinearLayout.LayoutParams) controlButtonsContainer
            .getLayoutParams();
    LinearLayout.LayoutParams readyParams = (LinearLayout.LayoutParams) readyLayout.getLayoutParams();
    LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
    LinearLayout.LayoutParams giveUpParams = (LinearLayout.LayoutParams) giveUpButton.getLayoutParams();
    LinearLayout.LayoutParams shuffleParams = (LinearLayout.LayoutParams) shuffleButton.getLayoutParams();
    LinearLayout.LayoutParams clearParams = (LinearLayout.LayoutParams) clearButton.getLayoutParams();
    LinearLayout.LayoutParams videoHintParams = (LinearLayout.LayoutParams) videoHintButton.getLayoutParams();
    LinearLayout.LayoutParams totalScoreParams = (LinearLayout.LayoutParams) totalScoreView.getLayoutParams();
    LinearLayout.LayoutParams timerParams = (LinearLayout.LayoutParams) timerText.getLayoutParams();
    LinearLayout.LayoutParams currentScoreParams = (LinearLayout.LayoutParams) currentScoreView
            .getLayoutParams();
    LinearLayout.LayoutParams soundParams = (LinearLayout.LayoutParams) soundImage.getLayoutParams();
    LinearLayout.LayoutParams timeCircleParams = (LinearLayout.LayoutParams) timeCircleView.getLayoutParams();
    LinearLayout.LayoutParams okParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
    LinearLayout.LayoutParams leaderboardParams = (LinearLayout.LayoutParams) leaderboardButton
            .getLayoutParams();
    LinearLayout.LayoutParams newGameParams = (LinearLayout.LayoutParams) newGameButton.getLayoutParams();
    LinearLayout.LayoutParams settingsParams = (LinearLayout.LayoutParams) settingsButton.getLayoutParams();
    LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams) separateLineLayout
            .getLayoutParams();
    LinearLayout.LayoutParams[] buttonParams = new LinearLayout.LayoutParams[14];
    boolean isWide = (float) ScreenUtils.screenHeight() / ScreenUtils.screenWidth() < 1.5f;
    Log.i("wmx_soft_key", getSoftKeyHeight() + " " + isWide);
    // Eight letter widths span the screen, leaving half a letter of margin on each side of the
    // seven buttons; e.g. 1080 gives 135 and a gap of 13.
    int letterSize = ScreenUtils.screenWidth() / 8;
    int letterGap = letterSize / 10;
    // Two letter rows plus the separator line and the gap under the upper row.
    emptyAndFilledParams.height = letterSize * 2 + letterGap + letterGap;
    float controlArea = ScreenUtils.screenWidth() / 5.0f;
    int controlHeight = (int) controlArea;
    int controlSideMargin = controlHeight / 2;
    controlContainerParams.setMargins(controlSideMargin, 0, controlSideMargin, 0);
    // The control margin is a seventh of the control row; e.g. 216 gives 30, so control buttons
    // are 216 - 60 = 156 px square.
    int controlMargin = controlHeight / 7;
    controlParams.height = controlHeight;
    // Height left for the other parts; e.g. 1920 - (296 + 216 + 0) = 1408.
    float leftArea = ScreenUtils.screenHeight()
            - (emptyAndFilledParams.height + controlParams.height + getSoftKeyHeight());
    Log.i("wmx leftAren", "" + leftArea);
    // The ready row takes a ninth and the ad strip a sixth; the top area gets the rest, a twelfth
    // of which is the status bar. With 1408 px that is about 156, 234, 1016 and 84.
    float readyArea = leftArea / 9.0f;
    float adArea = leftArea / 6.0f;
    float topArea = leftArea - readyArea - adArea;
    float statusBarArea = topArea / 12.0f;
    int readyHeight = (int) readyArea;
    float controlButtonSize = controlArea - controlMargin * 2;
    // The OK button fills the ready row less an eleventh at top and bottom and is 4.2 row heights
    // wide; e.g. 156 gives 128 high and 657 wide.
    int okMargin = readyHeight / 11;
    okParams.height = readyHeight - okMargin * 2;
    okParams.width = (int) (readyArea * 4.2f);
    readyParams.height = readyHeight;
    okParams.setMargins(0, okMargin, 0, okMargin);
    adParams.height = (int) adArea;
    Log.i("wmx Screen size", ScreenUtils.screenWidth() + "x" + ScreenUtils.screenHeight());
    Log.i("wmx topBig", "" + topArea);
    Log.i("wmx_adView", adArea + " ");
    topParams.height = (int) topArea;
    int topHeight = topParams.height;
    int statusBarHeight = (int) statusBarArea;
    statusBarParams.height = statusBarHeight;
    infoParams.height = topHeight / 12;
    Log.i("wmx infoLayout", "" + infoParams.height);
    emptyButtonsParams.height = letterSize;
    int halfLetter = letterSize / 2;
    emptyButtonsParams.setMargins(halfLetter, 0, halfLetter, letterGap);
    filledContainerParams.setMargins(halfLetter, 0, halfLetter, 0);
    filledButtonsParams.height = letterSize;
    separatorParams.height = letterGap;
    for (int i = 0; i < Utilities.mAllButtonsIDs.length; i++)
    {
      // Each letter button is its cell less a twentieth on every side; e.g. 135 gives 6 px margins
      // and a 123 px square.
      int margin = letterSize / 20;
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) letterButtons[i].getLayoutParams();
      buttonParams[i] = params;
      params.height = letterSize - margin * 2;
      params.width = params.height;
      params.setMargins(margin, margin, margin, margin);
      Log.i("wmx btn.Width", buttonParams[i].width + " h-" + buttonParams[i].height);
    }
    int buttonSize = (int) controlButtonSize;
    giveUpParams.height = buttonSize;
    giveUpParams.width = buttonSize;
    shuffleParams.height = buttonSize;
    shuffleParams.width = buttonSize;
    clearParams.height = buttonSize;
    clearParams.width = buttonSize;
    videoHintParams.height = buttonSize;
    videoHintParams.width = buttonSize;
    giveUpParams.setMargins(controlMargin, controlMargin, controlMargin, controlMargin);
    shuffleParams.setMargins(controlMargin, controlMargin, controlMargin, controlMargin);
    clearParams.setMargins(controlMargin, controlMargin, controlMargin, controlMargin);
    videoHintParams.setMargins(controlMargin, controlMargin, controlMargin, controlMargin);
    Log.i("wmx emptyAndFilled", "" + emptyAndFilledParams.height);
    Log.i("wmx separatorSize", "" + separatorParams.height);
    Log.i("wmx control", controlParams.height + " " + controlButtonSize);
    Log.i("wmx ready", "" + readyParams.height);
    Log.i("wmx iswide", "" + isWide);
    totalScoreParams.width = ScreenUtils.scaleWidth(30.0f);
    soundParams.width = statusBarHeight;
    soundParams.height = statusBarHeight;
    timeCircleParams.width = statusBarHeight;
    timeCircleParams.height = statusBarHeight;
    timerParams.width = ScreenUtils.scaleWidth(14.0f);
    timerParams.height = (int) (statusBarArea * 0.65f);
    currentScoreParams.width = ScreenUtils.scaleWidth(32.0f);
    // Width left in the status bar after its five items is split in thirds for the margins beside
    // the timer and the sound icon.
    int freeSpace = ScreenUtils.screenWidth() - totalScoreParams.width - soundParams.width
            - timeCircleParams.width - timerParams.width - currentScoreParams.width;
    Log.i("wmx_topbar", ScreenUtils.screenWidth() + " mTotal" + freeSpace);
    int topBarMargin = freeSpace / 3;
    timerParams.setMargins(0, 0, topBarMargin, 0);
    soundParams.setMargins(topBarMargin, 0, topBarMargin, 0);
    int screenWidth = ScreenUtils.screenWidth();
    int readyButtonSize = readyParams.height;
    // Menu row: two square buttons of the ready-row height, and the play button takes the rest
    // less four tenths of it, five times as wide as tall; e.g. 1080 wide with a 156 row gives 768
    // free, 76 margins and a 464 by 92 play button.
    int menuSpace = screenWidth - readyButtonSize * 2;
    int menuMargin = menuSpace / 10;
    leaderboardParams.height = readyButtonSize;
    leaderboardParams.width = readyButtonSize;
    int newGameWidth = menuSpace - menuMargin * 4;
    newGameParams.width = newGameWidth;
    newGameParams.height = newGameWidth / 5;
    settingsParams.height = readyParams.height;
    settingsParams.width = readyParams.height;
    newGameParams.setMargins(menuMargin, 0, menuMargin, 0);
    settingsParams.setMargins(0, 0, menuMargin, 0);
    leaderboardParams.setMargins(menuMargin, 0, 0, 0);
  }
  
  /**
   * Shows the non-cancelable settings dialog for the time limit, the theme and whether to show it
   * before each game. The timer views act as a three-way choice through their selected state, a
   * theme change is applied at once, and OK, Cancel or Back closes the dialog and starts a round,
   * with OK also saving the choices and dropping any saved game.
   */
  private void showSettingsDialog()
  {
    if (isFinishing())
    {
      return;
    }
    Log.i("wmx_dialog", "showing");
    settingsDialog = new Dialog(this, android.R.style.Theme_Dialog);
    settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    settingsDialog.setCancelable(false);
    settingsDialog.setContentView(R.layout.dialog_options);
    layoutSettingsDialog();
    dontShowAgainBox.setChecked(false);
    timer3View.setSelected(false);
    timer5View.setSelected(false);
    timerOffView.setSelected(false);
    SharedPreferences shared = getSharedPreferences(settingsPrefsName, prefMode);
    final SharedPreferences.Editor editor = shared.edit();
    // Shows the stored limit while leaving all three views unselected; see showTimerImage.
    showTimerImage();
    // The box stands for "don't show again", so it is ticked when the prompt is off.
    if (showPrompt)
    {
      dontShowAgainBox.setChecked(false);
    }
    else
    {
      dontShowAgainBox.setChecked(true);
    }
    (shared.getBoolean("com.dralavia.wordmixrus.newthemeselected", false) ? newThemeRadio : oldThemeRadio)
            .setChecked(true);
    settingsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface di, int keyCode, KeyEvent event)
      {
        // Back starts a round with the current settings, continuing a saved game if continueGame
        // is set.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
          settingsDialog.dismiss();
          startNewGame(true);
          if (continueGame)
          {
            restoreProgress();
          }
        }
        return true;
      }
    });
    themeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        // applyTheme swaps the resources and recolours the main screen; the dialog is then laid
        // out again so it uses the new ones.
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.new_radio)
        {
          Log.i("wmx_radio", "new theme");
          applyTheme(-2);
        }
        else if (checkedRadioButtonId == R.id.old_radio)
        {
          Log.i("wmx_radio", "Old theme");
          applyTheme(-1);
        }
        else
        {
          return;
        }
        if (settingsDialog == null)
        {
          return;
        }
        layoutSettingsDialog();
      }
    });
    View.OnClickListener settingsListener = new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        int id = view.getId();
        if (id == R.id.new_radio)
        {
          applyTheme(-2);
          return;
        }
        if (id == R.id.old_radio)
        {
          applyTheme(-1);
          return;
        }
        // Tapping a timer selects it and deselects the other two, with matching icons and
        // description, so at most one is selected when OK is pressed.
        switch (id)
        {
          case R.id.timerExtended:
            timer3View.setSelected(false);
            timer5View.setSelected(true);
            timerOffView.setSelected(false);
            timer3View.setImageResource(timer3Icon);
            timer5View.setImageResource(timer5SelectedIcon);
            timerOffView.setImageResource(timerOffIcon);
            timerDescView.setText(getString(R.string.timer_5_min));
            break;
          case R.id.timerOff:
            timer3View.setSelected(false);
            timer5View.setSelected(false);
            timerOffView.setSelected(true);
            timer3View.setImageResource(timer3Icon);
            timer5View.setImageResource(timer5Icon);
            timerOffView.setImageResource(timerOffSelectedIcon);
            timerDescView.setText(getString(R.string.score_will_not_be_stored));
            break;
          case R.id.timerStandard:
            timer3View.setSelected(true);
            timer5View.setSelected(false);
            timerOffView.setSelected(false);
            timer3View.setImageResource(timer3SelectedIcon);
            timer5View.setImageResource(timer5Icon);
            timerOffView.setImageResource(timerOffIcon);
            timerDescView.setText(getString(R.string.timer_3_min));
            break;
          default:
            break;
        }
      }
    };
    timer3View.setOnClickListener(settingsListener);
    timer5View.setOnClickListener(settingsListener);
    timerOffView.setOnClickListener(settingsListener);
    dontShowAgainBox.setOnClickListener(settingsListener);
    settingsOkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        // Only a tapped timer is saved; with none selected the stored limit is kept.
        if (timer3View.isSelected())
        {
          saveTimeLimit(GameConfig.TimeLimit.THREE_MINUTES);
        }
        if (timer5View.isSelected())
        {
          saveTimeLimit(GameConfig.TimeLimit.FIVE_MINUTES);
        }
        if (timerOffView.isSelected())
        {
          saveTimeLimit(GameConfig.TimeLimit.UNLIMITED_TIME);
        }
        if (dontShowAgainBox.isChecked())
        {
          editor.putBoolean("com.dralavia.wordmixrus.does.need.to.show", false);
          showPrompt = false;
        }
        else
        {
          editor.putBoolean("com.dralavia.wordmixrus.does.need.to.show", true);
          showPrompt = true;
        }
        if (newThemeRadio.isChecked())
        {
          editor.putBoolean("com.dralavia.wordmixrus.newthemeselected", true);
        }
        else
        {
          editor.putBoolean("com.dralavia.wordmixrus.newthemeselected", false);
        }
        editor.commit();
        // OK always discards the saved game, which also clears continueGame, so the restore below
        // does not run on this path.
        clearSavedProgress();
        settingsDialog.dismiss();
        // Every OK or Cancel counts one play toward the rating prompt before the round starts.
        maybeShowRateDialog();
        startNewGame(true);
        if (continueGame)
        {
          restoreProgress();
        }
      }
    });
    settingsCancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        settingsDialog.dismiss();
        // Cancel keeps the stored settings and any saved game, which is then continued if
        // continueGame is set.
        editor.clear();
        maybeShowRateDialog();
        startNewGame(true);
        if (continueGame)
        {
          restoreProgress();
        }
      }
    });
    settingsDialog.show();
  }
  
  /**
   * Collects the words to test against the variation in a TreeSet, so they are unique and in char
   * code order: main words always, rare words for the rare map, and rare plus child words for the
   * child map, chosen by comparing activeDictionary by reference.
   */
  private Set buildCandidateWords()
  {
    Set<String> words = new TreeSet<>();
    words.addAll(mainDictMap.keySet());
    if (activeDictionary == rareDictMap)
    {
      words.addAll(rareDictMap.keySet());
    }
    if (activeDictionary == childDictMap)
    {
      words.addAll(childDictMap.keySet());
      words.addAll(rareDictMap.keySet());
      
    }
    
    return words;
  }
  
  /**
   * Reads a raw text resource into a list, one entry per line without the line break; on an
   * IOException it returns the lines read so far.
   */
  private ArrayList readWordList(int textfileId)
  {
    ArrayList wordList = new ArrayList(8000);
    InputStream wordStream = getResources().openRawResource(textfileId);
    BufferedReader br = new BufferedReader(new InputStreamReader(wordStream));
    String line; // String to keep the lines for variations
    try
    { // Read line by line text from variation file
      while ((line = br.readLine()) != null)
      {
        wordList.add(line);
      }
      br.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    
    return wordList;
    
  }
  
  // Restores score display, timer and opened hint letters of a continued game
  private void updateScoreDisplay()
  {
    // Display the total score
    int scorePercent = getScorePercent();
    currentScoreView.setText(getString(R.string.current) + " " + scorePercent + " %");
    
    // Time left means a timed game, so the countdown restarts from the restored value.
    if (remainingTime > 0)
    {
      startTimerIfNeeded();
    }
    
    restoreOpenedHints();
    prefs = getSharedPreferences(settingsPrefsName, prefMode);
    boolean isFirst = prefs.getBoolean("com.dralavia.wordmixrus.isnewuser", false);
    if (isFirst)
    {
      Log.i("wmx_new", "new user");
    }
    else
    {
      Log.i("wmx_new", "old user");
      if (hintUsed || scorePercent >= Constants.OPEN_HINT_AFTER_GUESSED_PERCENTS)
      {
        hintStore.getHints();
      }
    }
    
  }
  
  // CountDown
  private void startTimerIfNeeded()
  {
    if (!unlimitedTime)
    {
      // Cancelling first keeps a single timer; two would both decrement remainingTime and the
      // clock would run twice as fast.
      cancelTimer();
      startCountdown(remainingTime);
    }
  }
  
  /**
   * Uncovers every stored hint letter in every word's mask so a continued game shows the letters
   * opened before; each stored entry is a one-letter string compared by its first char. With no
   * stored set nothing changes.
   */
  private void restoreOpenedHints()
  {
    SharedPreferences first = getSharedPreferences("Scores", prefMode);
    first.edit();
    Set<String> storedLetters = first.getStringSet("com.dralavia.wordmixrus.wincount.openedhintletters", null);
    if (storedLetters != null)
    {
      Log.i("wmx", "RESTORE CALLED");
      for (int i = 0; i < words.size(); i++)
      {
        for (int j = 0; j < ((String) words.get(i)).length(); j++)
        {
          for (int z = 0; z < storedLetters.size(); z++)
          {
            if (((String) words.get(i)).charAt(j) == ((storedLetters.toArray()[z].toString())
                    .charAt(0)))
            {
              // Letter found in the word
              ((StringBuilder) wordProgress.get(i)).setCharAt(j, (storedLetters.toArray()[z]
                      .toString()).charAt(0));
            }
          }
        }
      }
    }
  }
  
  /**
   * Applies a video hint after a rewarded ad closes: revealHint(true) counts it against the video
   * cap, then the table is redrawn and the given event logged.
   */
  private void onHintVideoReward(String analyticsMessage)
  {
    
    revealHint(true);
    drawWordTable(null);
    
    if (analytics != null)
    {
      analytics.logEvent(analyticsMessage, null);
      
    }
    
  }
  
  /**
   * Saves the round before leaving while one is running, so it can be continued; endGame clears
   * the saved game instead.
   */
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    if (gameRunning)
    {
      saveGameState();
    }
    if (gameActive)
    {
      backPressed = true;
    }
    
  }
  
  /**
   * Single dispatcher for the letter buttons and the controls. A lower button moves its letter
   * into the first empty upper slot and disables itself; an upper slot sends its letter back to
   * the lower button it came from. After a round ends, any letter tap starts the next variation.
   */
  @Override
  public void onClick(View v)
  {
    hintRows = new int[wordCount]; // Allocating the max possible size, to avoid index error
    hintCols = new int[wordCount];
    
    int id = v.getId();
    // Covers the seven lower and the seven upper letter buttons.
    boolean letterButtonPressed = id == R.id.btn1 || id == R.id.btn2 || id == R.id.btn3
            || id == R.id.btn4 || id == R.id.btn5 || id == R.id.btn6 || id == R.id.btn7
            || id == R.id.empty1 || id == R.id.empty2 || id == R.id.empty3 || id == R.id.empty4
            || id == R.id.empty5 || id == R.id.empty6 || id == R.id.empty7;
    // Answers the press-start prompt from showPressStart: a letter tap advances the counter and
    // starts the next round.
    if (letterButtonPressed && roundOver)
    {
      incrementVariation();
      initGame();
      return;
    }
    
    Log.i("wmx_letters", "count pressed" + typedCount);
    // typedCount is the overwrite position used when every slot is full; it wraps back to 0 after
    // 7.
    if (typedCount == 7)
    {
      typedCount = 0;
    }
    
    // An empty upper slot can't be pressed
    boolean blockPress = false;
    for (int i = 7; i < 14; i++)
    {
      if (id == Utilities.mAllButtonsIDs[i] && letterSlots[i - 7] == -1)
      {
        blockPress = true;
      }
    }
    if (blockPress)
      return;
    // Each accepted tap requests a new rewarded ad.
    loadRewardedAd();
    for (int i = 0; i < 7; i++)
    {
      if (id == Utilities.mAllButtonsIDs[i])
      {
        letterStack.push(i);
        int k;
        for (k = 0; k < letterCount; k++)
        {
          if (letterSlots[k] == -1)
          { // If the place not filled yet
            // Example: with slots [2, -1, ...] a tap on lower button 4 puts its letter into slot
            // 1, shown on upper button 8, and stores 4 in letterSlots[1].
            placeLetter(k, currentVariation.charAt(i));
            letterSlots[k] = i;
            break;
          }
        }
        if (k == letterCount)
        { // If all slots are filled
          letterSlots[typedCount] = i;
          placeLetter(typedCount, currentVariation.charAt(i));
          typedCount++;
        }
        // The used lower button goes blank and inactive until removeLetter or resetBoard restores
        // it.
        letterButtons[i].setBackgroundResource(emptyButtonBg);
        letterButtons[i].setEnabled(false);
        
      }
      
    }
    for (int i = 7; i < 14; i++)
    {
      if (id == Utilities.mAllButtonsIDs[i])
      {
        letterButtons[i].setBackgroundResource(emptyButtonBg);
        letterButtons[i].setEnabled(false);
        // Returns the letter from the upper slot to its lower button
        int tmp = i - letterCount;
        Log.i("wmx_letters i-total ", tmp + "");
        // Upper button i holds slot i - 7; removeLetter re-enables the lower button recorded in
        // letterSlots, so the slot is cleared only after that call.
        removeLetter(tmp, currentVariation.charAt(letterSlots[tmp]));
        letterSlots[tmp] = -1;
        typedLetters[tmp] = "";
      }
      
    }
    switch (id)
    {
      case R.id.btn_clear:
        resetBoard(true);
        break;
      
      case R.id.btn_ok:
        submitWord(false);
        break;
      
      case R.id.soundImage:
        toggleSound();
        break;
      
      case R.id.btn_newGame:
        // New game and settings advance the variation counter first, so the next round uses
        // another variation.
        incrementVariation();
        initGame();
        break;
      
      case R.id.shuffle:
        // Blocked while a hint animation runs; see revealHint.
        if (shuffleAllowed)
        {
          shuffleLetters();
        }
        else
        {
          showToast(infoIcon, getString(R.string.waitingHintToFinish), true);
        }
        break;
      
      case R.id.btn_giveup:
      {
        // Gives up, just shows all the possible words
        String var = getString(R.string.areyousure_text);
        // Type 9: OK stops the timer and ends the round with every word shown.
        showResultDialog(getString(R.string.areyousure_title), var, 9, R.drawable.question);
        
        break;
      }
      
      case R.id.btn_setttings:
        incrementVariation();
        showSettingsDialog();
        break;
      
      case R.id.btn_video_hint:
      {
        prefs = getSharedPreferences(settingsPrefsName, prefMode);
        SharedPreferences.Editor editor = prefs.edit();
        // The prompt shows until its box is ticked or it has been counted more than
        // GameConfig.maxItems times; each click while it is enabled adds one to the count, even
        // when no dialog follows.
        boolean canShow = prefs.getBoolean("com.dralavia.wordmixrus.DOES_NEED_TO_SHOW_VIDEODIALOG", true);
        if (canShow)
        {
          int counterWatchedVideo = prefs.getInt("com.dralavia.wordmixrus.dontShowAfter", 0);
          counterWatchedVideo += 1;
          editor.putInt("com.dralavia.wordmixrus.dontShowAfter", counterWatchedVideo);
          if (counterWatchedVideo > GameConfig.maxItems)
          {
            canShow = false;
            editor.putBoolean("com.dralavia.wordmixrus.DOES_NEED_TO_SHOW_VIDEODIALOG", false);
          }
          editor.commit();
        }
        if (analytics != null)
        {
          analytics.logEvent("VideoBtn_pressed", null);
        }
        // Under the four-video cap: offline gets a message, no loaded ad gets a message and a new
        // load, otherwise the confirmation dialog or the ad itself; at the cap a dialog refers the
        // player to other hints.
        if (videoHintsUsed < 4)
        {
          if (!Utilities.isOnline(activity))
          {
            showToast(infoIcon, getString(R.string.no_internet), true);
          }
          else if (!videoAdReady)
          {
            showToast(infoIcon, getString(R.string.loadingads), true);
            loadRewardedAd();
          }
          else if (canShow)
          {
            String msg = getString(R.string.watchvideo);
            String descText = getString(R.string.watchVideoApprove);
            showResultDialog(msg, descText, 6, videoHintBg);
          }
          else
          {
            rewardedAd.show(activity);
          }
        }
        else
        {
          String otherHints = getString(R.string.haveOtherHints);
          showResultDialog(getString(R.string.watchvideo), otherHints, 8, videoHintBg);
        }
        break;
      }
      case R.id.btn_globalScoring:
      {
        SharedPreferences scores = getSharedPreferences("Scores", prefMode);
        int winCount = scores.getInt("All_words", 0);
        String message = getString(R.string.bestwhenPressed) + " "
                + prefs.getInt("com.dralavia.wordmixrus.bestresults", 0) + "%.\n"
                + getString(R.string.winsCountText) + " " + winCount;
        showResultDialog(getString(R.string.results), message + " ", 2, R.drawable.check);
        
        break;
      }
      default:
        break;
    }
  }
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Sets up the screen in a fixed order: ad loaders and placeholders, views, the theme, which
    // needs the control views found first, the letter buttons, the word maps, stored settings, the
    // dictionary and sounds, then the first round through initGame and finally fonts and sizes.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Block landscape mode
    gameActive = true;
    backPressed = false;
    app = (AnalyticsApplication) getApplication();
    activity = this;
    
    shownHintLetters = new HashSet();
    ScreenUtils.initScreen(getWindowManager());
    analytics = FirebaseAnalytics.getInstance(getApplicationContext());
    // Must be allocated before loadSounds fills it.
    noteSoundIds = new int[noteRawIds.length];
    prefs = getSharedPreferences(settingsPrefsName, prefMode);
    prefs.edit();
    soundOn = prefs.getBoolean(soundKey, true);
    bannerAd = (BannerAdView) findViewById(R.id.adView);
    bannerAd.setAdUnitId(getString(R.string.yandex_bannaer_id));
    bannerAd.setAdSize(BannerAdSize.stickySize(this, ScreenUtils.screenWidth()));
    
    rewardedLoader = new RewardedAdLoader(this);
    
    // A loaded rewarded ad enables the video button; the earned reward waits in rewardPending
    // until the ad is dismissed.
    rewardedLoader.setAdLoadListener(new RewardedAdLoadListener() {
      @Override
      public void onAdLoaded(final RewardedAd rewardedAd)
      {
        videoAdReady = true;
        WordMix.this.rewardedAd = rewardedAd;
        enableVideoHint();
        Log.i("adinfo", "rew ad loaded");
        rewardedAd.setAdEventListener(new RewardedAdEventListener() {
          @Override
          public void onAdShown()
          {
          }
          
          @Override
          public void onAdFailedToShow(final AdError adError)
          {
            
          }
          
          @Override
          public void onAdDismissed()
          {
            Log.i("adinfo", "rew dismissed");
            // Each dismissal greys the button and starts loading the next ad.
            videoHintButton.setBackgroundResource(videoHintOffBg);
            loadRewardedAd();
            if (rewardPending)
            {
              onHintVideoReward("Admob_Rewarded");
              rewardPending = false;
            }
            
          }
          
          @Override
          public void onRewarded(final Reward reward)
          {
            // Called when user is awarded with the reward
            rewardPending = true;
            Log.i("adinfo", "rew rewarded");
          }
          
          @Override
          public void onAdClicked()
          {
          }
          
          @Override
          public void onAdImpression(final ImpressionData impressionData)
          {
          }
        });
      }
      
      @Override
      public void onAdFailedToLoad(final AdRequestError error)
      {
        // A failed load leaves the video button reporting that ads are loading until a later load
        // succeeds.
        videoAdReady = false;
      }
    });
    
    // Placeholder until a real rewarded ad is loaded
    rewardedAd = new RewardedAd() {
      @Override
      public void setAdEventListener(final RewardedAdEventListener adEventListener) {
      }
      
      @Override
      public AdInfo getInfo()
      {
        return null;
      }
      
      // Until a real ad replaces this object, show does nothing.
      @Override
      public void show(final Activity activity)
      {
      }
    };
    
    // Banner ads load only when GameConfig.enabled is set; onResume hides the banner otherwise.
    if (GameConfig.enabled)
    {
      loadBannerAd();
    }
    else
    {
      Log.i("wmx", "REMOVE ADS IS ACTIVE");
    }
    
    hintStore = new GameHintStore(getApplicationContext());
    
    interstitialLoader = new InterstitialAdLoader(this);
    // A loaded interstitial replaces the placeholder; endGame shows it, and its dismissal opens
    // the results dialog and loads the next one.
    interstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
      @Override
      public void onAdFailedToLoad(final AdRequestError adRequestError)
      {
        Log.i("adinfo", "Interstitial ad Failed to load");
      }
      
      @Override
      public void onAdLoaded(final InterstitialAd interstitialAd)
      {
        Log.i("adinfo", "Interstitial ad loaded");
        WordMix.this.interstitialAd = interstitialAd;
        interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
          @Override
          public void onAdShown()
          {
          }
          
          @Override
          public void onAdFailedToShow(final AdError adError)
          {
            
          }
          
          @Override
          public void onAdDismissed()
          {
            Log.i("adinfo", "Interstitial ad dismissed/cloased.");
            // endGame has run by now, and the percent counts only the words the player found.
            int scorePercent = getScorePercent();
            String message = getString(R.string.youfound) + " " + scorePercent + " "
                    + getString(R.string.bestresult) + " "
                    + prefs.getInt("com.dralavia.wordmixrus.bestresults", 0) + "%.";
            Log.i("wmx_game_over", "game over");
            showResultDialog(getString(R.string.results), message + " ", 2, R.drawable.check); // Game over dialog
            loadInterstitial();
          }
          
          @Override
          public void onAdClicked()
          {
          }
          
          @Override
          public void onAdImpression(final ImpressionData impressionData)
          {
          }
        });
      }
    });
    // Placeholder until a real interstitial ad is loaded
    interstitialAd = new InterstitialAd() {
      @Override
      public AdInfo getInfo()
      {
        return null;
      }
      
      @Override
      public void setAdEventListener(final InterstitialAdEventListener adEventListener) {
      }
      
      // Until a real interstitial loads, show does nothing, so no results dialog follows from it.
      @Override
      public void show(final Activity activity)
      {
      }
    };
    
    videoHintButton = (Button) findViewById(R.id.btn_video_hint);
    // The video button gets its listener here; startNewGame attaches the other controls.
    videoHintButton.setOnClickListener(this);
    
    // holds view with all widgets
    gameLayout = (LinearLayout) findViewById(R.id.mainGameLayout);
    
    // Whether the settings dialog is shown before a new game
    showPrompt = prefs.getBoolean("com.dralavia.wordmixrus.does.need.to.show", true);
    
    letterStack = new Stack();
    
    timerText = (TextView) findViewById(R.id.time);
    timerText.setTextColor(Color.WHITE);
    
    totalScoreView = (TextView) findViewById(R.id.total_scores);
    
    currentScoreView = (TextView) findViewById(R.id.current_scores);
    
    shuffleButton = (Button) findViewById(R.id.shuffle);
    
    giveUpButton = (Button) findViewById(R.id.btn_giveup);
    
    newGameButton = (Button) findViewById(R.id.btn_newGame);
    
    leaderboardButton = (Button) findViewById(R.id.btn_globalScoring);
    
    settingsButton = (Button) findViewById(R.id.btn_setttings);
    
    wordsTable = (TableLayout) findViewById(R.id.wordsTblLayout);
    
    okButton = (Button) findViewById(R.id.btn_ok);
    
    clearButton = (Button) findViewById(R.id.btn_clear);
    
    infoBoard = (TextView) findViewById(R.id.infoBoard);
    
    addCrossView = (ImageView) findViewById(R.id.addcross);
    
    soundImage = (ImageView) findViewById(R.id.soundImage);
    
    timeCircleView = (ImageView) findViewById(R.id.timeCircle);
    
    topWrittenLayout = (LinearLayout) findViewById(R.id.topAndWrittenWords);
    
    statusBarLayout = (LinearLayout) findViewById(R.id.statusBarLayout);
    
    infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
    
    emptyAndFilledLayout = (LinearLayout) findViewById(R.id.emptyAndFilledButtons);
    
    separateLineLayout = (LinearLayout) findViewById(R.id.separateLineLayout);
    
    controlButtonsLayout = (LinearLayout) findViewById(R.id.controlButtons);
    
    readyLayout = (LinearLayout) findViewById(R.id.readyLayout);
    
    adLayout = (LinearLayout) findViewById(R.id.AdLayout);
    
    emptyButtonsLayout = (LinearLayout) findViewById(R.id.emptyButtonsLayout);
    
    filledButtonsLayout = (LinearLayout) findViewById(R.id.filledButtonsLayout);
    
    filledButtonsContainer = (LinearLayout) findViewById(R.id.filledButotnsLayoutContainer);
    controlButtonsContainer = (LinearLayout) findViewById(R.id.controlButtonsLayoutContainer);
    
    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    
    infoBoard.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(wm, 12));
    
    prefs = getSharedPreferences(settingsPrefsName, prefMode);
    // applyTheme must follow the view lookups above, since it sets backgrounds on those views.
    boolean toggleBackground = prefs.getBoolean("com.dralavia.wordmixrus.newthemeselected", false);
    if (toggleBackground)
    {
      applyTheme(-2);
    }
    else
    {
      applyTheme(-1);
    }
    
    for (int i = 0; i < Utilities.mAllButtonsIDs.length; i++)
    {
      letterButtons[i] = (Button) findViewById(Utilities.mAllButtonsIDs[i]);
      
    }
    
    // A continued game keeps the stored variation counter; otherwise the counter is advanced so
    // this screen gets a new variation.
    continueGame = getIntent().getBooleanExtra("com.dralavia.wordmixrus.is.continue_new", false);
    // The word maps must be in place before setDictionary and the first round, and the stored
    // settings before setDictionary stores dictionaryType.
    loadWordLists(); // Loads the words
    loadPreferences(); // Loads the time and dictionary setting from file
    setDictionary(dictionaryType);
    loadSounds(this);
    if (!continueGame)
      incrementVariation(); // to load another variation
    addCrossView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        sendWordSuggestion();
      }
    });
    infoBoard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        sendWordSuggestion();
      }
    });
    
    // The first launch sets six hint credits once and stores a flag, so later launches keep
    // whatever count is stored.
    boolean isFirstType = prefs.getBoolean("com.dralavia.wordmixrus.setdefualthintscount", true);
    Log.i("wmx", "firstTime " + isFirstType);
    if (isFirstType)
    {
      Log.i("wmx", "set arec " + isFirstType);
      SharedPreferences.Editor e = prefs.edit();
      hintStore.setHints(6);
      e.putBoolean("com.dralavia.wordmixrus.setdefualthintscount", false);
      e.commit();
      Log.i("wmx", "set hetooooooo "
              + prefs.getBoolean("com.dralavia.wordmixrus.setdefualthintscount", true));
    }
    else
    { // After first launch
      hintStore.getHints();
    }
    prefs = getSharedPreferences(settingsPrefsName, prefMode);
    int counter = prefs.getInt("com.dralavia.wordmixrus.firstTimePlayed", 0);
    Log.i("wmx_played_count ", counter + "");
    // A zero firstTimePlayed count marks the player as new, which keeps the automatic hint checks
    // in submitWord and updateScoreDisplay off.
    if (counter == 0)
    {
      Log.i("wmx", "newUSER");
      SharedPreferences.Editor e = prefs.edit();
      e.putBoolean("com.dralavia.wordmixrus.isnewuser", true);
      e.commit();
    }
    // initGame may only show the settings dialog; the round then starts from that dialog's
    // buttons.
    initGame();
    applyFonts();
    layoutMainButtons();
    variationFlags = new int[variationList.size()];
  }
  
  /**
   * Labels the sound item from the stored flag.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    
    getMenuInflater().inflate(R.menu.game_options_menu, menu);
    prefs = getSharedPreferences(settingsPrefsName, prefMode);
    soundOn = prefs.getBoolean(soundKey, defaultSound);
    
    // Change the label of the menu based on the
    // state of the app.
    MenuItem soundItem = menu.findItem(R.id.mn_sound);
    
    if (soundOn)
    {
      soundItem.setTitle("Turn OFF");
      soundItem.setIcon(R.drawable.sound_on);
    }
    else
    {
      soundItem.setTitle("Turn ON");
      soundItem.setIcon(R.drawable.sound_off);
    }
    
    return true;
  }
  
  /**
   * Destroys the banner view when the screen goes away.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    
    if (bannerAd != null)
    {
      bannerAd.destroy();
      bannerAd = null;
    }
  }
  
  /**
   * Menu actions: new game advances the variation like the button, rate opens the store page, and
   * the sound item flips the stored flag like toggleSound while updating its own label and icon.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Handle item selection
    switch (item.getItemId())
    {
      case R.id.mn_help:
        return true;
      case R.id.mn_more:
        new com.dralavia.wordmixrussian.self_promotion.MoreGamesDialog().show(getFragmentManager(), "moreGames");
        return true;
      
      case R.id.mn_new_game:
        incrementVariation();
        initGame();
        return true;
      case R.id.mn_rate:
      {
        String appPackageName = getPackageName();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        return true;
      }
      case R.id.mn_sound:
      {
        prefs = getSharedPreferences(settingsPrefsName, prefMode);
        soundOn = prefs.getBoolean(soundKey, defaultSound);
        if (soundOn)
        {
          item.setTitle(this.getString(R.string.soundoff));
          soundOn = false;
          item.setIcon(R.drawable.sound_off);
        }
        else
        {
          item.setTitle(this.getString(R.string.soundon));
          item.setIcon(R.drawable.sound_on);
          soundOn = true;
        }
        
        // Store the sound pref to be the same when game
        // restarts
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(soundKey, soundOn);
        
        // Commit the edits!
        e.commit();
        
        return true;
      }
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  
  
  /**
   * Stops the countdown while hidden; remainingTime keeps the seconds left.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    paused = true;
    cancelTimer();
  }
  
  /**
   * Restarts the existing timer only for a timed, unfinished round that was paused; ticks count
   * down from the field, so the clock resumes where it stopped.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    if ((countDownTimer != null) && paused && !roundOver && !unlimitedTime)
    {
      countDownTimer.start();
    }
    soundOn = loadSoundPref();
    paused = false;
    if (!GameConfig.enabled)
    {
      bannerAd.setVisibility(View.INVISIBLE);
    }
    if (soundOn)
    {
      soundImage.setImageResource(soundOnIcon);
    }
    else
    {
      soundImage.setImageResource(soundOffIcon);
    }
    
  }
  
  /**
   * Stops the timer and saves a running round so it can be continued later.
   */
  @Override
  protected void onStop()
  {
    super.onStop();
    if ((countDownTimer != null) && (!unlimitedTime))
    {
      cancelTimer();
    }
    if (gameRunning)
    {
      saveGameState();
      
    }
    
  }
  
  /**
   * Shows the words table again after a hint animation and restores the hinted letter button.
   **/
  class HintRevealTask implements Runnable
  {
    /**
     * Index of the lower button holding the hinted letter.
     */
    private int position;
    
    HintRevealTask(int buttonIndex)
    {
      this.position = buttonIndex; // pointing to var letter btn
    }
    
    @Override
    public void run()
    {
      // Animation
      wordsTable.setVisibility(View.VISIBLE);
      playAnimation(wordsTable, "rotate");
      if ((soundPool != null) && (soundOn))
      {
        soundPool.play(hintSoundId, 1, 1, 1, 0, 1);
      }
      // After 2 s the button gets its normal background, shuffling is allowed again and all
      // fourteen buttons are enabled; empty upper slots enabled this way are ignored by onClick
      // because letterSlots marks them -1.
      new CountDownTimer(2000L, 1000L)
      {
        
        @Override
        public void onTick(long millisUntilFinished)
        {
        }
        
        @Override
        public void onFinish()
        {
          setLetterBackground(currentVariation.charAt(position), position, letterBgIds);
          shuffleAllowed = true;
          disableButtons(false);
        }
      }.start();
    }
  }
  
  /**
   * Applies 199 random swaps to the letters of currentVariation, which keeps the same letters in a
   * new order, then resetBoard redraws the lower buttons from it, empties the slots and enables
   * the letters.
   */
  public void shuffleLetters()
  { // Randomly swaps variation letters
    if ((soundPool != null) && (soundOn))
    {
      soundPool.play(shuffleSoundId, 1, 1, 1, 0, 1);
    }
    
    Random random = new Random();
    int length = currentVariation.length();
    char[] arr = new char[length];// temp array to hold chars
    for (int i = 0; i < currentVariation.length(); i++)
    {
      arr[i] = currentVariation.charAt(i);
    }
    
    // i runs from 1 to 199; a position may be swapped with itself.
    for (int i = 1; i < 200; i++)
    {
      int r1 = random.nextInt(length);
      int r2 = random.nextInt(length);
      
      // Swap values in array
      char temp = arr[r1];
      arr[r1] = arr[r2];
      arr[r2] = temp;
    }
    
    currentVariation = new String(arr);
    resetBoard(true);
  }
  
  /**
   * Rewards a found word by its length: adds the length to the stored Score, counts lengths 3 to 6
   * under their own keys, adds time in a timed game and shows a +N image for 2 to 6 letters on
   * upper buttons 9 to 13. The time bonus is 10 s for 2 or 3 letters and 15, 20, 25 or 30 for 4 to
   * 7; e.g. a 5-letter word at 60 s left gives 80 s, Score +5 and length5 +1.
   */
  public void awardScore(int wordLength)
  // Displays the proper number of points to Current score
  {
    
    SharedPreferences shared = getSharedPreferences("Scores", prefMode);
    SharedPreferences.Editor e = shared.edit();
    int score = shared.getInt("Score", 0);
    int length4 = shared.getInt("length4", 0);
    int length5 = shared.getInt("length5", 0);
    int length6 = shared.getInt("length6", 0);
    Log.i("wmx", "calculateScore called");
    switch (wordLength) // Longer words give more extra time
    {
      case 2:
        
        if (!unlimitedTime)
        {
          // The timer is recreated so its duration covers the added time; cancelling first keeps a
          // single timer.
          remainingTime = remainingTime + 10;
          cancelTimer();
          startCountdown(remainingTime);
        }
        letterButtons[9].setBackgroundResource(R.drawable.plus2);
        Button btn2 = letterButtons[9];
        playAnimation(btn2, "zoom");
        break;
      case 3:
        if (!unlimitedTime)
        {
          remainingTime = remainingTime + 10;
          cancelTimer();
          startCountdown(remainingTime);
        }
        e.putInt("length3", shared.getInt("length3", 0) + 1);
        letterButtons[10].setBackgroundResource(R.drawable.plus3);
        Button btn3 = letterButtons[10];
        playAnimation(btn3, "zoom");
        break;
      case 4:
        if (!unlimitedTime)
        {
          remainingTime = remainingTime + 15;
          cancelTimer();
          startCountdown(remainingTime);
        }
        e.putInt("length4", length4 + 1);
        letterButtons[11].setBackgroundResource(R.drawable.plus4);
        Button btn4 = letterButtons[11];
        playAnimation(btn4, "zoom");
        break;
      case 5:
        if (!unlimitedTime)
        {
          remainingTime = remainingTime + 20;
          cancelTimer();
          startCountdown(remainingTime);
        }
        e.putInt("length5", length5 + 1);
        letterButtons[12].setBackgroundResource(R.drawable.plus5);
        Button btn5 = letterButtons[12];
        playAnimation(btn5, "zoom");
        break;
      case 6:
        if (!unlimitedTime)
        {
          remainingTime = remainingTime + 25;
          cancelTimer();
          startCountdown(remainingTime);
        }
        e.putInt("length6", length6 + 1);
        letterButtons[13].setBackgroundResource(R.drawable.plus6);
        Button btn6 = letterButtons[13];
        playAnimation(btn6, "zoom");
        break;
      case 7:
        if (!unlimitedTime)
        {
          remainingTime = remainingTime + 30;
          cancelTimer();
          startCountdown(remainingTime);
        }
        break;
      default:
        break;
    }
    
    // Score is the lifetime total in the Scores file; the percent shown beside it is this round's.
    score += wordLength;
    e.putInt("Score", score);
    // Commit the edits!
    e.commit();
    
    Typeface tf = Typeface.createFromAsset(getAssets(), "rus.ttf");
    totalScoreView.setTypeface(tf);
    totalScoreView
    .setText(" " + getString((R.string.total)) + " " + score);
    currentScoreView.setTypeface(tf);
    currentScoreView.setText(getString(R.string.current) + " " + getScorePercent() + " %");
    
  }
  
  /**
   * clearRunnable, shuffleLetters, revealHint, startNewGame and submitWord call it;
   * FillWithLetters false keeps the lower letters disabled, as during a hint animation.
   */
  public void resetBoard(boolean FillWithLetters)
  {
    // Restores the lower letters, clears the upper slots and enables or disables the letter keys
    typedCount = 0;
    disableBonusButtons();
    // Emptying currentWord here lets submitWord build the next word from scratch.
    currentWord = "";
    // Lower button j shows currentVariation.charAt(j), so a shuffle becomes visible here.
    for (int j = 0; j < currentVariation.length(); j++)
    {
      setLetterBackground(currentVariation.charAt(j), j, letterBgIds);
    }
    for (int i = 0; i < 7; i++)
    {
      letterSlots[i] = -1;
      typedLetters[i] = "";
    }
    
    if (FillWithLetters)
    {
      for (int i = 0; i < 7; i++)
      {
        letterButtons[i].setEnabled(true);
        
        Log.i("wmx_enable_clear", "enabling from clear +" + i + " " + currentVariation.length());
      }
      
    }
    else
      for (int i = 0; i < 7; i++)
      {
        letterButtons[i].setEnabled(false);
      }
    
  }
  
  public void useHintCredit()
  {
    hintStore.getHints();
  }
  
  /**
   * Scrolls the table to the row of wordAdded: the last matching index divided by four gives the
   * row, whose TableRow is the table child at that position. The scroll is posted so it runs after
   * the current work; an unknown word scrolls to row 0.
   */
  public void scrollToWord(String wordAdded)
  {
    // Scroll to body
    int row = 0;
    for (int i = 0; i < words.size(); i++)
    {
      if (((String) words.get(i)).equals(wordAdded))
      {
        row = i;
      }
    }
    int rowNumber = row / columnCount;
    Log.i("rowNumber", rowNumber + " ");
    final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
    
    final View scrollTo = wordsTable.getChildAt(rowNumber);
    Handler handler = new Handler();
    handler.post(new Runnable() {
      
      @Override
      public void run()
      {
        scroll.smoothScrollTo(0, scrollTo.getTop());
        
      }
    });
    
  }
  
  /**
   * Ends the round: swaps the play controls for the menu buttons, stores the level score and
   * discards the saved game, and on the first call also shows every word with missed ones in red,
   * stores a new best percent, shows the press-start prompt and the interstitial. roundOver then
   * blocks word checks until startNewGame.
   */
  public void endGame()
  {
    currentScoreView.setText(getString(R.string.current) + " " + getScorePercent() + " %");
    gameActive = false;
    gameRunning = false;
    giveUpButton.setVisibility(View.GONE);
    okButton.setVisibility(View.GONE);
    shuffleButton.setVisibility(View.GONE);
    clearButton.setVisibility(View.GONE);
    videoHintButton.setVisibility(View.GONE);
    newGameButton.setVisibility(View.VISIBLE);
    leaderboardButton.setVisibility(View.VISIBLE);
    settingsButton.setVisibility(View.VISIBLE);
    infoBoard.setText(getString(R.string.showdeff));
    infoLayout.setVisibility(View.VISIBLE);
    addCrossView.setVisibility(View.INVISIBLE);
    addCrossView.setClickable(false);
    infoBoard.setClickable(false);
    // prefs points at the settings file from here on, where level_score and the best result are
    // kept.
    prefs = getSharedPreferences(settingsPrefsName, prefMode);
    SharedPreferences.Editor e = prefs.edit();
    e.putInt("level_score", levelScore);
    // Commit the edits
    e.commit();
    clearSavedProgress();
    
    if (!roundOver)
    { // Display all words
      for (int i = 0; i < wordCount; i++)
      {
        // Setting every flag only affects drawing; the percent still comes from guessedRows.
        guessedWords[i] = true;
        wordProgress.set(i, new StringBuilder((String) words.get(i)));
      }
      drawWordTable(null);
      for (int i = 0; i < wordCount; i++)
      {
        int rowNumber = i / columnCount;
        int columnNumber = i % columnCount;
        letterViews[rowNumber][columnNumber].setTextColor(Color.RED);
      }
      // Found words turn back to black using the cells recorded in guessedRows and guessedCols.
      for (int i = 0; i < guessedRows.size(); i++)
      {
        letterViews[(Integer) guessedRows
                    .get(i)][(Integer) guessedCols.get(i)].setTextColor(Color.BLACK);
      }
      
      playAnimation(wordsTable, "rotate");
      if ((soundPool != null) && (soundOn))
      {
        soundPool.play(correctSoundId, 1, 1, 1, 0, 1);
      }
      
      // Store the best result
      int bestPercent = getScorePercent();
      // Stored only when it beats the previous best, e.g. 40 replaces 35 but not 55.
      if (prefs.getInt("com.dralavia.wordmixrus.bestresults", 0) < bestPercent)
      {
        e.putInt("com.dralavia.wordmixrus.bestresults", bestPercent);
        // Commit the edits!
        e.commit();
      }
      
      cancelTimer();
      showPressStart();
      Log.i("wmx_ads", "Showing ads");
      interstitialAd.show(activity);
    }
    
    roundOver = true;
  }
  
  /**
   * Puts letter into upper slot i: the button is i + 7 for a seven-letter variation and
   * typedLetters[i] records it, e.g. slot 2 is button 9.
   */
  public void placeLetter(int i, char letter)
  {
    setLetterBackground(letter, i + currentVariation.length(), letterBgIds);
    letterButtons[i + currentVariation.length()].setEnabled(true);
    typedLetters[i + currentVariation.length() - 7] = "" + letter;
  }
  
  public void loadRewardedAd()
  {
    rewardedLoader.loadAd(new AdRequestConfiguration.Builder(getString(R.string.yandex_rewarded_id))
            .build());
  }
  
  /**
   * Loads one of four named animations from the anim resources and starts it on obj, which must be
   * a View.
   */
  public void playAnimation(Object obj, String animType)
  {
    Animation anim = null;
    if (animType.equals("zoom"))
    {
      anim = AnimationUtils.loadAnimation(this, R.anim.zoom);
    }
    else if (animType.equals("rotate"))
    {
      anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
    }
    else if (animType.equals("zoomlong"))
    {
      anim = AnimationUtils.loadAnimation(this, R.anim.zoomlong);
    }
    else if (animType.equals("shakebuttonanim"))
    {
      anim = AnimationUtils.loadAnimation(this, R.anim.shakebuttonanim);
    }
    ((View) obj).startAnimation(anim);
  }
  
  /**
   * Shows a toast with a custom layout, the theme's background, an icon and text, centred on the
   * screen; shortDuration chooses LENGTH_SHORT over LENGTH_LONG.
   */
  public void showToast(int image, String text, boolean shortDuration)
  {
    LayoutInflater inflater = getLayoutInflater();
    View layout = inflater.inflate(R.layout.toast_layout,
            (ViewGroup) findViewById(R.id.toast_layout_root));
    
    TextView toastText = (TextView) layout.findViewById(R.id.text);
    ImageView toastImage = (ImageView) layout.findViewById(R.id.toast_img);
    LinearLayout rootLayout = (LinearLayout) layout.findViewById(R.id.toast_layout_root);
    rootLayout.setBackgroundResource(toastBg);
    
    toastImage.setImageResource(image);
    toastText.setText(text);
    toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(getWindowManager(), 18));
    Toast toast = new Toast(getApplicationContext());
    toast.setGravity(Gravity.CENTER, 0, 0);
    if (shortDuration)
    {
      toast.setDuration(Toast.LENGTH_SHORT);
    }
    else
    {
      toast.setDuration(Toast.LENGTH_LONG);
    }
    toast.setView(layout);
    toast.show();
  }
  
  /**
   * Resets every per-round field, picks the variation through pickRandomWord, starts the countdown
   * for a timed limit, wires the buttons and shuffles the letters; fromSettingsBtn is not read.
   */
  public void startNewGame(boolean fromSettingsBtn)
  {
    loadRewardedAd();
    loadInterstitial();
    videoHintButton.setBackgroundResource(videoAdReady ? videoHintBg : videoHintOffBg);
    
    rewardPending = false;
    this.hintsUsed = 0;
    this.videoHintsUsed = 0;
    SharedPreferences scores = getSharedPreferences("Scores", prefMode);
    // A fresh round stores zero hint counts, while a continued one keeps the saved counts for
    // restoreProgress.
    if (!continueGame)
    {
      if (analytics != null)
      {
        analytics.logEvent("New_Game_mode", null);
      }
      
      SharedPreferences.Editor editor = scores.edit();
      editor.putInt("com.dralavia.wordmixrus.hintsUsedCount", hintsUsed).apply();
      editor.putInt("com.dralavia.wordmixrus.videoHintsUsedCount", videoHintsUsed).apply();
      Log.i("wmx", "continue mode False");
    }
    
    if (shownHintLetters != null)
      shownHintLetters.clear();
    
    if (openedHintLetters != null)
    {
      openedHintLetters.clear();
    }
    if (targetLetterSet != null)
    {
      targetLetterSet.clear();
    }
    hintUsed = false;
    timerText.setText(getString(R.string.timerOff));
    infoBoard.setText("");
    infoLayout.setVisibility(View.INVISIBLE);
    addCrossView.setVisibility(View.VISIBLE);
    addCrossView.setClickable(true);
    infoBoard.setClickable(true);
    // Restore
    guessedRows.clear();
    guessedCols.clear();
    solvedCount = 0;
    // Time by limit: the five-minute and default values come from Constants, and unlimited uses 0
    // with no timer.
    switch (timeLimit)
    {
      
      case FIVE_MINUTES:
        remainingTime = Constants.EXTENDED_GAME_TIME; // 5 min
        unlimitedTime = false;
        break;
      case UNLIMITED_TIME:
        remainingTime = 0; // no time limit
        unlimitedTime = true;
        break;
      default:
        remainingTime = Constants.DEFAULT_GAME_TIME; // 3 min
        unlimitedTime = false;
        break;
    }
    
    levelScore = 0;
    if (!unlimitedTime)
    {
      cancelTimer();
      startCountdown(remainingTime);
    }
    
    // pickRandomWord appends to these lists and counts wordCount up, so they must be emptied
    // first.
    words.clear();
    wordProgress.clear();
    wordCount = 0;
    // Also draws the table for the new word list.
    currentVariation = pickRandomWord();
    roundOver = false;
    
    // Sets visibility of the items that we use during gameplay
    giveUpButton.setVisibility(View.VISIBLE);
    okButton.setVisibility(View.VISIBLE);
    shuffleButton.setVisibility(View.VISIBLE);
    clearButton.setVisibility(View.VISIBLE);
    videoHintButton.setVisibility(View.VISIBLE);
    newGameButton.setVisibility(View.GONE);
    leaderboardButton.setVisibility(View.GONE);
    settingsButton.setVisibility(View.GONE);
    soundImage.setOnClickListener(this);
    
    for (int i = 0; i < currentVariation.length(); i++)
    {
      Log.i("wmx_letters", currentVariation.charAt(i) + ",");
      setLetterBackground(currentVariation.charAt(i), i, letterBgIds);
      
    }
    
    mistakes = 0;
    // Start the game
    gameRunning = true;
    
    // enable all the letter buttons between positions 0 and 6
    for (int i = 0; i < 7; i++)
    {
      letterButtons[i].setEnabled(true);
    }
    
    // set the onClick event to all the letter buttons
    for (int i = 0; i < 14; i++)
    {
      letterButtons[i].setOnClickListener(this);
    }
    
    shuffleButton.setOnClickListener(this);
    
    okButton.setOnClickListener(this);
    
    clearButton.setOnClickListener(this);
    
    giveUpButton.setOnClickListener(this);
    
    newGameButton.setOnClickListener(this);
    
    leaderboardButton.setOnClickListener(this);
    
    settingsButton.setOnClickListener(this);
    
    // Shows the variation letters and empties the slots; shuffleLetters then reorders the letters
    // and resets the board again.
    resetBoard(true);
    shuffleLetters();
    
    totalScore = scores.getInt("Score", 0);
    
    Typeface tf = Typeface.createFromAsset(getAssets(), "rus.ttf");
    totalScoreView.setTypeface(tf);
    totalScoreView
    .setText(" " + getString((R.string.total)) + " " + totalScore);
    currentScoreView.setTypeface(tf);
    currentScoreView.setText(getString(R.string.current) + " 0% ");
    for (int i = 0; i < words.size(); i++)
    {
      Log.i("words", (String) words.get(i));
    }
    openedHintLetters = new HashSet(); // Hashset won't take repetitive values
    // load variation letters to a array and set;
    String var = (String) variationList.get(variationNumber);
    targetLetters = var.toCharArray();
    targetLetterSet = new HashSet();
    for (int i = 0; i < var.length(); i++)
    {
      targetLetterSet.add(var.charAt(i));
    }
  }
  
  /**
   * Restores the lower button recorded for slot i, using letter to pick its background; the caller
   * clears letterSlots[i] afterwards.
   */
  public void removeLetter(int i, char letter)
  {
    setLetterBackground(letter, letterSlots[i], letterBgIds);
    letterButtons[letterSlots[i]].setEnabled(true);
  }
  
  /**
   * The three maps come from the application object; findTranslation and buildCandidateWords read
   * them.
   */
  public void loadWordLists()
  {
    mainDictMap = app.getBasicOut();
    rareDictMap = app.getLookupMap();
    childDictMap = app.getExtraMap();
  }
  
  public String pickRandomWord()
  { // Picks the variation by its stored number and collects all words that can be formed from it
    loadVariationNumber(dictionaryType);
    // Wraps an out-of-range counter, e.g. 1005 with 1000 variations uses index 5; the stored
    // counter is left as it is.
    if (variationNumber >= variationList.size())
    {
      // Avoiding issues when variation index is greater than variation size;
      variationNumber = variationNumber % variationList.size();
    }
    String var = (String) variationList.get(variationNumber);// Load variation by its number;
    Set<String> candidateWords = buildCandidateWords();
    // The candidate set is in char code order; drawWordTable below re-sorts the collected words by
    // length.
    for (String word : candidateWords)
    {
      if (canFormWord(word, var.toCharArray())) // var letters
      {
        wordCount = wordCount + 1;
        words.add(word);
        wordProgress.add(blankWord(word.length()));
      }
    }
    // One false flag per word, set before the first draw sorts the lists.
    guessedWords = new boolean[wordCount];
    for (int i = 0; i < wordCount; i++)
    {
      guessedWords[i] = false;
    }
    drawWordTable(null);
    
    return var;
  }
  
  /**
   * Returns a mask of length copies of GameConfig.maskChar, e.g. 4 gives four mask chars and 0 an
   * empty builder.
   */
  public static StringBuilder blankWord(int length)
  {
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < length; i++)
    {
      word.append(GameConfig.maskChar);
    }
    return word;
  }
  
  // -2 selects the new theme, any other value the old one
  public void applyTheme(int index)
  {
    int infoBackground;
    View infoTarget;
    // The resource ids set here are static and read later by layoutDialog, layoutSettingsDialog,
    // showToast and the letter methods, so dialogs and buttons set up afterwards follow the chosen
    // theme.
    if (index == -2)
    {
      gameLayout.setBackgroundColor(Color.parseColor("#dddccb"));
      // Only the letter backgrounds differ between themes; both use the same dark set for hints.
      letterBgIds = Utilities.imageResources;
      bonusBgIds = Utilities.imageResourcesDarkButtons;
      emptyButtonBg = R.drawable.new_empty;
      soundOnIcon = R.drawable.new_sound_on;
      soundOffIcon = R.drawable.new_sound_off;
      videoHintBg = R.drawable.new_video_hint;
      videoHintOffBg = R.drawable.new_video_hint_off;
      dialogTopBg = R.drawable.new_dialog_top;
      dialogBodyBg = R.drawable.new_dialog_body;
      okButtonBg = R.drawable.new_buttons_ok;
      cancelButtonBg = R.drawable.new_buttons_cancel;
      useDialogBg = R.drawable.new_buttons_use_dialog;
      buyDialogBg = R.drawable.new_buttons_buy_dialog;
      rateDialogBg = R.drawable.new_buttons_rate_dialog;
      
      infoBackground = R.drawable.new_transparent_square;
      infoBg = R.drawable.new_transparent_square;
      toastBg = R.drawable.new_transparent_square;
      notWordIcon = R.drawable.new_not_icon;
      sameWordIcon = R.drawable.new_same_word;
      infoIcon = R.drawable.new_info;
      timer3Icon = R.drawable.new_timer_3;
      timer5Icon = R.drawable.new_timer_5;
      timerOffIcon = R.drawable.new_timer_off;
      timer3SelectedIcon = R.drawable.new_timer_3_selected;
      timer5SelectedIcon = R.drawable.new_timer_5_selected;
      timerOffSelectedIcon = R.drawable.new_timer_off_selected;
      textColor = Color.BLACK;
      giveUpButton.setBackgroundResource(R.drawable.new_buttons_giveup);
      shuffleButton.setBackgroundResource(R.drawable.new_buttons_shuffle);
      clearButton.setBackgroundResource(R.drawable.new_buttons_clear);
      videoHintButton.setBackgroundResource(R.drawable.new_buttons_video_hint);
      okButton.setBackgroundResource(R.drawable.new_buttons_ok);
      newGameButton.setBackgroundResource(R.drawable.new_buttons_play);
      leaderboardButton.setBackgroundResource(R.drawable.new_buttons_leaderboard_menu);
      settingsButton.setBackgroundResource(R.drawable.new_buttons_menu_settings);
      timeCircleView.setBackgroundResource(R.drawable.new_timer_circle);
      timerText.setBackgroundResource(R.drawable.new_timer_line);
      addCrossView.setImageResource(R.drawable.new_buttons_sendwords);
      addCrossView.setBackgroundResource(R.drawable.new_transparent_square);
      filledButtonsLayout.setBackgroundColor(Color.parseColor("#1f4a64"));
      controlButtonsLayout.setBackgroundColor(Color.parseColor("#1f4a64"));
      readyLayout.setBackgroundColor(Color.parseColor("#1f4a64"));
      adLayout.setBackgroundColor(Color.parseColor("#1f4a64"));
      statusBarLayout.setBackgroundColor(Color.parseColor("#1f4a64"));
      infoTarget = infoBoard;
    }
    else
    {
      letterBgIds = Utilities.imageResourcesOld;
      bonusBgIds = Utilities.imageResourcesDarkButtons;
      filledButtonsLayout.setBackgroundColor(Color.TRANSPARENT);
      controlButtonsLayout.setBackgroundColor(Color.TRANSPARENT);
      readyLayout.setBackgroundColor(Color.TRANSPARENT);
      adLayout.setBackgroundColor(Color.TRANSPARENT);
      statusBarLayout.setBackgroundResource(R.drawable.old_timerback);
      gameLayout.setBackgroundResource(R.drawable.backgroundold);
      emptyButtonBg = R.drawable.old_empty;
      videoHintBg = R.drawable.video_hint;
      videoHintOffBg = R.drawable.video_hint_off;
      soundOnIcon = R.drawable.old_sound_on;
      soundOffIcon = R.drawable.old_sound_off;
      dialogBodyBg = R.drawable.dialog_back;
      okButtonBg = R.drawable.old_buttons_ok;
      cancelButtonBg = R.drawable.old_buttons_cancel;
      useDialogBg = R.drawable.old_buttons_use_dialog;
      buyDialogBg = R.drawable.old_buttons_buy_dialog;
      rateDialogBg = R.drawable.old_buttons_rate_dialog;
      infoBg = R.drawable.editboxtransp;
      toastBg = R.drawable.toast_back;
      notWordIcon = R.drawable.sad_smile;
      sameWordIcon = R.drawable.same_word;
      infoIcon = R.drawable.info;
      // 0 makes setBackgroundResource remove the title background in the dialogs.
      dialogTopBg = 0;
      timer3Icon = R.drawable.timer_3;
      timer5Icon = R.drawable.timer_5;
      timerOffIcon = R.drawable.timer_off;
      timer3SelectedIcon = R.drawable.timer_3_selected;
      timer5SelectedIcon = R.drawable.timer_5_selected;
      timerOffSelectedIcon = R.drawable.timer_off_selected;
      textColor = Color.WHITE;
      newGameButton.setBackgroundResource(R.drawable.old_buttons_play);
      leaderboardButton.setBackgroundResource(R.drawable.old_buttons_leaderboard_menu);
      settingsButton.setBackgroundResource(R.drawable.old_buttons_menu_settings);
      giveUpButton.setBackgroundResource(R.drawable.old_buttons_giveup);
      shuffleButton.setBackgroundResource(R.drawable.old_buttons_shuffle);
      clearButton.setBackgroundResource(R.drawable.old_buttons_clear);
      videoHintButton.setBackgroundResource(R.drawable.old_buttons_video_hint);
      okButton.setBackgroundResource(R.drawable.old_buttons_ok);
      timeCircleView.setBackgroundResource(R.drawable.old_timer_mod2);
      timerText.setBackgroundResource(R.drawable.old_timer_text_black);
      infoBackground = R.drawable.old_infoaddback;
      infoBoard.setBackgroundResource(R.drawable.old_infoaddback);
      addCrossView.setImageResource(R.drawable.old_buttons_sendwords);
      infoTarget = infoLayout;
    }
    // The new theme puts the info background on infoBoard, the old one on infoLayout.
    infoTarget.setBackgroundResource(infoBackground);
    // The sound icon is set to "on" here; onResume then sets it from the stored flag.
    soundImage.setImageResource(soundOnIcon);
  }
  
  /**
   * Sets the status bar text sizes and the free_sans font; startCountdown and awardScore later set
   * the rus font on the same views.
   */
  void applyFonts()
  {
    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    
    totalScoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(wm, 13));
    timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(wm, 13));
    currentScoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(wm, 13));
    Typeface tf = Typeface.createFromAsset(getAssets(), "free_sans.ttf");
    
    totalScoreView.setTypeface(tf);
    timerText.setTypeface(tf);
    currentScoreView.setTypeface(tf);
    
  }
  
  /**
   * Called when a rewarded ad loads; at the four-video cap the button is left as it is.
   */
  public void enableVideoHint()
  {
    if (videoHintsUsed < 4)
    {
      videoHintButton.setEnabled(true);
      videoHintButton.setBackgroundResource(videoHintBg);
    }
  }
  
}

package com.dralavia.wordmixrussian;

public class Constants {
  public static final String  SHAREABLE_LINK = "https://play.google.com/store/apps/details?id=com.dralavia.wordmixrussian";
  public static final String DB_GAME_NAME="wordmixrussian";

  /**
   * These strings serve as keys. RateDialog reads NEW_THEME_KEY from SharedPreferences, and
   * renaming a key loses whatever was saved under the old name.
   */
  public static final String WRITTEN_DESCRIPTION = "com.dralavia.wordmixrus.writtenDesc";
  public static final String REMOVE_OR_ADD_WORD = "com.dralavia.wordmixrus.removeOrAdd";
  public static final String REASON_OF_REMOVE = "com.dralavia.wordmixrus.removeReason";
  public static final String SUGGEST_TO_ADD = "com.dralavia.wordmixrus.wordToAdd";
  public static final String SUGGEST_TO_REMOVE_WORD = "com.dralavia.wordmixrus.wordToRemove";

  public static final String COINS_COUNT = "com.dralavia.wordmixrus.coinscount";
  public static final String WINS_COUNT = "All_words";

  public static final String FIRST_ADD_URL = "http://www.appmaker.example/android_connect/wordmixrussian.php";

  public static final String REMOVE = "REMOVE";
  public static final String ADD = "ADD";
  public static final String DICTIONARY_CHILD = "com.dralavia.wordmixrus.dictionary.child";
  public static final String DICTIONARY_MAIN = "com.dralavia.wordmixrus.dictionary.main";
  public static final String DICTIONARY_RARE = "com.dralavia.wordmixrus.dictionary.rare";

  public static final int DEFAULT_VARIATION_NUMBER = 0;
  public static final String CURRENT_MAIN_VARIATION_NUMBER = "com.dralavia.wordmixrus.main.variationnumber";
  public static final String CURRENT_CHILD_VARIATION_NUMBER = "com.dralavia.wordmixrus.child.variationnumber";
  public static final String CURRENT_RARE_VARIATION_NUMBER = "com.dralavia.wordmixrus.rare.variationnumber";
  public static final String GUESSED_BIT_MAP = "com.dralavia.wordmixrus.guessed.bit.map";

  public static final String BEST_RESULT = "com.dralavia.wordmixrus.bestresults";
  public static final String FIRST_TIME_PLAYED = "com.dralavia.wordmixrus.firstTimePlayed";
  public static final String CHOOSEN_THEME = "com.dralavia.wordmixrus.theme";

  public static final String ANALYTICS_ID = "UA-XXXXXXXX-X";

  public static final int DEFAULT_COINS_COUNT = 0;
  /**
   * Dialog ids 0 to 6 must stay distinct. The order of declaration here does not follow their
   * numbers.
   */
  public static final int DIALOG_FOR_SHOW_DESCRIPTION_AND_REMOVE = 1;
  public static final int DIALOG_FOR_ADDING_WORD = 0;
  public static final int DIALOG_FOR_DESCRIPTION = 2;
  public static final int DIALOG_FOR_RATE = 3;
  public static final int DIALOG_ARE_YOU_SURE = 4;
  public static final int DIALOG_USE_HINT  = 5;
  public static final int SHOW_RATE_DIALOG  = 6;

  public static final String DOES_NEED_TO_SHOW_DIALOG  ="com.dralavia.wordmixrus.does.need.to.show";

  public static final String CURRENT_VARIATION = "com.dralavia.wordmixrus.currentVariation";

  /**
   * Values are in seconds: 180 is three minutes and 300 is five.
   */
  public static final int DEFAULT_GAME_TIME = 180; //sec
  public static final int EXTENDED_GAME_TIME = 300; //sec
  /**
   * Equals DEFAULT_GAME_TIME, so it is also 180 seconds, and changing the game time changes this
   * too.
   */
  public static final int DEFAULT_REMAINING_TIME = DEFAULT_GAME_TIME; //sec
  public static final String TIME_REMAINING = "com.dralavia.wordmixrus.remaining.time";

  /**
   * This is paired with IS_TIMER_OFF, so a stored false reads as "timer not off".
   */
  public static final boolean DEFAULT_TIMER_STATE = false;  //false - timer is on(default)
  public static final String IS_TIMER_OFF = "com.dralavia.wordmixrus.slected.timer.on.off";
  public static final boolean SHOW = true;
  public static final boolean DONT_SHOW = false;
  public static final String IS_CONTINUE_MODE = "com.dralavia.wordmixrus.is.continue_new";
  public static final String DOES_HINT_USED = "com.dralavia.wordmixrus.does.hint.used";

  /**
   * Not final, so it can be reassigned at run time. FontFitTextView tests for the literal '■'
   * rather than this field, so both must stay the same character.
   */
  public static char HIDDEN_LETTER_OBJECT = '■';


  public static final String THEME_SELECTED = "com.dralavia.wordmixrussian.themeslected";  // 1 - NEW ,0 - old default
  public static final int THEME_NEW = 1;
  public static final int THEME_OLD = 0;
  /**
   * RateDialog reads this boolean with a default of true, so an unset value means the new theme.
   */
  public static final String NEW_THEME_KEY = "com.dralavia.wordmixrus.newthemeselected";  // false - old theme, true - new theme

  public static final int OPEN_HINT_AFTER_GUESSED_PERCENTS = 50;  // in which percent of word guessed to show hint.(to unlock functionality) towards upper border
  public static final String RAND_SEED = "com.dralavia.wordmixrus.rand_seed";
  public static final String SELECTED_CATEGORY = "com.dralavia.wordmixrus.selected.category";  // the category user selected
  public static final String SELECTED_TIMING_MODE = "com.dralavia.wordmixrus.slected.timing";   // number of mintues user selected before setting to game. according to it update remaining time and game time

  public enum DictionaryType{
    CHILD_DICTIONARY,
    MAIN_DICTIONARY,
    EXTENDED_DICTIONARY
  }

  public static final String TIMER_CATEGORY= "com.dralavia.wordmixrus.time.category";   // indicates what timer mode is on and in what category i am currently playing
  /**
   * Not final, unlike the neighbouring constants, so SAME_WORD_TYPED and ALL_OTHERS can be changed
   * at run time.
   */
  public static int SAME_WORD_TYPED = 0; //in the first categories number of word allowed to type the same word twice , after it the new word will change automatically
  public static int ALL_OTHERS = 1; // in all other categories
  public enum TimerType{
    THREE_MINUTES,  // uses to determine Game time (how long time allowed to play)
    FIVE_MINUTES,
    UNLIMITED_TIME
  }
  public static final String TIMER_MINUTES_3= "com.dralavia.wordmixrus.time.three";
  public static final String TIMER_MINUTES_5= "com.dralavia.wordmixrus.time.five";
  public static final String TIMER_MINUTES_UNLIMITED= "com.dralavia.wordmixrus.time.unlimited";

  public static final int VARIATIONS_AVERAGE_NUMBER = 5000;





}

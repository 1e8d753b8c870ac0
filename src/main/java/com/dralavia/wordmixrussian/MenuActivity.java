/*
 * Runs the game's main menu: it sizes and themes the menu views, requests ad consent, loads a
 * Yandex banner when GameConfig.enabled is set, grants a hint when opened from the reward
 * notification, and sends each button to the game, rating, sharing, more games or consent reset.
 * The theme is a boolean in the SETTINGS preferences, turned into the code -1 (old) or -2 (new)
 * for applyTheme in both onCreate and onResume. Until OK in the theme dialog confirms a choice,
 * each creation stores a random theme and reopens that dialog. ScreenUtils.initScreen must precede
 * every scaling call, and each onStart reschedules alarm broadcasts.
 */
package com.dralavia.wordmixrussian;

import screen.ScreenUtils;
import app.support.ConsentController;
import app.support.GameHintStore;
import app.support.RateDialogFragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.Calendar;
import java.util.List;

public class MenuActivity extends Activity{
    private Button playButton;
    private Button rateButton;
    private Button settingsButton;
    private Button shareButton;
    private Button marketButton;
    private Button leaderboardButton;
    /**
     * Same object as this, kept so the anonymous listeners can hand the activity to Intent and
     * AlertDialog.Builder without qualifying this.
     */
    private Activity activity;
    private LinearLayout menuLayout;
    private ImageView logoImage;
    private RelativeLayout mainLayout;
    private BannerAdView adView;
    private FirebaseAnalytics analytics;
    private boolean isAdShown = false;
    private ImageView settingsImage;
    private boolean isFirstLaunch = true;
    /**
     * Name of the preferences file that holds the theme keys and the "rate" counter, always opened
     * with prefsMode (MODE_PRIVATE).
     */
    private static String settingsPrefsName = "SETTINGS";
    private int prefsMode = Activity.MODE_PRIVATE;
    private int pendingCount = 0;
    private boolean isWaitingResult = false;
    private boolean isResumed = false ;

    /**
     * Sends an empty request into adView; it needs the ad unit id and sticky size that onCreate
     * sets first, and onCreate calls it only when GameConfig.enabled is true.
     */
    private void loadBannerAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Settings preferences, reloaded in onCreate, onResume and showThemeDialog; the theme dialog's
     * listeners read and write through this shared field.
     */
    SharedPreferences prefs;
    protected void onPause() {
        super.onPause();
    }


    protected void onResume() {
        super.onResume();
        ScreenUtils.initScreen(getWindowManager());
        Log.i("wmx_resume", "resume called");
        // The consent reset icon is kept only where the consent SDK reports the user as inside the
        // EEA or at an unknown location, and is hidden everywhere else.
        if (!ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
            settingsImage.setVisibility(View.GONE);
        }
        // With ads switched off the banner becomes INVISIBLE rather than GONE, so the height
        // reserved for it in applyLayoutSizes stays in the layout.
        if(!GameConfig.enabled) {
            adView.setVisibility(View.INVISIBLE);
        }
        // Re-reading the theme here picks up the random theme that onCreate stores on first
        // launch: onCreate applies the old default before writing it, and onResume, which runs
        // after onCreate, then applies the stored value to the menu.
        prefs = getSharedPreferences(settingsPrefsName, prefsMode);
        boolean isNewThemeSelected = prefs.getBoolean("com.dralavia.wordmixrus.newthemeselected", false);
        int selectedTheme = -1;
        if(isNewThemeSelected) {
            //Player selected new theme
            selectedTheme = -2;
        } else {
            //Player selected old theme
            selectedTheme = -1;
        }
        applyTheme(selectedTheme);
    }

    /**
     * Sizes the menu through ScreenUtils, so initScreen must already have run. A width/height
     * ratio below 1.5 counts as wide and gives the logo and play button their smaller widths; a
     * 1080x1920 portrait screen has ratio 0.5625 and is treated as wide.
     */
    private void applyLayoutSizes() {
        RelativeLayout.LayoutParams logoImageParams = (RelativeLayout.LayoutParams)logoImage.getLayoutParams();
        RelativeLayout.LayoutParams playButtonParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
        RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        RelativeLayout.LayoutParams adViewParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        LinearLayout.LayoutParams marketButtonParams = (LinearLayout.LayoutParams) marketButton.getLayoutParams();
        LinearLayout.LayoutParams settingsButtonParams = (LinearLayout.LayoutParams) settingsButton.getLayoutParams();
        LinearLayout.LayoutParams leaderbuttonParams = (LinearLayout.LayoutParams) leaderboardButton.getLayoutParams();
        LinearLayout.LayoutParams rateButtonParams = (LinearLayout.LayoutParams) rateButton.getLayoutParams();
        LinearLayout.LayoutParams shareButtonParams = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
        // The float cast keeps the fraction; with integer division 1080/1920 would give 0.
        float screenRelativeSize = (float) ScreenUtils.screenWidth()/ScreenUtils.screenHeight();
        boolean isScreenWide;
        if(screenRelativeSize < 1.5) {
            isScreenWide = true;
        } else {
            isScreenWide = false;
        }
        System.out.println("screenRelativeSize = " + screenRelativeSize);
        System.out.println("isScreenWide = " + isScreenWide);

        //Scale widths and height
        int loosenWidth = ScreenUtils.scaleWidth(60);
        int wideLogoWidth = ScreenUtils.scaleWidth(45);

        int loosenPlayButtonWidth = ScreenUtils.scaleWidth(50);
        int widePlayButtonWidth = ScreenUtils.scaleWidth(35);

        playButtonParams.topMargin = ScreenUtils.scaleHeight(12);

        logoImageParams.width = isScreenWide ? wideLogoWidth : loosenWidth;
        // The logo keeps a 1.09 height-to-width ratio and the play button a 1:2.9 one, so a 378 px
        // button width gives (int)(378/2.9) = 130 px of height.
        logoImageParams.height = (int)(logoImageParams.width*1.09);

        playButtonParams.width = isScreenWide ? widePlayButtonWidth : loosenPlayButtonWidth;
        playButtonParams.height = (int)(playButtonParams.width/2.9f);

        menuLayoutParams.bottomMargin = ScreenUtils.scaleHeight(1.03f);
        menuLayoutParams.width = ScreenUtils.scaleWidth(100);
        menuLayoutParams.height = ScreenUtils.scaleHeight(20);

        adViewParams.height = ScreenUtils.scaleHeight(12);

        // Icon row sizing, with scaleWidth(100) = 1080: horizontalMargin = 24, each slot is 1080/5
        // - 24 = 192, buttonMargin = 192/12 = 16 and each square icon is 192 - 32 = 160, so the
        // five icons with their margins take 5 * 192 = 960 px inside the row's 24 px side margins.
        int horizontalMargin = (ScreenUtils.scaleWidth(100)/45);
        menuLayoutParams.setMargins(horizontalMargin,0,horizontalMargin,0);

        int menuButtonWidth = isScreenWide ? ScreenUtils.scaleWidth(14) : ScreenUtils.scaleWidth(16);
        menuButtonWidth = ScreenUtils.scaleWidth(100)/5 - horizontalMargin;
        int buttonMargin = menuButtonWidth/12;
        menuButtonWidth = menuButtonWidth - 2*buttonMargin;
        // All five icons get one square size and the same side margins, which keeps the row evenly
        // spaced.
        marketButtonParams.height = menuButtonWidth;
        marketButtonParams.width = menuButtonWidth;
        settingsButtonParams.height = menuButtonWidth;
        settingsButtonParams.width = menuButtonWidth;
        leaderbuttonParams.width = menuButtonWidth;
        leaderbuttonParams.height = menuButtonWidth;
        rateButtonParams.width = menuButtonWidth;
        rateButtonParams.height = menuButtonWidth;
        shareButtonParams.height = menuButtonWidth;
        shareButtonParams.width = menuButtonWidth;

        shareButtonParams.setMargins(buttonMargin,0,buttonMargin,0);
        marketButtonParams.setMargins(buttonMargin,0,buttonMargin,0);
        rateButtonParams.setMargins(buttonMargin,0,buttonMargin,0);
        settingsButtonParams.setMargins(buttonMargin,0,buttonMargin,0);
        leaderbuttonParams.setMargins(buttonMargin,0,buttonMargin,0);
    }
    public  void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows a custom toast built from R.layout.toast_layout with the given drawable and text;
     * shortSize picks LENGTH_SHORT and otherwise LENGTH_LONG. The text size comes from
     * ScreenUtils.fontSize, so it scales with the screen like the rest of the menu.
     */
    public void showToast(int image, String text, boolean shortSize) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView textView = (TextView) layout.findViewById(R.id.text);
        ImageView imageView = (ImageView)layout.findViewById(R.id.toast_img);
        imageView.setImageResource(image);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(getWindowManager(), 18));
        textView.setText(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        if(shortSize) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(layout);
        toast.show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById, and initScreen must run before the
        // sticky banner size and applyLayoutSizes, both of which read the screen width.
        setContentView(R.layout.old_theme_menu_activity);
        ScreenUtils.initScreen(getWindowManager());
        activity = this;

        prefs = getSharedPreferences(settingsPrefsName, prefsMode);
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        // Consent is requested before the banner is configured and loaded further down.
        new ConsentController(this).requestConsentInfo();
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        adView = (BannerAdView) findViewById(R.id.menuActivityAdView);
        logoImage = (ImageView) findViewById(R.id.logoImageView);
        playButton = (Button) findViewById(R.id.playbutton);
        marketButton = (Button) findViewById(R.id.marketButton);
        settingsButton = (Button) findViewById(R.id.gameSetttings);
        leaderboardButton = (Button) findViewById(R.id.leaderboard);
        rateButton = (Button) findViewById(R.id.RaitingButton);
        shareButton = (Button) findViewById(R.id.share_button);
        menuLayout = (LinearLayout) findViewById(R.id.menuActivityLinearLayout);
        settingsImage = (ImageView) findViewById(R.id.settings);
        adView.setAdUnitId(getString(R.string.yandex_bannaer_id));
        adView.setAdSize(BannerAdSize.stickySize(this, ScreenUtils.screenWidth()));

        prefs = getSharedPreferences(settingsPrefsName, prefsMode);


        // Applies the stored theme at once and logs which one is active; the key defaults to
        // false, so a player with no saved choice sees the old theme here.
        boolean isNewThemeSelected = prefs.getBoolean("com.dralavia.wordmixrus.newthemeselected", false);
        int selectedTheme = -1;
        if(isNewThemeSelected) {
            //Player selected new theme
            selectedTheme = -2;
            if(analytics!= null) {
                analytics.logEvent("NEW_THEME", null);
            }
        } else {
            //Player selected old theme
            if(analytics!= null) {
                analytics.logEvent("OLD_THEME", null);
            }
            selectedTheme = -1;
        }
        applyTheme(selectedTheme);
        boolean isThemeSelected = prefs.getBoolean("com.dralavia.wordmixrus.themeselected", false);
        // The themeselected flag is set only by OK in the theme dialog, so until then every
        // creation rolls a new random theme and reopens the dialog. Math.round(Math.random())
        // yields 0 or 1 with roughly equal odds: 1 stores the old theme and 0 the new one.
        // showThemeDialog then reads this value to highlight the matching image.
        if(!isThemeSelected) {
            Editor editor  = prefs.edit();
            long index = Math.round(Math.random());
            if(index == 1) {
                editor.putBoolean("com.dralavia.wordmixrus.newthemeselected", false);
            } else {
                editor.putBoolean("com.dralavia.wordmixrus.newthemeselected", true);
            }
            editor.commit();
            showThemeDialog();
        }
        Intent intent = getIntent();
        boolean isFromNotification =
                intent.getBooleanExtra("com.dralavia.wordmixrus.isfromnotification", false);
        // A hint is granted only when at least one whole day has passed since the last reward. The
        // division by 86,400,000 truncates, so a 30-hour gap gives 1 and grants, while a 20-hour
        // gap gives 0 and only logs the gap in seconds. With no stored time the default 0 makes
        // the gap huge, so the first tap grants.
        if (isFromNotification) {
            SharedPreferences scores = getSharedPreferences("Scores", Context.MODE_PRIVATE);
            long lastRewardTime = scores.getLong("com.dralavia.wordmixrus.lastrewardtime", 0);
            long currentTime = System.currentTimeMillis();
            long diffInMilliSeconds = currentTime - lastRewardTime;
            long diffInDays = diffInMilliSeconds / (24 * 60 * 60 * 1000);
            if (diffInDays >= 1) {

                showToast(R.drawable.lampsm, "You have got 1 free hint", false);
                // Removing the extra makes later reads of getIntent() see false, which the log
                // line below prints.
                intent.removeExtra("com.dralavia.wordmixrus.isfromnotification");
                Log.i("Notification : ",
                        "isFromAfter = "
                                + intent.getBooleanExtra(
                                "com.dralavia.wordmixrus.isfromnotification", false));
                GameHintStore store = new GameHintStore(getApplicationContext());
                store.addHints(1);
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if(mNotifyMgr != null) {
                    // Removes the notification with id 11100001, if it is still shown, once its
                    // reward has been claimed.
                    mNotifyMgr.cancel(11100001);
                }
                Editor editor = scores.edit();
                // Stores the grant time, which the one-day check above compares against on the
                // next notification tap.
                editor.putLong("com.dralavia.wordmixrus.lastrewardtime", currentTime);
                editor.apply();
            } else {
                Log.i("Notification : ", "Double Reward " + diffInMilliSeconds / 1000);
            }
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = null;
                boolean isContinue;
                SharedPreferences scores = getSharedPreferences("Scores", Context.MODE_PRIVATE);
                // Both branches start WordMix and differ only in the continue_new flag, which is
                // copied from the Scores preferences into the extra of the same name.
                isContinue = scores.getBoolean("com.dralavia.wordmixrus.is.continue_new",false);
                Log.i("ON_RESUME", isContinue+"");
                if(isContinue) {
                    intent = new Intent(MenuActivity.this, WordMix.class);
                    isContinue = true;
                } else {
                    intent = new Intent(MenuActivity.this, WordMix.class);
                    isContinue = false;
                }
                intent.putExtra("com.dralavia.wordmixrus.is.continue_new",isContinue);
                MenuActivity.this.startActivity(intent);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rateApp();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens WordMix with needToShowSettingsDialog set, started for a result under
                // GameConfig.requestCode.
                Intent i = new Intent(activity, WordMix.class);
                i.putExtra("com.dralavia.wordmixrus.needToShowSettingsDialog", true);
                startActivityForResult(i, GameConfig.requestCode);                Log.i("wmx_dialog_main", "showing");
            }
        });

        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


            }
        });

        marketButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new com.dralavia.wordmixrussian.self_promotion.MoreGamesDialog().show(getFragmentManager(), "moreGames");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                // Shares Constants.SHAREABLE_LINK as plain text through the system chooser, then
                // logs SHARE_PRESSED.
                i.putExtra(Intent.EXTRA_TEXT,Constants.SHAREABLE_LINK);
                i.setType("text/plain");
                startActivity(Intent.createChooser(i,"Choose App to Share the game"));
                analytics.logEvent("SHARE_PRESSED", null);
            }
        });
        // The banner loads only when ads are enabled; in the other case onResume also makes the
        // view invisible.
        if(GameConfig.enabled) {
            loadBannerAd();
        } else {
            Log.i("wmx","REMOVE ADS IS ACTIVE");
        }

        // Writes the computed sizes into the inflated views' layout params; it runs once per
        // creation, not on resume.
        applyLayoutSizes();
        // The listener only logs load, failure and click; the remaining callbacks are left empty.
        adView.setBannerAdEventListener(new BannerAdEventListener() {

            @Override
            public void onAdLoaded() {
                Log.i("Adinfo", "Banner Ad loaded");
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                Log.i("Adinfo", "Banner Ad failed to load");
            }

            @Override
            public void onAdClicked() {
                Log.i("Adinfo", "Banner Ad clicked");
            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(ImpressionData impressionData) {

            }
        });
        // Consent reset dialog: the positive button passes this activity to
        // ConsentController.resetConsent, and the negative button only dismisses.
        settingsImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.dialog_message).setTitle(R.string.dialog_title);
                builder.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ConsentController.resetConsent(MenuActivity.this);
                    }
                });
                builder.setNegativeButton(R.string.canceleng, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Shows RateDialogFragment through the platform fragment manager under the tag rateDialog.
     */
    private void rateApp()
    {
        RateDialogFragment rateDialogFragment = new RateDialogFragment();
        rateDialogFragment.show(getFragmentManager(), "rateDialog");
    }

    /**
     * Builds the theme chooser as a transparent, titleless dialog sized from the screen. Back can
     * cancel it without confirming, but touches outside cannot; only OK marks the choice as final.
     * Both image buttons apply their theme to the menu behind at once and save it, so the menu
     * follows the highlighted image.
     */
    private void showThemeDialog() {
        final Dialog finalDialog = new Dialog(this, android.R.style.Theme_Dialog);
        finalDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature has to precede setContentView, which is why the title is removed
        // before the layout is set.
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setCancelable(true);
        finalDialog.setContentView(R.layout.dialog_select_theme);
        finalDialog.setCanceledOnTouchOutside(false);
        final ImageView oldThemeButton = (ImageView) finalDialog.findViewById(R.id.old_image_theme_button);
        final ImageView newThemeButton = (ImageView) finalDialog.findViewById(R.id.new_image_theme_button);
        final LinearLayout themeImagesLayout = (LinearLayout) finalDialog.findViewById(R.id.theme_images_layout);
        final LinearLayout buttonsLayout= (LinearLayout) finalDialog.findViewById(R.id.buttons_layout);
        final TextView examinedWord = (TextView) finalDialog.findViewById(R.id.examined_word);
        final TextView dialogText = (TextView)finalDialog.findViewById(R.id.dialog_text);
        final LinearLayout dialogImageLayout = (LinearLayout) finalDialog.findViewById(R.id.dialog_image_layout);
        final Button okButton = (Button) finalDialog.findViewById(R.id.theme_select_btnok);
        final LinearLayout dialogBody = (LinearLayout)finalDialog.findViewById(R.id.dialog_body);
        LinearLayout.LayoutParams examinedWordParams = (LinearLayout.LayoutParams) examinedWord.getLayoutParams();
        LinearLayout.LayoutParams imagesLayoutParams = (LinearLayout.LayoutParams) themeImagesLayout.getLayoutParams();
        LinearLayout.LayoutParams buttonsLayoutParams = (LinearLayout.LayoutParams) buttonsLayout.getLayoutParams();
        LinearLayout.LayoutParams dialogImageLayoutParams = (LinearLayout.LayoutParams)dialogImageLayout.getLayoutParams();
        LinearLayout.LayoutParams oldThemeButtonParams = (LinearLayout.LayoutParams) oldThemeButton.getLayoutParams();
        LinearLayout.LayoutParams newThemeButtonParams = (LinearLayout.LayoutParams) newThemeButton.getLayoutParams();
        LinearLayout.LayoutParams okButtonParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        float screenRelativeSize = (float) ScreenUtils.screenWidth() / ScreenUtils.screenHeight();
        final boolean isScreenWide;
        // Uses the same 1.5 ratio test as applyLayoutSizes; wide screens get a dialog width of
        // scaleWidth(70) instead of scaleWidth(90).
        if(screenRelativeSize < 1.5f) {
            isScreenWide = true;
        } else {
            isScreenWide = false;
        }
        LinearLayout mainDialogLayout = (LinearLayout) finalDialog.findViewById(R.id.dialoglayout);
        ViewGroup.LayoutParams mainLayoutParametres = mainDialogLayout.getLayoutParams();
        FrameLayout.LayoutParams MainParams = (FrameLayout.LayoutParams) mainLayoutParametres;
        // The dialog height is scaleHeight(50), and its four rows take 10, 20, 45 and 25 percent
        // of it, which adds up to the whole height.
        int mainDialogHeight = ScreenUtils.scaleHeight(50);
        int mainDialogWidth = ScreenUtils.scaleWidth(isScreenWide ? 70 : 90);
        MainParams.height = mainDialogHeight;
        MainParams.width = mainDialogWidth;
        mainDialogLayout.setLayoutParams(MainParams);
        examinedWordParams.height = ScreenUtils.percentOf(mainDialogHeight, 10);
        dialogImageLayoutParams.height = ScreenUtils.percentOf(mainDialogHeight, 20);
        imagesLayoutParams.height = ScreenUtils.percentOf(mainDialogHeight, 45);
        buttonsLayoutParams.height = ScreenUtils.percentOf(mainDialogHeight, 25);
        float textSize = ScreenUtils.fontSize(
                (WindowManager) getSystemService(Context.WINDOW_SERVICE), 18);
        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        int oldThemeWidth = 0;
        int newThemeWidth = 0;
        int imageMargin = ScreenUtils.scaleWidth(2);
        // Theme images are squares that must fit both the row height and half the dialog width.
        // With a 756 px dialog and a 432 px row, 432 > 378, so each side is 378 minus two margins
        // (378 - 42 = 336 for 21 px margins); otherwise the row height minus the two margins is
        // used.
        if(imagesLayoutParams.height > mainDialogWidth/2) {
            oldThemeWidth = mainDialogWidth/2 - imageMargin*2;
            newThemeWidth = mainDialogWidth/2 - imageMargin*2;
            oldThemeButtonParams.width =  oldThemeWidth;
            newThemeButtonParams.width =  newThemeWidth;
        } else {
            oldThemeWidth = imagesLayoutParams.height  - imageMargin*2;
            newThemeWidth = imagesLayoutParams.height - imageMargin*2;
            oldThemeButtonParams.width =  oldThemeWidth;
            newThemeButtonParams.width =  newThemeWidth;
        }
        oldThemeButtonParams.height = oldThemeWidth;
        newThemeButtonParams.height = newThemeWidth;
        oldThemeButtonParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
        newThemeButtonParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
        // The OK height is derived from half the dialog width: 756/2 = 378 gives (int)(378/3.7) =
        // 102 px.
        buttonsLayoutParams.weight = mainDialogWidth/2;
        okButtonParams.height = (int)(buttonsLayoutParams.weight/3.7f);

        prefs = getSharedPreferences(settingsPrefsName, prefsMode);
        // Highlights whichever theme is stored, including the random one that onCreate has just
        // written.
        boolean newThemeSelected = prefs.getBoolean("com.dralavia.wordmixrus.newthemeselected", false);
        if(newThemeSelected) {
            newThemeButton.setImageResource(R.drawable.new_theme_selected);
            oldThemeButton.setImageResource(R.drawable.old_theme);
        } else {
            oldThemeButton.setImageResource(R.drawable.old_theme_selected);
            newThemeButton.setImageResource(R.drawable.new_theme);
        }

        oldThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the old theme to the menu right away, swaps the highlight, saves false
                // to newthemeselected and restyles the dialog with the old backgrounds and white
                // text; the new-theme listener below mirrors this with -2, true and black text.
                applyTheme(-1);
                oldThemeButton.setImageResource(R.drawable.old_theme_selected);
                newThemeButton.setImageResource(R.drawable.new_theme);
                Editor editor = prefs.edit();
                editor.putBoolean("com.dralavia.wordmixrus.newthemeselected", false);
                editor.commit();
                dialogBody.setBackgroundResource(R.drawable.old_dialog_back);
                examinedWord.setBackgroundResource(R.drawable.old_dialog_top90);
                okButton.setBackgroundResource(R.drawable.old_buttons_ok);
                dialogText.setTextColor(Color.WHITE);
            }
        });

        newThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme(-2);
                newThemeButton.setImageResource(R.drawable.new_theme_selected);
                oldThemeButton.setImageResource(R.drawable.old_theme);
                Editor editor = prefs.edit();
                editor.putBoolean("com.dralavia.wordmixrus.newthemeselected", true);
                editor.commit();
                dialogBody.setBackgroundResource(R.drawable.new_dialog_90);
                examinedWord.setBackgroundResource(R.drawable.new_dialog_top);
                okButton.setBackgroundResource(R.drawable.new_buttons_ok);
                dialogText.setTextColor(Color.BLACK);
            }
        });

         okButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The "rate" count is only logged; what matters is themeselected = true, which
                 // stops onCreate from reopening this dialog and re-rolling the theme.
                 int wmxGamesPlayed = prefs.getInt("rate",0);
                 Log.i("wmxGamesPlayed",wmxGamesPlayed+" ");

                 Editor editor = prefs.edit();
                 editor.putBoolean("com.dralavia.wordmixrus.themeselected",true);
                 editor.commit();
                 finalDialog.dismiss();
             }
         });

        finalDialog.show();
    }

    /**
     * Maps a theme code to background drawables for the menu views: -1 selects the old set, and
     * any other value, including -2, falls through to the default new set.
     */
    private void applyTheme(int selectedTheme) {
        switch (selectedTheme) {
            case -1 :
                //Old Theme
                mainLayout.setBackgroundResource(R.drawable.backgroundold);
                logoImage.setBackgroundResource(R.drawable.old_topimg3);
                playButton.setBackgroundResource(R.drawable.old_buttons_play);
                shareButton.setBackgroundResource(R.drawable.old_buttons_share);
                marketButton.setBackgroundResource(R.drawable.old_buttons_market);
                rateButton.setBackgroundResource(R.drawable.old_buttons_rate_menu);
                settingsButton.setBackgroundResource(R.drawable.old_buttons_menu_settings);
                leaderboardButton.setBackgroundResource(R.drawable.old_buttons_leaderboard_menu);
                break;
            default :
                //New Theme
                mainLayout.setBackgroundResource(R.drawable.new_main_menu_bg);
                logoImage.setBackgroundResource(R.drawable.new_main_menu_logo);
                playButton.setBackgroundResource(R.drawable.new_buttons_play);
                shareButton.setBackgroundResource(R.drawable.new_buttons_share);
                marketButton.setBackgroundResource(R.drawable.new_buttons_market);
                rateButton.setBackgroundResource(R.drawable.new_buttons_rate_menu);
                settingsButton.setBackgroundResource(R.drawable.new_buttons_menu_settings);
                leaderboardButton.setBackgroundResource(R.drawable.new_buttons_leaderboard_menu);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start rebuilds the broadcast intent for this action and reschedules the alarms,
        // which moves them forward in time.
        Intent intent = new Intent("com.dralavia.wordmixspanish.notification");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        scheduleReceivers(this, intent);
    }

    /**
     * Turns the implicit broadcast into one explicit intent per matching receiver and sets an
     * exact RTC_WAKEUP alarm for each. The time is two days from now with the hour set to 19 and
     * the minutes kept, so a start at 10:25 on a Monday fires at 19:25 on Wednesday. The same
     * request code with FLAG_UPDATE_CURRENT means each call replaces that receiver's earlier alarm
     * instead of adding another. With no matching receivers nothing is set, and a missing
     * AlarmManager returns early.
     */
    private static void scheduleReceivers(Context context, Intent intent) {
        List<ResolveInfo> receiverTypes = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        for (ResolveInfo receiverType : receiverTypes) {
            Intent receiverIntent = new Intent(intent);
            // The explicit component, taken from each resolved receiver's package and class name,
            // delivers the broadcast straight to that receiver.
            receiverIntent.setComponent(new ComponentName(
                    receiverType.activityInfo.applicationInfo.packageName,
                    receiverType.activityInfo.name));

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH,2);
            calendar.set(Calendar.HOUR_OF_DAY,19);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, receiverIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            long time = calendar.getTimeInMillis();
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);

        }
    }
}

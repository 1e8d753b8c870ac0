/*
 * Shows a full-screen translucent dialog that asks the user to rate the app. onCreateDialog
 * inflates the layout and reads the theme flag from the "SETTINGS" preferences. It then wires the
 * rate, not-now and close buttons and finally calls adjust. adjust sizes every view relative to
 * the screen and applies the old-theme drawables when needed. The rate button opens the store
 * listing, records IS_RATE in a separate preferences file and dismisses the dialog. The other two
 * buttons only dismiss.
 */
package com.dralavia.wordmixrussian;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import screen.ScreenUtils;

public class RateDialog extends DialogFragment {
  private Button notNowButton;
  private Button rateButton;
  private ImageButton mCloseButton;

  private Dialog mDialog;

  public static final String BOLD_FONT = "fonts/theboldfont.ttf";
  /**
   * Set in onCreateDialog before adjust runs, because adjust reads it to choose drawables.
   */
  int SELECTED_THEME;

  private static String MY_PREFS = "SETTINGS";
  SharedPreferences pref;
  private int mode = 0;


  public static final String PREF_NAME = "com.dralavia.connections.pref.for.dialogs";
  public static final String IS_RATE = "is rate";


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); // Full screen dialog
    mDialog.setContentView(R.layout.rate_dialog_layout);

    rateButton = (Button) mDialog.findViewById(R.id.rateButton);

    pref = getActivity().getSharedPreferences(MY_PREFS, mode);
    // A missing key defaults to true, so users who never chose a theme get THEME_NEW.
    boolean isNewThemeSelected = pref.getBoolean(Constants.NEW_THEME_KEY, true);
    if(isNewThemeSelected){
      SELECTED_THEME = Constants.THEME_NEW;
    }else{
      SELECTED_THEME = Constants.THEME_OLD;
    }

    rateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // The two branches differ only in the last flag: NEW_DOCUMENT from Lollipop on,
        // CLEAR_WHEN_TASK_RESET before it. NO_HISTORY keeps the store screen out of the back
        // stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
              Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
          goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
              Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        try {
          startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }

        // write in shared prefs that user clicked rate into my google play
        SharedPreferences pref = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Written to PREF_NAME, not MY_PREFS, once the store has been launched, before dismissing.
        SharedPreferences.Editor editor =pref.edit();
        editor.putBoolean(IS_RATE, true);
        editor.apply();

        // dismiss the dialog
        dismiss();
      }
    });

    notNowButton = (Button) mDialog.findViewById(R.id.notNowButton);
    notNowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // dismiss the dialog
        dismiss();
      }
    });

    mCloseButton = (ImageButton) mDialog.findViewById(R.id.closeButton);
    mCloseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // Must run after all three buttons are found and SELECTED_THEME is set, since adjust reads
    // their layout params and the theme.
    adjust();

    return mDialog;
  }

  /**
   * Derives every size from two base values: height, from scaleHeight(50), and width, from
   * scaleWidth(90) or 70 on squarer screens. The views found here must exist in rate_dialog_layout
   * with the parent layout types these casts assume.
   */
  private void adjust() {
    int w = ScreenUtils.screenWidth();
    int h = ScreenUtils.screenHeight();
    // A height-to-width ratio below 1.5 means a squarer screen; for example 1200x1600 gives 1.33
    // and switches to the narrower width.
    boolean customLayout = ((float) h / w) < 1.5f;

    final int height = ScreenUtils.scaleHeight(50);
    int width = ScreenUtils.scaleWidth(90f);

    if (customLayout) {
      width = ScreenUtils.scaleWidth(70f);
    }

    RelativeLayout mainLayout = (RelativeLayout) mDialog.findViewById(R.id.rateDialog);
    RelativeLayout.LayoutParams mainParam = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
    mainParam.height = height;
    mainParam.width = width;

    LinearLayout buttonsLayout = (LinearLayout) mDialog.findViewById(R.id.buttonsLayout);
    RelativeLayout.LayoutParams paramsForButtonslayout = (RelativeLayout.LayoutParams) buttonsLayout.getLayoutParams();
    LinearLayout.LayoutParams paramsForrateButton = (LinearLayout.LayoutParams) rateButton.getLayoutParams();
    LinearLayout.LayoutParams paramsFornotNowButtonButton = (LinearLayout.LayoutParams) notNowButton.getLayoutParams();

    // The button row is one sixth of the dialog width, for example 150 for a width of 900.
    paramsForButtonslayout.height = width / 6;

    WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    TextView tView = (TextView) mDialog.findViewById(R.id.textView);
    tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(windowManager, 30));
    RelativeLayout.LayoutParams paramsForYouLoserTextView = (RelativeLayout.LayoutParams) tView.getLayoutParams();
    paramsForYouLoserTextView.topMargin = (int) (height * 0.05);

    TextView dialogText = (TextView) mDialog.findViewById(R.id.dialogText);
    RelativeLayout.LayoutParams descriptionTextViewParams = (RelativeLayout.LayoutParams) dialogText.getLayoutParams();
    descriptionTextViewParams.topMargin = (int) (height * 0.05);
    descriptionTextViewParams.width = (int) (width * 0.9);
    dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(windowManager, 18));

    int sizeOfCloseButton = ScreenUtils.scaleWidth(8);       // calculated as 8 % of width

    RelativeLayout.LayoutParams paramsForcloseButton = (RelativeLayout.LayoutParams) mCloseButton.getLayoutParams();
    paramsForcloseButton.height = sizeOfCloseButton;
    paramsForcloseButton.width = sizeOfCloseButton;
    // The margins are the dialog height and width less half the button size; for example, width
    // 900 and a button of 80 give a left margin of 860.
    paramsForcloseButton.bottomMargin = height - (sizeOfCloseButton / 2);
    paramsForcloseButton.leftMargin = width - (sizeOfCloseButton /2);

    ImageView stars = (ImageView) mDialog.findViewById(R.id.stars);
    RelativeLayout.LayoutParams paramsForStars = (RelativeLayout.LayoutParams) stars.getLayoutParams();
    paramsForStars.width = (int) (width * 0.5);
    // The stars take half the dialog width with a 6:1 aspect, so width 900 gives 450 by 75.
    paramsForStars.height = paramsForStars.width / 6;
    paramsForStars.topMargin = (int) (height * 0.05);

    // Each button is half the dialog width, its side margin a tenth of that, and its bottom margin
    // half again. With integer division, 900 gives 450, 45 and 22.
    paramsForrateButton.width = paramsFornotNowButtonButton.width = width / 2;
    int divider = 10;
    int margin = paramsForrateButton.width / divider;
    int buttonBottomMargin = margin / 2;
    paramsForrateButton.setMargins(margin, 0, margin, buttonBottomMargin);
    paramsFornotNowButtonButton.setMargins(margin, 0, margin, buttonBottomMargin);

    // Only the old theme swaps the drawables and hides the close button; the new theme keeps the
    // layout's own backgrounds.
    if(SELECTED_THEME == Constants.THEME_OLD){
      mainLayout.setBackgroundResource(R.drawable.old_dialog_back_withtop);
      stars.setBackgroundResource(R.drawable.old_rate_stars);
      rateButton.setBackgroundResource(R.drawable.old_buttons_rate_dialog);
      notNowButton.setBackgroundResource(R.drawable.old_buttons_cancel);
      mCloseButton.setVisibility(View.GONE);
    }
  }


}

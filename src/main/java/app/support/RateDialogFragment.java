/*
 * Shows a full-screen translucent dialog that asks the user to rate the app, with rate, not-now
 * and close buttons. onCreateDialog sets the content view, wires the buttons, then calls
 * applyLayout. applyLayout picks a theme from a stored flag through applyTheme and sizes the views
 * from the screen size. applyTheme writes colors and drawables into static fields that applyLayout
 * reads straight after, so the most recently applied theme is shared by every instance. Pressing
 * rate opens the app's store page, records that the user rated, and dismisses the dialog.
 */
package app.support;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.wordmixrussian.R;

import screen.ScreenUtils;

public class RateDialogFragment extends DialogFragment{
	private Dialog dialog;
	private Button rateButton;
	private Button notNowButton;
	private ImageButton closeButton;
	private static String PREFS_NAME = "SETTINGS";
	private static int textColor;
	private static int rateButtonBackground;
	private static int cancelButtonBackground;
	
	private static int dialogBackground;
	private static int dialogTopBackground;

	SharedPreferences prefs;
	/**
	 * 0 is the value of Context.MODE_PRIVATE.
	 */
	private int mode = 0;
		
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog =  new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The content view must be set before any findViewById call below, or those lookups return
		// null.
		dialog.setContentView(R.layout.rate_dialog_layout);

		//rateButton
		rateButton = (Button) dialog.findViewById(R.id.rateButton);
		prefs = getActivity().getSharedPreferences(PREFS_NAME, mode);
		rateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the store link from the running package name, so it always points at this
				// app.
				Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | 
		                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
		                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
				    startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
				    // Used when no installed app handles the market: scheme; it opens the same
				    // listing as a web page.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
				}
				
				 // The rated flag goes into a different prefs file from PREFS_NAME. apply() writes
				 // it in the background.
				 SharedPreferences preferences = getActivity().getSharedPreferences("com.dralavia.connections.pref.for.dialogs", Context.MODE_PRIVATE);
			        SharedPreferences.Editor editor = preferences.edit();
			        editor.putBoolean("is rate", true);
			        editor.apply();
				
				dismiss();
				
			}
		});
		//cancel
		notNowButton = (Button) dialog.findViewById(R.id.notNowButton);
		notNowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//close
		closeButton = (ImageButton) dialog.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// This must run after rateButton and notNowButton are assigned, because applyLayout reads
		// their layout params.
		applyLayout();	

        return dialog;
    }
	
	private void applyLayout(){
		prefs = getActivity().getSharedPreferences(PREFS_NAME, mode);
		// A stored true selects theme -2, the new look; false or a missing key selects -1, the old
		// look.
		applyTheme(prefs
				.getBoolean("com.dralavia.wordmixrus.newthemeselected", false) ? -2
				: -1);

		// The float cast avoids integer division. A 1280x800 screen gives 1.6, which is not
		// normal, so scaleWidth(90f) is used; a 1024x768 screen gives 1.33, so scaleWidth(70f) is
		// used.
		boolean normalScreen = (float)ScreenUtils.screenHeight() / ScreenUtils.screenWidth() < 1.5f;
		int distance = ScreenUtils.scaleHeight(50f);
		int distanceW = normalScreen ? ScreenUtils.scaleWidth(70f) : ScreenUtils.scaleWidth(90f);
		
		TextView textView = (TextView) dialog.findViewById(R.id.textView);
		// Theme -1 sets dialogTopBackground to 0, so the old theme's title has no background.
		textView.setBackgroundResource(dialogTopBackground);

		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.rateDialog);

		LinearLayout buttonsLayout = (LinearLayout) dialog.findViewById(R.id.buttonsLayout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		// The dialog body's size is set by editing its existing layout params in place.
		params.height = distance;
		params.width = distanceW;

		RelativeLayout.LayoutParams buttonsLayoutParams = (RelativeLayout.LayoutParams) buttonsLayout
				.getLayoutParams();
		LinearLayout.LayoutParams rateBtnParams = (LinearLayout.LayoutParams) rateButton
				.getLayoutParams();
		LinearLayout.LayoutParams notNowBtnParams = (LinearLayout.LayoutParams) notNowButton
				.getLayoutParams();
		RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();

		// Example: distanceW 600 gives a buttons row 100 high, and distance 800 gives a title 100
		// high.
		buttonsLayoutParams.height = (distanceW / 6);
		textViewLayoutParams.height = distance / 8;

		WindowManager windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(
				windowManager, 30));

		RelativeLayout.LayoutParams textViewTMParam = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();

		// Truncated to int: with distance 800 the margin is 40.
		textViewTMParam.topMargin = (int) (distance * 0.05);
		final TextView dialogText = (TextView) dialog.findViewById(R.id.dialogText);
		RelativeLayout.LayoutParams dialogTextTMParam = (RelativeLayout.LayoutParams) dialogText
				.getLayoutParams();
		dialogTextTMParam.topMargin = (int) (distance * 0.05);
		dialogTextTMParam.width = (int) (distanceW * 0.9);
		
		dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.fontSize(
				windowManager, 18));
		
		
		//closeButton
		int closeButtonSize = ScreenUtils.scaleWidth(8f);
		// Each button takes half the dialog width. With distanceW 600 each is 300 wide, with side
		// margins of 37 and a bottom margin of 18 from integer division.
		notNowBtnParams.width = distanceW / 2;

		rateBtnParams.width = distanceW / 2;
		rateBtnParams.setMargins((notNowBtnParams.width/8), 0, (notNowBtnParams.width/8), notNowBtnParams.width/16);
		notNowBtnParams.setMargins((notNowBtnParams.width/8), 0, (notNowBtnParams.width/8), notNowBtnParams.width/16);
		
		RelativeLayout.LayoutParams cbParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		cbParams.height = closeButtonSize;
		cbParams.width = closeButtonSize;
		// Offsets the close button by half its own size from the dialog's height and width.
		cbParams.bottomMargin = distance - closeButtonSize/2;
		cbParams.leftMargin = distanceW - closeButtonSize / 2;
		ImageView starItem = (ImageView) dialog.findViewById(R.id.stars);
		RelativeLayout.LayoutParams starLayoutParams = (RelativeLayout.LayoutParams) starItem.getLayoutParams();
		starLayoutParams.width = (int) (distanceW*0.6);
		// Keeps the stars image at a 6:1 ratio: a width of 360 gives a height of 60.
		starLayoutParams.height = starLayoutParams.width / 6;
		starLayoutParams.topMargin = (int)(distance*0.05);
		layout.setBackgroundResource(dialogBackground);
		starItem.setBackgroundResource(R.drawable.rate_stars);
		rateButton.setBackgroundResource(rateButtonBackground);
		notNowButton.setBackgroundResource(cancelButtonBackground);
		// The close button is sized above but then hidden.
		closeButton.setVisibility(Button.GONE);
		dialogText.setTextColor(textColor);

	}
	
	/**
	 * Any value other than -2 selects the old theme; the results go into static fields read by
	 * applyLayout.
	 */
	public void applyTheme(int theme){

		if (theme == -2) {
			textColor = Color.BLACK;
			
			rateButtonBackground = R.drawable.new_buttons_rate_dialog;
			cancelButtonBackground = R.drawable.new_buttons_cancel;
			
			dialogBackground= R.drawable.new_dialog_body;
			dialogTopBackground = R.drawable.new_dialog_top;
			
		} else {
			textColor = Color.WHITE;
			
			rateButtonBackground = R.drawable.old_buttons_rate_dialog;
			cancelButtonBackground = R.drawable.old_buttons_cancel;
			
	
			dialogBackground= R.drawable.dialog_back;
			dialogTopBackground = 0;
		}
	}
	}

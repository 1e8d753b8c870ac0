/*
 * Sends one word, together with a letters value and the stored best score, to a remote server as
 * an addition request, from a portrait-locked screen. onCreate checks connectivity and either
 * finishes with a toast or starts SmallWordSendTask. The task always returns null; it reports
 * success through the wordSent field, which the UI-thread callback reads to pick a success or
 * failure toast before closing the activity. When the server answers but not with success 1, the
 * worker also shows a failure toast and dismisses the dialog itself.
 */
package com.dralavia.wordmixrussian;

import app.support.JsonHttpClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendWordsSmall extends Activity {

	Activity activity;
	private ProgressDialog progressDialog;
	private String wordText = "";
	/**
	 * Set to true only in doInBackground when the reply's success is 1; showResult reads it in
	 * place of the task's return value.
	 */
	private boolean wordSent = false;
	private static String PREFS_NAME = "SETTINGS";
	private int prefMode = 0;
	SharedPreferences preferences;
	JsonHttpClient jsonClient = new JsonHttpClient();
	/**
	 * Fixed endpoint that every request from this class posts to.
	 */
	private static String WORDS_URL = ("http://words.example/android_connect/english_words_small.php");

	static String getPrefsName() {
		return PREFS_NAME;
	}

	/**
	 * Same order as the other send screen: Wi-Fi, then mobile, then the active network, returning
	 * true at the first connected one and false if none is.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			return true;
		}
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.isConnected()) {
			return true;
		}
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the Toast from the activity field's application context, so onCreate must set that
	 * field before any call.
	 */
	public void showToast(int icon, String message, boolean shortLength) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text);
		ImageView img = (ImageView) layout.findViewById(R.id.toast_img);
		img.setImageResource(icon);
		text.setText(message);
		text.setTextSize(16);
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		if (shortLength) {
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.add_product);
		// Locks this screen to portrait before the network check and the task start.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		if (!isNetworkAvailable()) {
			showToast(R.drawable.sad_smile, getString(R.string.no_internet), false);
			activity.finish();
		} else {
			new SmallWordSendTask().execute();
		}
	}

	/**
	 * Its String result is always null; the outcome travels through wordSent.
	 */
	class SmallWordSendTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			preferences = getSharedPreferences(PREFS_NAME, prefMode);
			preferences.edit();
			Intent intent = getIntent();
			wordText = intent.getStringExtra("WORD_TO_SEND");
			params.add(new BasicNameValuePair("word", wordText));//word
			// Comment is the LETTERS extra, a dash, then BestPercents from SETTINGS (default 0).
			// For example, "5" with 60 gives "5-60".
			params.add(new BasicNameValuePair("comment", intent.getStringExtra("LETTERS") + "-" + preferences.getInt("BestPercents", 0)));//letters level
			JSONObject json = null;
			try {
				json = jsonClient.sendRequest(WORDS_URL, "POST", params);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// A null reply leaves wordSent false, so showResult shows the failure toast.
			if (json == null) {
				return null;
			}
			Log.d("Create Response", json.toString());
			try {
				int success = json.getInt("success");
				if (success == 1) {
					wordSent = true;
					return null;
				} else {
					// toasts need the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(R.drawable.sad_smile, getString(R.string.could_not_send), false);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			// Reached only when success is not 1. The dialog is dismissed from the worker thread
			// here, and if that throws the activity is finished.
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				activity.finish();
			}
			return null;
		}

		/**
		 * Ignores its argument and branches on wordSent. On success the same long toast is shown
		 * twice; on failure one short toast is shown.
		 */
		protected void showResult(String bookSent) {
			if (wordSent) {
				showToast(R.drawable.check, getString(R.string.the_word) + " '" + wordText + "' " + getString(R.string.was_sent_for_add), false);
				showToast(R.drawable.check, getString(R.string.the_word) + " '" + wordText + "' " + getString(R.string.was_sent_for_add), false);
			}else {
				showToast(R.drawable.sad_smile, getString(R.string.could_not_send), true);
			}
			// After the failure path above has nulled progressDialog, this dismiss throws and the
			// catch still finishes the activity.
			try {
				progressDialog.dismiss();
				progressDialog = null;
				activity.finish();
				
			} catch (Exception e) {
				activity.finish();
			}
		}

		/**
		 * Declared after doInBackground but runs before it, on the UI thread, so the dialog exists
		 * when the worker starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SendWordsSmall.this);
			if (progressDialog != null) {
				progressDialog.setMessage(getString(R.string.send_to_moderation));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.show();
			} else {
				showToast(R.drawable.sad_smile, getString(R.string.could_not_send), false);
			}
		}

		@Override
		protected void onPostExecute(String bookSent) {
			showResult(bookSent);
		}
	}
}

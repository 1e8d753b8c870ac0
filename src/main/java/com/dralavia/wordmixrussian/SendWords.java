/*
 * Submits one word to a remote server for moderation, as either an addition or a removal request,
 * and reports the outcome. onCreate first checks connectivity: when offline it shows a toast and
 * finishes, otherwise it starts WordSendTask. The task shows a progress dialog, builds POST fields
 * from Intent extras on a worker thread and maps the JSON reply to true or false. The UI-thread
 * callback builds its toast from the word and message fields the worker stored, then dismisses the
 * dialog and closes the activity.
 */
package com.dralavia.wordmixrussian;

import app.support.JsonHttpClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SendWords extends Activity {

	Activity activity;
	private ProgressDialog progressDialog;
	private String pendingText = "";
	private boolean pendingFlag = false;
	private static String PREFS_NAME = "SETTINGS";
	private String description;
	private String wordToSend;
	private int prefMode = 0;
	private String resultMessage = "";
	SharedPreferences preferences;
	 JsonHttpClient jsonClient = new JsonHttpClient();
	/**
	 * Fixed endpoint for every request from this class; doInBackground copies it into
	 * dictionaryUrl before posting.
	 */
	private static String CATEGORY_URL = ("http://words.example/android_connect/first_category_russian.php");
	private static String dictionaryUrl = "";

	static String getPrefsName() {
		return PREFS_NAME;
	}

	/**
	 * Checks Wi-Fi, then mobile, then the active network, and returns true at the first connected
	 * one. A null NetworkInfo for a type the device lacks is skipped, so the method returns false
	 * only when none of the three is connected.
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
	 * Inflates the custom toast layout with the given icon and message at 16sp, centred
	 * vertically. shortLength picks LENGTH_SHORT, otherwise LENGTH_LONG. The Toast is built from
	 * the activity field's application context, so that field must be set before any call.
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
		// Must come before the showToast calls below, which read this field.
		activity = this;
		if (!isNetworkAvailable()) {
			showToast(R.drawable.sad_smile, getString(R.string.no_internet), false);
			activity.finish();
		} else {
			try {
				// Loads the AsyncTask class on the main thread before the task below is
				// constructed.
				Class.forName("android.os.AsyncTask");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				finish();
			}
			new WordSendTask().execute();
		}
	}

	/**
	 * Takes no execute arguments; all input comes from the launching Intent. onPreExecute and
	 * onPostExecute run on the UI thread, and doInBackground runs on a worker thread between them.
	 */
	class WordSendTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SendWords.this);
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
		protected Boolean doInBackground(String... args) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences settings = getSharedPreferences("Scores", Context.MODE_PRIVATE);
			preferences = getSharedPreferences(PREFS_NAME, prefMode);
			preferences.edit();
			Intent intent = getIntent();
			settings.getString("com.dralavia.wordmixrus.dictionary.type", String.valueOf(GameConfig.DictionaryType.MAIN_DICTIONARY));
			// dictionaryUrl is static, so it is shared by every instance of this activity; it is
			// assigned CATEGORY_URL on each run.
			dictionaryUrl = CATEGORY_URL;
			Log.i("DicType", dictionaryUrl);
			// REMOVE request: the comment field joins the reason, the written text and the stored
			// best score. For example, reason "rude", text "x" and BestPercents 80 give "rude-x
			// 80".
			if (intent.getStringExtra("com.dralavia.wordmixrus.removeOrAdd").equals("REMOVE")) {
				wordToSend = intent.getStringExtra("com.dralavia.wordmixrus.wordToRemove");
				description = intent.getStringExtra("com.dralavia.wordmixrus.removeReason");
				String writtenDes = intent.getStringExtra("com.dralavia.wordmixrus.writtenDesc");
				String attempt = intent.getStringExtra("com.dralavia.wordmixrus.currentVariation");
				Log.i("mComment", description + "");
				params.add(new BasicNameValuePair("word", wordToSend));//word to send
				params.add(new BasicNameValuePair("comment", description + "-" + writtenDes + " " + preferences.getInt("BestPercents", 0)));
				params.add(new BasicNameValuePair("addremove", "REMOVE"));
				params.add(new BasicNameValuePair("variation", attempt));
				resultMessage = getString(R.string.was_sent_for_remove);
			}
			// ADD request: the comment is the written description, a dash, then BestPercents, so
			// "animal" with 75 gives "animal-75". If the extra is neither REMOVE nor ADD, no
			// fields are added and the POST goes out with an empty list.
			if (intent.getStringExtra("com.dralavia.wordmixrus.removeOrAdd").equals("ADD")) {
				wordToSend = intent.getStringExtra("com.dralavia.wordmixrus.wordToAdd");
				description = intent.getStringExtra("com.dralavia.wordmixrus.writtenDesc");
				String attempt = intent.getStringExtra("com.dralavia.wordmixrus.currentVariation");
				params.add(new BasicNameValuePair("word", wordToSend));
				params.add(new BasicNameValuePair("comment", description + "-" + preferences.getInt("BestPercents", 0)));
				params.add(new BasicNameValuePair("addremove", "ADD"));
				params.add(new BasicNameValuePair("variation", attempt));
				resultMessage = getString(R.string.was_sent_for_add);
			}
			JSONObject json = null;
			// A RuntimeException from the client leaves json null, which the next check turns into
			// false.
			try {
				json = jsonClient.sendRequest(dictionaryUrl, "POST", params);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (json == null) {
				return false;
			}
			try {
				// Only a success value of exactly 1 counts as sent. Any other number, or a missing
				// or non-integer field (JSONException), ends in false.
				int success = json.getInt("success");
				if (success == 1) {
					return true;
				}
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Reads wordToSend and resultMessage, which doInBackground set, so it depends on that step
		 * having finished. On success both calls show the same long toast, so it is displayed
		 * twice in a row. On failure one short toast is shown.
		 */
		protected void showResult(Boolean bookSent) {
			if (bookSent) {
				showToast(R.drawable.check, getString(R.string.the_word) + " '" + wordToSend.trim() + "' " + resultMessage, false);
				showToast(R.drawable.check, getString(R.string.the_word) + " '" + wordToSend.trim() + "' " + resultMessage, false);
			}else {
				showToast(R.drawable.sad_smile, getString(R.string.could_not_send), true);
			}
			// If dismissing throws, the catch block still finishes the activity, so the screen
			// closes on both paths.
			try {
				progressDialog.dismiss();
				progressDialog = null;
				activity.finish();
			} catch (Exception e) {
				activity.finish();
			}
		}

		@Override
		protected void onPostExecute(Boolean bookSent) {
			showResult(bookSent);
		}
	}
}

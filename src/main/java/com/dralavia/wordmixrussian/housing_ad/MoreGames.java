/*
 * Shows a screen of recommended games fetched from a server as a three-column grid of icons with
 * titles. onCreate sizes the grid, then builds a GameListLoader, which shows a cancelable spinner
 * and prepares the connection. Its background step posts a table name as JSON, reads the reply,
 * keeps entries that match the device language and are not installed, and downloads each icon.
 * Results are sorted by descending probability and handed to GameGridAdapter, whose cells open the
 * entry's web URL when tapped. An I/O or JSON error clears loadSucceeded, so the cancel path shows
 * an error toast and closes the screen.
 */
package com.dralavia.wordmixrussian.housing_ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.wordmixrussian.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import screen.ScreenUtils;

public class MoreGames extends Activity {

	private GridView gridView;
	/**
	 * Static, so the value set by setupGridColumns is shared by every instance and read by the
	 * adapter when it sizes cells.
	 */
	private static int columnWidth;
	private int extraSpacing;
	public String packageName;
	private float titleTextSize;
	private ProgressDialog loadingDialog;
	/**
	 * Starts true and is cleared only when connection setup or loading fails; onCancelled checks
	 * it to tell a failure from other cancellation.
	 */
	private boolean loadSucceeded = true;

	/**
	 * Sets size and background of the title logo at the top of the screen.
	 */
	private void setupTitleLogo() {
		
		LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams) findViewById(R.id.titleLogoLayout).getLayoutParams();
		params.height = ScreenUtils.scaleHeight(25);
		
		findViewById(R.id.titleLogo).setBackgroundResource(R.drawable.dralavia);
		
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) findViewById(R.id.titleLogo).getLayoutParams();
        lParams.width = ScreenUtils.scaleWidth(50);
        lParams.height = ScreenUtils.scaleHeight(10);
        lParams.topMargin=ScreenUtils.scaleHeight(3);
        
        // The adapter reads titleTextSize for every grid title, so this must have run before the
        // grid is populated.
        titleTextSize = ScreenUtils.fontSize(getWindowManager(),14);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// The spinner is dismissed here as well, so it does not stay attached after the activity
		// closes on back.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_games_layout);
		
		packageName = getPackageName();
		
		// Set background color
		findViewById(R.id.rootLayout).setBackgroundColor(Color.rgb(17, 57, 66));

	    gridView = (GridView) findViewById(R.id.imageGridView);
	    // Runs before the loader is created, so columnWidth is known before any cell is laid out.
	    setupGridColumns();
	    
	    // Request list of advertised games from the server
	    Locale currentLocale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
	    		? getResources().getConfiguration().getLocales().get(0) 
	    		: getResources().getConfiguration().locale;
	    // Constructing the loader already shows the spinner and prepares the connection on the
	    // main thread, and execute then runs doInBackground off it. onPostExecute is delivered on
	    // the main thread and cannot run before onCreate returns, so setupTitleLogo below has set
	    // titleTextSize by the time cells are built.
	    new GameListLoader(currentLocale.getLanguage()).execute();
		
	    setupTitleLogo();
	}
	
	/**
	 * Adjust GridView depending on current screen size and orientation.
	 */
	private void setupGridColumns() {
		
		final DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int screenWidth = metrics.widthPixels;
	    
	    extraSpacing = gridView.getHorizontalSpacing(); 
	    // The width is split evenly into three columns. For example, 1080 px gives 360 px columns,
	    // and 1081 px leaves 1 px, which ends up in extraSpacing.
	    columnWidth = screenWidth/3;
	    screenWidth -= columnWidth*3;
	    extraSpacing = screenWidth;
	    
		gridView.setNumColumns(3);
	}

	/**
	 * Checks if the app with the given package name is installed.
	 */
	private boolean isPackageInstalled(String packagename) {
	    PackageManager pm = getPackageManager();
	    try {
	        // The lookup signals a missing package only by throwing NameNotFoundException; any
	        // package it finds counts as installed.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
	/**
	 * After the list of available games was received from the server populates the GridView with icons of the recommended games.
	 */
	private class GameGridAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		/**
		 * Holds GameInfo entries, already sorted by descending probability before the adapter
		 * receives them.
		 */
		private ArrayList games;
		private void applyCellSize(android.widget.AbsListView.LayoutParams params )
		{
			 DisplayMetrics metrics = new DisplayMetrics();
			 
			 getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 // Cells are square: each is exactly one column wide and one column tall.
			 params.width=columnWidth;
			params.height = columnWidth;
			
		}
		public GameGridAdapter(ArrayList al) {
			
			this.games = al;
			inflater = (LayoutInflater)MoreGames.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated only when none is recycled, and every recycled view is fully
			// re-bound below, so no stale title or icon remains.
			if(convertView==null)
		    	 convertView=(View)inflater.inflate(R.layout.grid_element_layout, parent, false);
			
			GridView.LayoutParams gridLayoutParams = (GridView.LayoutParams) convertView.getLayoutParams();
			
			applyCellSize(gridLayoutParams);
			convertView.setLayoutParams(gridLayoutParams);
			
			
			
		    ImageView iv = (ImageView)convertView.findViewById(R.id.appIconImageView);
		    TextView tv = (TextView)convertView.findViewById(R.id.appTitleTxt);
		    tv.setText(((GameInfo)games.get(position)).gameName);
		    tv.setTextSize(titleTextSize);
		    iv.setImageBitmap(((GameInfo)games.get(position)).icon);
		    
		    // A new listener is set on each bind and captures position, so a recycled view always
		    // opens the URL of its current entry.
		    convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(Intent.ACTION_VIEW);
				    i.setData(Uri.parse(((GameInfo)games.get(position)).webUrl));
				    startActivity(i);
				}
			});
		    
		    return convertView;
		}
	}
	
	/**
	 * Loads the list of recommended games and their icons from the server in the background.
	 */
	private class GameListLoader extends AsyncTask<Void, Void, ArrayList> {
		
		/**
		 * At first this holds the server connection created in the constructor; doInBackground
		 * then reuses the field for each icon download.
		 */
		private HttpURLConnection urlConnection;
		private String language;

		@Override
		protected ArrayList doInBackground(Void... params) {
			
		    JSONArray jArray;
		    ArrayList formattedRes = null;
			try {
				JSONObject json = new JSONObject();
				json.put("table_name", "com_dralavia_makewords_ru_new");
		    	
				Log.i("JSON__", json.toString());
				// Because doOutput was set in the constructor, writing here sends the JSON body as
				// a POST; getBytes uses the platform default charset.
				OutputStream os = urlConnection.getOutputStream();
				os.write(json.toString().getBytes());
				os.flush();
				os.close();
				
				//-- read the server response --
				String result = "";
				BufferedReader reader = new BufferedReader( new InputStreamReader(urlConnection.getInputStream()));
				String line;
				while((line = reader.readLine()) !=null){
					// Lines are joined without separators; for JSON this is harmless because
					// newlines are only whitespace between tokens.
					result += line;
				}
				reader.close();
				
				Log.d("LOG__json",result);
				JSONObject mainObject = new JSONObject(result);
				// The reply must be an object that contains a game_images array; if the key is
				// missing, a JSONException ends the load as a failure.
				jArray = mainObject.getJSONArray("game_images");
				
				formattedRes = new ArrayList();
								
				for (int i = 0; i < jArray.length(); i++) {
		            JSONObject jObject = jArray.getJSONObject(i); // each separate children

		            String lang = jObject.getString("lang").trim();
		            
		            // Only entries for the device language code, or entries marked no_locale, are
		            // kept. For example, with language "ru", an entry tagged "en" is skipped.
		            if (!(lang.equals(language) || lang.equals("no_locale"))) {
		            	continue;
		            }
		            
		            String webUrlTxt = jObject.getString("web_url").trim();
		            // The package id is everything after the first '='. For example, a URL ending
		            // in id=a.b.c yields a.b.c. With no '=', indexOf returns -1, so the whole URL
		            // is used.
		            String packageName = webUrlTxt.substring(webUrlTxt.indexOf('=')+1).trim();
					if (isPackageInstalled(packageName)) {
						continue;
					}

		            GameInfo info = new GameInfo();
		            
		            info.pictureUrl = jObject.getString("picture_url").trim();
		            info.largePictureUrl = jObject.getString("large_picture_url").trim();
		            info.webUrl = webUrlTxt;
		            info.gameName = jObject.getString("game_name").trim();
		            info.probability = Integer.parseInt(jObject.getString("probability").trim());
		            
		            // Each icon is fetched with its own request to pictureUrl, one after another,
		            // so a failed download aborts the whole list.
		            urlConnection = (HttpURLConnection) (new URL(info.pictureUrl)).openConnection();
			        
		            InputStream in = urlConnection.getInputStream();
		            
			        // Decode the stream and save it into the info entity
			        info.icon = BitmapFactory.decodeStream(in);
			        in.close();
			        
		            formattedRes.add(info);
		        }
				
			} catch (IOException e) {
				// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so this
				// null result is never sorted or bound.
				loadSucceeded = false;
				cancel(true);
				e.printStackTrace();
				return null;
			} catch (JSONException e) {
				loadSucceeded = false;
				cancel(true);
				e.printStackTrace();
				return null;
			}

		    
		    return formattedRes;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Only a failed load shows the error toast and closes the screen.
			if (!loadSucceeded) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), getString(R.string.server_some_error), Toast.LENGTH_LONG).show();
				finish();
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList result) {
			
			super.onPostExecute(result);
			
			// Sort the list prior to populating the GridView
			Collections.sort(result, new Comparator() {

				public int compareProbability(GameInfo first, GameInfo second) {
					return second.probability - first.probability;
				}

				@Override
				public int compare(Object first, Object second) {
					return compareProbability((GameInfo)first, (GameInfo)second);
				}
				
			});
			
			gridView.setAdapter(new GameGridAdapter(result));
			
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		
		public GameListLoader(String language) {
			
			this.language = language;
			
			// The constructor runs in onCreate on the UI thread, so the dialog can be created and
			// shown here.
			loadingDialog = new ProgressDialog(MoreGames.this);
			loadingDialog.setCancelable(true);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(getString(R.string.loading_game_list));
			// Cancelling the spinner, by back or by touch, closes the whole screen rather than
			// only hiding the dialog.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					finish();
				}
			});
			loadingDialog.show();
			
			 URL url;
			try {
				url = new URL(MoreGamesConfig.serverUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
				// setDoOutput lets doInBackground write the request body. openConnection does not
				// connect yet, so no network I/O happens on the main thread here.
				urlConnection.setDoOutput(true);
			} catch (MalformedURLException e) {
				// A failure here marks the load as failed and cancels the task before execute is
				// called.
				loadSucceeded = false;
				cancel(true);
				e.printStackTrace();
			} catch (IOException e) {
				loadSucceeded = false;
				cancel(true);
				e.printStackTrace();
			}
		}
	}
}

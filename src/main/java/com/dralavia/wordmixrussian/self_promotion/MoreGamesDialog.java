/*
 * Shows a full-screen dialog listing other games to promote, fetched from a server and laid out in
 * a three-column grid of icons and names. onCreateDialog inflates the layout, sizes views from the
 * screen and starts a background loader. The loader posts a JSON request, keeps entries for the
 * device language or "no_locale" whose package is not installed, and downloads each icon. On
 * success the list is sorted by probability, highest first, and bound to the grid, and the
 * progress view is hidden. A failure sets a shared flag that makes the cancel callback show an
 * error toast and close the dialog.
 */
package com.dralavia.wordmixrussian.self_promotion;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.wordmixrussian.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import screen.ScreenUtils;

public class MoreGamesDialog extends DialogFragment {
    private View mDialogView;
    public String mPackageName;
    private UrlLoader mUrlLoader;
    private int mSpacing;
    private GridView mGridView;
    /**
     * Side of each square grid cell in pixels, set by adjustGridView and read by the adapter for
     * every cell; it is static, so all instances share the last value written.
     */
    private static int DEFAULT_IMAGE_SIZE ;
    private static final int COLUMN_COUNT = 3;
    private View mProgressLayout;
    /**
     * Stays true unless connecting or loading fails; onCancelled reads it to tell a failure from a
     * cancel made by onStop.
     */
    private boolean mDownloaded = true;

    /**
     * Title text size computed in adjust and applied in dip units to every grid title.
     */
    private float textSize ;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the device language, using the locale list on Android N and later and the older
        // single locale before that, so the loader can filter entries by it.
        super.onCreate(savedInstanceState);
        // Get the layout inflater

        LayoutInflater inflater = getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.more_games_dialog_layout, null);
        mPackageName = getActivity().getPackageName();

        mGridView =  (GridView) mDialogView.findViewById(R.id.imageGridView);
        mProgressLayout = mDialogView.findViewById(R.id.progressBarLayout);

        String lang = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getResources().getConfiguration().getLocales().get(0)
                : getResources().getConfiguration().locale).getLanguage();

        mUrlLoader = new UrlLoader(lang);
        // The load runs while the views below are sized; its results reach the grid only in
        // onPostExecute on the main thread.
        mUrlLoader.execute();
        adjust();
        adjustGridView();

       Drawable bg = ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.backgroundday);
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(mDialogView);
        dialog.getWindow().setBackgroundDrawable(bg);
        return dialog;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the load when the dialog leaves the screen; mDownloaded is still true then, so
        // onCancelled shows no error.
        mUrlLoader.cancel(true);
    }

    private void adjust() {
        // adjust runs before adjustGridView, so ScreenUtils is initialised before either method
        // reads the screen width.
        ScreenUtils.initScreen(getActivity().getWindowManager());
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDialogView.findViewById(R.id.titleLogoLayout).getLayoutParams();
        params.height = HousingSizeUtil.relativeH(110);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mDialogView.findViewById(R.id.titleLogo).getLayoutParams();
        params2.width = (int) (ScreenUtils.screenWidth() * 0.75f);
        params2.height = HousingSizeUtil.relativeH(80);
        // The 14 here sets grid titles and the 18 below sets the loading message, both scaled by
        // ScreenUtils.fontSize.
        textSize = ScreenUtils.fontSize(getActivity().getWindowManager(), 14);
        TextView tv = (TextView) mDialogView.findViewById(R.id.loadingText);
        tv.setTextSize(ScreenUtils.fontSize(getActivity().getWindowManager(), 18));

    }

    private void adjustGridView() {

        int w = ScreenUtils.screenWidth();
        if(Build.VERSION.SDK_INT <= 16) {
            mSpacing = 1;
        } else {
            mSpacing  = mGridView.getHorizontalSpacing();
        }

        // Integer division splits the width into three equal cells, and the next line keeps the
        // leftover pixels as spacing; for example, a width of 1081 gives cells of 360 and a
        // spacing of 1.
        DEFAULT_IMAGE_SIZE = w / COLUMN_COUNT ;
        mSpacing = w - DEFAULT_IMAGE_SIZE * COLUMN_COUNT ;
        mGridView.setNumColumns(COLUMN_COUNT);
    }

    /**
     * Runs the network work off the main thread and gives the dialog either a filled grid or an
     * error and dismissal.
     */
    private class UrlLoader extends AsyncTask<Void, Void, ArrayList<HousingData>> {

        private HttpURLConnection mConnection;
        private String mLang;

        public UrlLoader(String lang){
            this.mLang = lang;
            try {
                mConnection = (HttpURLConnection) (new URL(HousingConstants.URL_LINK)).openConnection();
                // Enabling output lets doInBackground write a request body; with HttpURLConnection
                // this also makes the request a POST.
                mConnection.setDoOutput(true);
            } catch (IOException e) {
                mDownloaded = false;
                // Cancelling here routes the result to onCancelled, which sees mDownloaded false
                // and shows the error.
                cancel(true);
                e.printStackTrace();
            }
        }

        @Override
        protected ArrayList<HousingData> doInBackground(Void... params) {


            try {
                JSONObject json = new JSONObject();
                json.put("table_name", "com_dralavia_makewords_ru_new");
                Log.i("JSON__", json.toString());
                // The request body must be written and closed before getInputStream, which sends
                // the request and reads the reply.
                OutputStream os = mConnection.getOutputStream();
                os.write(json.toString().getBytes());
                os.flush();
                os.close();

                StringBuilder sb = new StringBuilder();
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                Log.d("LOG__json", sb.toString());
                // The reply must be a JSON object with a "game_images" array; a missing key or
                // malformed text throws JSONException and takes the failure path below.
                JSONObject completeObj = new JSONObject(sb.toString());
                JSONArray array = completeObj.getJSONArray("game_images");

                ArrayList<HousingData> result = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);

                    String lang = o.getString("lang").trim();
                    // Keeps an entry only when its language equals the device language or is
                    // "no_locale"; with a device language of "ru", entries marked "ru" or
                    // "no_locale" pass and "en" is skipped.
                    if (!lang.equals(mLang) && !lang.equals("no_locale")) continue;
                    String link = o.getString("web_url").trim();
                    // The package name follows the '=' in the store link
                    String packageName = link.substring(link.indexOf('=') + 1).trim();
                    if (isAppInstalled(packageName)) continue;
                    HousingData data = new HousingData();
                    data.mSmallImageLink = o.getString("picture_url").trim();
                    data.mLargeImageLink = o.getString("large_picture_url").trim();
                    data.mWebUrl = link;
                    data.mAppName = o.getString("game_name").trim();
                    data.mProbability = Integer.parseInt(o.getString("probability").trim());
                    // Each icon is fetched one by one over a new connection stored in the same
                    // field before the next entry is read.
                    mConnection = (HttpURLConnection)(new URL(data.mSmallImageLink)).openConnection();
                    InputStream inputStream = mConnection.getInputStream();
                    data.mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    result.add(data);
                }

                // The list can be empty when every entry is filtered out or already installed.
                return result;

            } catch (IOException | JSONException e) {
                // Any read or parse failure marks the load as failed and cancels, so onPostExecute
                // is skipped and onCancelled runs instead.
                mDownloaded = false;
                cancel(true);
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(ArrayList<HousingData> result) {
            super.onPostExecute(result);
            // Sorts in descending probability: for entries with 70 and 30, rhs minus lhs is
            // negative when lhs is 70, so 70 comes first.
            Collections.sort(result, new Comparator<HousingData>() {
                @Override
                public int compare(HousingData lhs, HousingData rhs) {
                    return rhs.mProbability - lhs.mProbability;
                }
            });
            ImageAdapter adapter = new ImageAdapter(result);
            mGridView.setAdapter(adapter);
            mProgressLayout.setVisibility(View.GONE);


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Shows the error only after a real failure and only while the fragment is still
            // attached to an activity.
            if(!mDownloaded && getActivity() != null) {
                Toast.makeText(MoreGamesDialog.this.getActivity(), MoreGamesDialog.this.getString(R.string.server_some_error), Toast.LENGTH_LONG).show();
                dismiss();
            }

        }

    }

    /**
     * Binds the sorted games to grid cells, one square cell per game, each opening its store link
     * when tapped.
     */
    private class ImageAdapter extends BaseAdapter {

        private ArrayList<HousingData> mHousingData;
        private LayoutInflater mLayoutInflater;


        public ImageAdapter(ArrayList<HousingData> housingData) {
            mHousingData = housingData;
            mLayoutInflater = (LayoutInflater) MoreGamesDialog.this.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mHousingData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position is the only id, since rows have no key of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused as they are; only new cells are inflated.
            if (convertView == null) {

                convertView = mLayoutInflater.inflate(R.layout.grid_element_layout, parent, false);

            }

            // Every cell is forced to the square size from adjustGridView, whether it was new or
            // recycled.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            setParams(params);
            convertView.setLayoutParams(params);
            // The font is loaded from the assets folder each time a cell is bound.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "free_sans.ttf");

            ImageView iconView = (ImageView) convertView.findViewById(R.id.appIconImageView);
            TextView title = (TextView) convertView.findViewById(R.id.appTitleTxt);

            title.setText(mHousingData.get(position).mAppName);
            title.setTypeface(font, Typeface.BOLD);
           title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            iconView.setImageBitmap(mHousingData.get(position).mBitmap);
            // position is final so the listener opens the link of the game this cell showed when
            // it was bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mHousingData.get(position).mWebUrl));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private void setParams(AbsListView.LayoutParams params) {
            params.width = DEFAULT_IMAGE_SIZE;
            params.height = DEFAULT_IMAGE_SIZE;
        }
    }

    private boolean isAppInstalled(String packageName) {
        // Called on the loader's thread, where the dialog may already be gone and getActivity null.
        PackageManager pm = mDialogView.getContext().getPackageManager();
        boolean installed;
        try {
            // A lookup that throws NameNotFoundException means the package is absent, so the
            // method returns false; any other result counts as installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}

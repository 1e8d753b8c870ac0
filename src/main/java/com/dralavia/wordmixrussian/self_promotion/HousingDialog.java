/*
 * Shows a full-screen dialog that promotes one external app. On creation it starts a background
 * task that posts a JSON table request to the server and keeps the returned entries matching the
 * device language. From those it draws one app that is not installed, weighted by probability,
 * then downloads that app's large image. When the image arrives it fills the dialog, the layout is
 * sized to its aspect ratio, and a tap opens the app's web link. No candidate, a failed request or
 * an undecodable image dismisses the dialog, and dismissing or cancelling the dialog cancels the
 * task.
 */
package com.dralavia.wordmixrussian.self_promotion;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import screen.ScreenUtils;

public class HousingDialog extends DialogFragment {

    public static final String RATE_DIALOG_TAG = "ratetime";
    public static final String BIG_AD_TAG = "bigadtime";
    public static final String LIKE_DIALOG_TAG = "liketime";
    private static final String TAG = "my_debug_tag";

    /** a reference to some external application data */
    private HousingData mCurrentData;

    /** root View reference of a dialog*/
    private View mDialogView;

    /**
     * Created anew in each onCreateDialog and kept so that dismiss and onCancel can stop it while
     * it is still running.
     */
    private LinkDownloader mImageLoader;

    /** this view shows while connecting and loading a net data */
    private View mProgressLayout;

    /** a reference to the dialog's background drawable */
    private Drawable mDialogBackgroundDrawable;

    /**
     * cancel(true) interrupts the background thread if it is still loading; on a task that has
     * already finished it has no effect.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mImageLoader != null) mImageLoader.cancel(true);
    }

    /**
     * Back presses and outside touches arrive here rather than through dismiss, so the loader must
     * be cancelled on this path too.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mImageLoader != null) mImageLoader.cancel(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ScreenUtils.initScreen(getActivity().getWindowManager());

        mDialogView = getActivity().getLayoutInflater().inflate(R.layout.housing_dialog_layout, null);
        mDialogView.findViewById(R.id.closeButton).setBackgroundColor(0xFF886666);
        mDialogView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // mCurrentData is set on the background thread only when a candidate was drawn, so a tap
        // before loading ends, or after a failed draw, only dismisses.
        mDialogView.findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentData != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mCurrentData.mWebUrl));
                    startActivity(intent);
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });

        //initiate fields
        mProgressLayout = mDialogView.findViewById(R.id.progressBarLayout);
        // Kept in a field because onPostExecute replaces it with a dark colour once an image is
        // shown.
        mDialogBackgroundDrawable = ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.housing_bg_color);

        // The translucent full-screen theme lets the dialog cover the whole screen with no title
        // bar.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(mDialogView);
        dialog.getWindow().setBackgroundDrawable(mDialogBackgroundDrawable);

        adjustView(mDialogView);

        // Configuration.getLocales exists only from API 24 (N); older devices read the locale
        // field. The language code, for example "ru", is later compared with each entry's lang
        // field.
        Locale current = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
        String language = current.getLanguage();
        Log.e(TAG, "Device locale: " + language);

        //start loading housing image from net
        mImageLoader= new LinkDownloader(language);
        mImageLoader.execute();
        return dialog;
    }

    /** setup UI elements according to device screen metrics */
    private void adjustView(View dialogView) {
        // Both sides use the same relative value, so the close button stays square on every
        // screen.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.closeButton).getLayoutParams();
        params2.width = HousingSizeUtil.relativeValue(85f);
        params2.height = HousingSizeUtil.relativeValue(85f);

        TextView t = (TextView) dialogView.findViewById(R.id.loadingText);
        t.setTextSize(ScreenUtils.fontSize(getActivity().getWindowManager(), 18));
    }

    /**
     * set new sizes for main layout according to original bitmap size
     * @param image original bitmap
     */
    private void setUpMainLayoutSize(Bitmap image) {
        // Scales the layout to 98% of the screen width while keeping the image's height-to-width
        // ratio, and falls back to full screen height if that is too tall. On a 1080x1920 screen,
        // an 800x1200 image gives ratio 1.5 and 1058x1587. A 600x1200 image gives ratio 2.0; its
        // height of 2116.8 exceeds 1920, so the result is 960x1920. The image width must be
        // non-zero.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDialogView.findViewById(R.id.mainLayout).getLayoutParams();
        float sw = ScreenUtils.screenWidth();
        float sh = ScreenUtils.screenHeight();
        float aspectRatio = image.getHeight() * 1f / image.getWidth() * 1f;
        Log.d(TAG, "aspectRatioBitmap = " + aspectRatio);

        float newWidth = sw * 0.98f;
        float newHeight = newWidth * aspectRatio;
        if (newHeight > ScreenUtils.screenHeight()) {
            newHeight = sh;
            newWidth = sh * (1f / aspectRatio);
        }

        params.width = (int) newWidth;
        params.height = (int) newHeight;
    }

    /**
     * Collects the external apps that are not installed on the phone and picks one of them
     * at random, weighted by its own probability value.
     * Returns null if no candidate is left or the fragment is not attached to an activity.
     */
    private HousingData tryToShowHousingAd(ArrayList<HousingData> housingDataArrayList) {
        // Runs on the background thread. The package name is the text after the first '=' in the
        // web URL; if there is no '=', the whole URL is looked up. A NameNotFoundException means
        // the app is absent, which makes it a candidate.
        ArrayList<HousingData> housingCandidates = new ArrayList<>();
        int probabilityBuff = 0;
        int totalProbability = 0;
        for(HousingData data : housingDataArrayList) {
            String appName = data.mWebUrl.substring(data.mWebUrl.indexOf('=') + 1).trim();
            // A fragment detached while loading has no activity, so the draw gives up and the task
            // yields no image.
            if(getActivity() != null) {
                PackageManager packageManager = getActivity().getPackageManager();
                try {
                    packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException appFound) {
                    totalProbability += data.mProbability;
                    Log.d(TAG, "HOUSING_CANDIDATE " + data.mAppName + "  " + data.mProbability);
                    housingCandidates.add(data);
                }
            } else {
                return null;
            }
        }
        // A zero total (no candidates, or only zero weights) must return here; otherwise the loop
        // below would never pass the chance and would leave mCurrentData unchanged.
        if(totalProbability == 0) return null;
        int probabilityChance = (int) (Math.random() * totalProbability);
        // Sorts in ascending order, the opposite of HousingData.compareTo. Each candidate still
        // wins with probability weight/total. With weights 5, 1 and 4, the total is 10 and the
        // sorted order is 1, 4, 5. A chance of 0 picks weight 1, a chance of 1 to 4 picks weight
        // 4, and a chance of 5 to 9 picks weight 5.
        Collections.sort(housingCandidates, new Comparator<HousingData>() {
            @Override
            public int compare(HousingData o1, HousingData o2) {
                return o1.mProbability - o2.mProbability;
            }
        });
        for(HousingData data : housingCandidates) {
            probabilityBuff += data.mProbability;
            if(probabilityBuff > probabilityChance) {
                mCurrentData = data;
                break;
            }
        }
        return mCurrentData;
    }

    private class LinkDownloader extends AsyncTask<Void, Void, Bitmap> {

        /** http connection object */
        private HttpURLConnection con;

        /** current device language locale*/
        private String mLang;

        /**
         * openConnection does not contact the server yet. setDoOutput(true) makes
         * HttpURLConnection send a POST, and the connect timeout is 2000 ms.
         */
        LinkDownloader(String lang) {
            mLang = lang;
            try {
                con = (HttpURLConnection) new URL(HousingConstants.URL_LINK).openConnection();
                Log.d("URL_URL", HousingConstants.URL_LINK);
                con.setDoOutput(true);
                con.setConnectTimeout(2000);
            } catch (IOException e) {
                dismiss();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The body is a JSON object with a single table_name field. The reply must be an
            // object whose game_images array holds entries with lang, picture_url,
            // large_picture_url, web_url, game_name and probability. Lines are joined without
            // separators, which JSON parsing accepts.
            try {
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put(HousingConstants.TABLE_NAME_TAG, HousingConstants.HOUSING_TABLE_NAME);

                Log.i("JSON__", jsonRequest.toString());
                OutputStream out = con.getOutputStream();
                out.write(jsonRequest.toString().getBytes());
                out.flush();
                out.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String buff = "";
                String line;
                while ((line = reader.readLine()) != null) {
                    buff += line;
                }
                reader.close();
                Log.d("LOG__json", buff);
                JSONObject jsonBuff = new JSONObject(buff);
                JSONArray moreGamesArray = jsonBuff.getJSONArray(HousingConstants.MORE_GAMES_TAG);
                ArrayList<HousingData> housingDataArrayList = new ArrayList<>();

                for (int i = 0; i < moreGamesArray.length(); i++) {
                    JSONObject jObj = moreGamesArray.getJSONObject(i);
                    String lang = jObj.getString(HousingConstants.HOUSING_LANG_TAG).trim();
                    //accept housing data for the locale of the user device or with the default locale
                    if(lang.equals(mLang) || lang.equals("no_locale")) {
                        HousingData data = new HousingData();
                        data.mSmallImageLink = jObj.getString(HousingConstants.PICTURE_LINK_TAG).trim();
                        data.mLargeImageLink = jObj.getString(HousingConstants.LARGE_PICTURE_LINK_TAG).trim();
                        data.mWebUrl = jObj.getString(HousingConstants.WEB_URL_LINK_TAG).trim();
                        data.mAppName = jObj.getString(HousingConstants.APP_NAME_TAG).trim();
                        // getString also returns numeric JSON values as text, so the probability
                        // may arrive as 3 or as "3".
                        data.mProbability = Integer.parseInt(jObj.getString(HousingConstants.PROBABILITY_TAG).trim());
                        housingDataArrayList.add(data);
                    }
                }
                Log.d(TAG, "MY LOCALE " + mLang);
                HousingData currentData = tryToShowHousingAd(housingDataArrayList);
                if (currentData == null) return null;
                // The con field is reused for the image request, which is a plain GET because
                // doOutput is not set on the new connection. decodeStream returns null for data
                // that is not an image, and onPostExecute then dismisses.
                con = (HttpURLConnection) new URL(currentData.mLargeImageLink).openConnection();
                InputStream in = con.getInputStream();
                Bitmap downloadedImage = BitmapFactory.decodeStream(in);
                in.close();
                return downloadedImage;
            } catch (IOException | JSONException e) {
                cancel(true);
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. A null result dismisses the dialog; otherwise the image is shown,
         * the layout is resized to fit it and the window background turns dark.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            mProgressLayout.setVisibility(View.GONE);

            if(result == null) dismiss();

            if(result != null) {
                ((ImageView) mDialogView.findViewById(R.id.mainImage)).setImageBitmap(result);
                setUpMainLayoutSize(result);
                mDialogBackgroundDrawable = new ColorDrawable(0xFF111111);
                getDialog().getWindow().setBackgroundDrawable(mDialogBackgroundDrawable);
            }

            mProgressLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProgressLayout.setVisibility(View.GONE);
            // The error may come after the screen has saved its state.
            dismissAllowingStateLoss();
        }
    }
}

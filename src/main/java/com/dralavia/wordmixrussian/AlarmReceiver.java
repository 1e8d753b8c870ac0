/*
 * On each alarm broadcast, this fetches the current time from a remote server on a background
 * thread. Back on the main thread, it posts a full-width image notification that opens
 * MenuActivity, but only if the device clock is within 36 hours of the server time. onReceive
 * keeps the Context in a field and starts TimeSyncTask. doInBackground writes the parsed time into
 * serverTime and onPostExecute reads it, relying on AsyncTask running onPostExecute only after
 * doInBackground returns.
 */
package com.dralavia.wordmixrussian;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

import screen.ScreenUtils;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Server time in epoch milliseconds; it is 0 unless a fetch on this instance has succeeded,
     * and that 0 makes the later clock check fail.
     */
    private long serverTime;
    private boolean syncing;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("ALARM_RECEIVER");
        // Kept in a field because the notification is built later in onPostExecute, after
        // onReceive has returned.
        this.context = context;
        new TimeSyncTask().execute();
    }

    private class TimeSyncTask extends AsyncTask<Void, Void, Void> {


        protected Void doInBackground(Void... params) {
            OutputStream os = null;
            BufferedReader in = null;
            try {
                syncing = true;

                URL url = new URL("http://www.time-server.example/php/time.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("GET");
                // Connection attempts give up after one second, so an unreachable server falls
                // through to the catch block quickly.
                conn.setConnectTimeout(1000);

                // The request body is an empty JSON object; the response's first line must be a
                // JSON object with a numeric "time" field, otherwise the exception is printed and
                // serverTime keeps its previous value.
                JSONObject json = new JSONObject();
                String request = json.toString();

                os = conn.getOutputStream();
                os.write(request.getBytes("UTF-8"));
                InputStream res = conn.getInputStream();
                in = new BufferedReader(new InputStreamReader(res));
                json = new JSONObject(in.readLine());
                serverTime = json.getLong("time");
                Log.d("TIME_LOCAL", "from server: " + serverTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Each stream is closed in its own try block, so a failure closing the output
                // stream does not skip closing the reader.
                syncing = false;
                try {
                    if (os != null)
                        os.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
                try {
                    if (in != null)
                        in.close();
                } catch (Exception io) {
                    io.printStackTrace();
                }
                // Zero here means no fetch on this receiver instance has produced a time.
                if (serverTime == 0) {
                    Log.d("TIME_LOCAL", "local: " + serverTime);
                }
            }

            return null;
        }

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);


            long millis = Calendar.getInstance().getTimeInMillis();
            Log.i("CALENDAR_ DEVICE",millis+"");

            Log.i("CALENDAR_ REAL",serverTime+"");


            long diffReal =serverTime-millis;
            // The limit is 24*60*60*1000*3/2 = 129,600,000 ms, i.e. 36 hours either way. If the
            // fetch failed, serverTime is 0 and the difference equals the device's whole epoch
            // time, far past the limit, so no notification is posted.
            if(Math.abs(serverTime-millis)<24L*60L*60L*1000L*3L/2L) {
                Log.i("CALENDAR_ OK REWARDED", (diffReal / 24L * 1000L * 3600L) + "");

                Intent playIntent = new Intent(context, MenuActivity.class);
                playIntent.putExtra("com.dralavia.wordmixrus.isfromnotification", true);
                NotificationCompat.Builder notificationBuilder;
                // The back stack is built from MenuActivity's declared parents, so pressing Back
                // after opening the notification lands on them; FLAG_UPDATE_CURRENT replaces the
                // extras of an existing PendingIntent with request code 0.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds the back stack
                stackBuilder.addParentStack(MenuActivity.class);
                // Adds the Intent to the top of the stack
                stackBuilder.addNextIntent(playIntent);
                // Gets a PendingIntent containing the entire back stack
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


                WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // ScreenUtils is initialized here so that screenWidth() returns a value for the
                // scaling below.
                ScreenUtils.initScreen(mWm);
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_small);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);
                // Scales the image to the screen width at a 5.23:1 ratio; a 1080-pixel width gives
                // a height of (int)(1080/5.23) = 206 pixels.
                bitmap = Bitmap.createScaledBitmap(bitmap, ScreenUtils.screenWidth(), ((int) (ScreenUtils.screenWidth() / 5.23f)), true);

                rv.setImageViewBitmap(R.id.notificationImage,  bitmap);


                // The channel id passed here is the package name, the same id given to the channel
                // created below on Android 8.0 and later.
                notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName())
                        .setContent(rv);

                Notification notification = notificationBuilder.setContentTitle(context.getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from API 26; on those versions the channel must
                // be registered before notify, or the notification is not shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    System.out.println("NOTIFICATION SET CHANNEL");

                    notificationBuilder.setChannelId(context.getPackageName());


                    // Create the NotificationChannel
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;

                    NotificationChannel channel = new NotificationChannel(context.getPackageName(), "plumber_channel_name", importance);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.enableVibration(true);
                    if (mNotifyMgr != null) {
                        mNotifyMgr.createNotificationChannel(channel);
                    }
                }
                if (mNotifyMgr != null) {
                    // A fixed id means each new alarm replaces the previous notification instead
                    // of adding another.
                    mNotifyMgr.notify(11100001, notification);
                }

            }else{
                        Log.i("CALENDAR BORIS ", (diffReal / 24L * 3600L) + "");
            }

        }

    }
}

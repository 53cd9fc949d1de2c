/*
 * Receives Firebase push messages and turns them into saved ledger entries and device
 * notifications. A notification payload goes to showNotification, which acts only while the app is
 * in the foreground: it broadcasts the title and body locally, plays a sound, saves an entry and
 * posts a text notification. A data payload is parsed as JSON and passed to handleDataPayload,
 * which reads a nested data object, saves an entry and posts either a text or an image
 * notification. Both paths write through the DatabaseHelper created in onCreate, so onCreate must
 * run before any message is handled.
 */
package com.garlelio.freemobilerecharge.GcmService;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorvinia.util.AppConfig;
import com.lorvinia.util.Logger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garlelio.freemobilerecharge.activity.SplashActivityNew;
import com.garlelio.freemobilerecharge.database.DatabaseHelper;
import com.garlelio.freemobilerecharge.data.LedgerEntry;
import com.garlelio.freemobilerecharge.util.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Created in onCreate; both payload paths use it to insert rows into the notification table.
     */
    DatabaseHelper databaseHelper;

    /**
     * Reassigned to a fresh helper each time a text or image notification is posted.
     */
    private NotificationHelper notificationHelper;
    private AppConfig apiHelper = null;
    @Override
    public void onCreate() {
        super.onCreate();
        databaseHelper = new DatabaseHelper(this);
        apiHelper = new AppConfig();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Logger.debug("zandro", "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.debug("zandro", "Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.debug("zandro", "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's string form is parsed as JSON; a parse failure is logged and the
                // data part is dropped.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataPayload(json);
            } catch (Exception e) {
                Logger.debug("zandro", "Exception: " + e.getMessage());
            }
        }

    }

    private void showNotification(RemoteMessage.Notification message) {
        // In the background nothing is broadcast, saved or posted here; only a log line is
        // written.
        if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
            Logger.debug("zandro", " App is in forground ");
            Log.d("APPPYYYYYYYY", "App is in forground");
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("title", message.getTitle());
            pushNotification.putExtra("body", message.getBody());
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());
            notificationUtils.playNotificationSound();
            // Tapping the posted notification opens SplashActivityNew; showTextNotification adds
            // the new-task and clear-task flags.
            Intent resultIntent = new Intent(getApplicationContext(), SplashActivityNew.class);
            // Saved timestamps are the local time as text, e.g. a message at 14:05 on 3 March is
            // saved as "March 03, 14:05".
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, HH:mm");
            String formattedDate = sdf.format(new Date());
            if (message != null) {
                // The saved entry uses the locally formatted time, not any time sent by the
                // server.
                LedgerEntry notification = new LedgerEntry(message.getTitle(), message.getBody(), formattedDate);
                databaseHelper.insertNotification(notification);
                showTextNotification(getApplicationContext(), message.getTitle(), message.getBody(), "", resultIntent);
            }
        } else {
            Log.d("APPPYYYYYYYY", "App is in BGGGGGG");
        }

    }

    private void handleDataPayload(JSONObject json) {
        Logger.debug("zandro", "push json: " + json.toString());

        try {
            // The fields must sit under a data key. getString, getBoolean and getJSONObject throw
            // JSONException if title, message, is_background, image, timestamp or payload is
            // missing, and then nothing is saved or shown.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            // isBackground and payload are only logged; they change neither what is saved nor what
            // is shown.
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");

            Logger.debug("zandro", "title: " + title);
            Logger.debug("zandro", "message: " + message);
            Logger.debug("zandro", "isBackground: " + isBackground);
            Logger.debug("zandro", "payload: " + payload.toString());
            Logger.debug("zandro", "imageUrl: " + imageUrl);
            Logger.debug("zandro", "timestamp: " + timestamp);
            // A failed insert is caught here, so the notification is still posted.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, HH:mm");
                String formattedDate = sdf.format(new Date());

                databaseHelper.insertNotification(new LedgerEntry(title, message, formattedDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The title and message travel as extras so the opened activity can read them.
            Intent resultIntent = new Intent(getApplicationContext(), SplashActivityNew.class);
            resultIntent.putExtra("message", message);
            resultIntent.putExtra("title", title);
            Logger.debug("text22timestamp", "2" + message);
            // check for image attachment
            if (TextUtils.isEmpty(imageUrl)) {
                showTextNotification(getApplicationContext(), title, message, timestamp, resultIntent);
            } else {
                showImageNotification(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
            }
        } catch (JSONException e) {
            Log.e("zandro", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("zandro", "Exception: " + e.getMessage());
        }
    }

    private void showTextNotification(Context context, String title, String message, String timeStamp, Intent intent) {
        // The flags make a tap start the activity in a new task and clear the task's existing
        // activities.
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showImageNotification(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Differs from showTextNotification only in passing imageUrl on to the helper.
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationWithImage(title, message, timeStamp, intent, imageUrl);
    }

}

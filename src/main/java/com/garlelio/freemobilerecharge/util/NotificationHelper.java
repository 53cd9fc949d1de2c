/*
 * Posts this app's push notifications. showNotification and showNotificationWithImage drop empty
 * messages, point the tap at the caller's intent, then post one of two forms. With no image URL
 * they post a custom-layout text notification under id 1. With a valid web URL they download the
 * image on the calling thread and post a big-picture notification under id 101, falling back to
 * the text form when the download yields no bitmap. Static helpers check whether the app is in the
 * background, cancel all of its notifications and parse timestamps.
 */
package com.garlelio.freemobilerecharge.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.RemoteViews;

import com.lorvinia.util.AppConfig;
import com.garlelio.freemobilerecharge.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pocket.freemobilerecharge.R;

public class NotificationHelper {

    private static String logTag = NotificationHelper.class.getSimpleName();
    private Context context;
    /**
     * Created in the constructor; supplies the first name shown in the expanded text notification.
     */
    private AppConfig appConfig = null;

    public NotificationHelper(Context context) {
        this.context = context;
        appConfig = new AppConfig();
    }


    /**
     * Returns true unless this package is in front. On API 21 and up that means a process of
     * foreground importance lists the package; on API 20 and below it means the top task's top
     * activity belongs to it. For example, when the app's own process reports
     * IMPORTANCE_FOREGROUND, isInForeground becomes true and the method returns false.
     */
    public static boolean isAppInBackground(Context context) {

        boolean isInForeground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {

                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String d : process.pkgList) {
                        if (d.equals(context.getPackageName())) {
                            isInForeground = true;
                        }
                    }
                }
            }
        } else {
            // Only one running task is requested, and it is taken to be the one in front.
            ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
            String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
            if (foregroundTaskPackageName.equals(context.getPackageName()))
                isInForeground = true;
        }
        return !isInForeground;
    }

    /**
     * Removes every notification this app has posted, both the id 1 and id 101 forms.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Parses text in the "yyyy-MM-dd HH:mm:ss" pattern in the device's default time zone and
     * returns epoch milliseconds. Text that does not parse, such as "now", prints the
     * ParseException and yields 0.
     */
    public static long parseDateToMillis(String offerDate) {
        long dateInmilles = 0l;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date sessionDate = sdf.parse(offerDate);
            dateInmilles = sessionDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInmilles;
    }

    public void showNotification(String title, String message, String timeStamp, Intent intent) {


        // A null image URL sends every call down the simple text path.
        showNotificationWithImage(title, message, timeStamp, intent, null);
    }

    public void showNotificationWithImage(String title, String message, String timeStamp, Intent intent, String imageUrl) {

        // if there is no message, don't show a notification to user.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // notification icon
        final int icon = R.drawable.ic_icon_blue;

        // The flags are added to the caller's own intent, so it must be non-null. With CLEAR_TOP
        // and SINGLE_TOP, a tap returns to an existing instance of the target activity in the task
        // and clears the activities above it, instead of starting another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code is 1 without an image URL and 101 with one, as the notification ids, so
        // FLAG_CANCEL_CURRENT replaces only the pending intent of the same kind.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                TextUtils.isEmpty(imageUrl) ? 1 : 101,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // Both forms are marked as the summary of the same group.
        mBuilder.setGroupSummary(true);
        mBuilder.setGroup("GROUP_1");
        // Only the big-picture form sets this URI as its sound; the text form plays the same raw
        // resource through playNotificationSound instead.
        Uri notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");

        if (TextUtils.isEmpty(imageUrl)) {
            buildSimpleNotification(mBuilder, icon, title, message, timeStamp, resultPendingIntent, notificationSound);
            // The sound plays even when buildSimpleNotification posts nothing because no user name
            // is loaded.
            playNotificationSound();
            return;
        } else {

            // image is present, we need to load the image and then show the notification

            if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                // Blocks the calling thread until the download ends or fails.
                Bitmap bitmap = downloadBitmap(imageUrl);

                if (bitmap != null) {
                    buildBigPictureNotification(bitmap, mBuilder, icon, title, message, timeStamp, resultPendingIntent, notificationSound);
                } else {
                    buildSimpleNotification(mBuilder, icon, title, message, timeStamp, resultPendingIntent, notificationSound);
                }
            }

        }
    }

    /**
     * Posts only when the current user profile, its user and its name are all non-null; otherwise
     * nothing appears. Both custom views use the same layout. The collapsed view shows the title
     * and message, and the expanded view shows the title and "Hello " plus the first name that
     * AppConfig takes from the full name. Any exception, such as the drawable cast failing, is
     * printed, and nothing is posted.
     */
    private void buildSimpleNotification(NotificationCompat.Builder mBuilder,
                                         int icon,
                                         String title,
                                         String message,
                                         String timeStamp,
                                         PendingIntent resultPendingIntent,
                                         Uri alarmSound) {
        try {
            if (MyApplication.getInstance().getUserProfile() != null && MyApplication.getInstance().getUserProfile().getUser() != null && MyApplication.getInstance().getUserProfile().getUser().getName() != null) {
                String concatUserName = MyApplication.getInstance().getUserProfile().getUser().getName();
                String userFirstName = appConfig.getFirstName(concatUserName);

                Bitmap smallIconBitMap = ((BitmapDrawable) (context.getResources().getDrawable(R.drawable.ic_mudrawallet))).getBitmap();

                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(message);

                RemoteViews collapsedView = new RemoteViews(context.getPackageName(),
                        R.layout.custom_notification_layout1);
                collapsedView.setTextViewText(R.id.text, message);
                collapsedView.setTextViewText(R.id.title, title);

                RemoteViews expandView = new RemoteViews(context.getPackageName(),
                        R.layout.custom_notification_layout1);
                expandView.setTextViewText(R.id.title, title);
                expandView.setTextViewText(R.id.text, "Hello " + userFirstName);
                mBuilder.setSmallIcon(R.drawable.ic_white_icon)
                        .setStyle(bigText)
                        .setCustomBigContentView(expandView)
                        .setCustomContentView(collapsedView);

                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification = mBuilder.build();

                // The tap intent is assigned on the built Notification itself rather than through
                // the builder.
                notification.contentIntent = resultPendingIntent;

                // Auto cancel, sound and vibration
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // Id 1 means each new text notification replaces the previous one.
                mNotificationManager.notify(1, notification);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Showing bigImage Notification.
     */
    private void buildBigPictureNotification(Bitmap bitmap,
                                             NotificationCompat.Builder mBuilder,
                                             int icon,
                                             String title,
                                             String message,
                                             String timeStamp,
                                             PendingIntent resultPendingIntent,
                                             Uri alarmSound) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Html.fromHtml strips markup so the summary line shows plain text, while setContentText
        // below gets the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);

        // On the builder, later calls override earlier ones. The shown time is the parsed
        // timestamp, or 0 when parsing fails, not the first setWhen(0L). The small icon ends as
        // ic_white_icon, while the blue icon is decoded as the large icon.
        Notification notification = mBuilder
                .setSmallIcon(icon)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setWhen(parseDateToMillis(timeStamp))
                .setSmallIcon(R.drawable.ic_white_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 101 means each picture notification replaces the previous picture one but leaves the
        // id 1 text one in place.
        notificationManager.notify(101, notification);

    }

    /*
    * Downloading push notification image before displaying it in
    * the notification tray
    */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // Download Image from URL
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            // Decode Bitmap
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when an IOException occurs or when BitmapFactory cannot decode the stream.
        return bitmap;
    }

    /**
     * Plays the raw notification resource once. getRingtone can return null, and that failure or
     * any other is printed and swallowed.
     */
    public void playNotificationSound() {

        try {
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

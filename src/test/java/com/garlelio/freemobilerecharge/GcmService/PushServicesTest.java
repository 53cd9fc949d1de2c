/*
 * Checks the push path. Messages handed straight to MyFirebaseMessagingService.onMessageReceived
 * should produce a local broadcast, a posted system notification and a saved row that
 * SavedNotificationActivity lists. A refreshed token should land in preferences and in a
 * broadcast. Each test starts with a signed-in profile and a created service. Local broadcasts are
 * delivered through the main looper, so tests that listen idle it before asserting.
 */
package com.garlelio.freemobilerecharge.GcmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.activity.SavedNotificationActivity;
import com.garlelio.freemobilerecharge.activity.SplashActivityNew;
import com.garlelio.freemobilerecharge.data.LedgerEntry;
import com.garlelio.freemobilerecharge.database.DatabaseHelper;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lorvinia.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pocket.freemobilerecharge.R;

/**
 * The Robolectric runner gives each test a fresh application, so broadcasts, notifications and the
 * database start empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receivers from listenFor, in arrival order.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private MyFirebaseMessagingService service;

    @Before
    public void signedInUserAndService() {
        // the simple notification greets the user in memory by first name
        String profile = "{\"status\":\"0\",\"users\":{\"name\":\"" + new AppConfig().encode("Ravi Kumar") + "\"}}";
        // The name goes through AppConfig.encode, the encoding that profile fields arrive in.
        MyApplication.getInstance().setUserProfile(new Gson().fromJson(profile, UserDataResponse.class));
        // setupService creates the service and runs its onCreate, without starting a command.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * Must be called before the message is sent; a receiver registered later misses the broadcast.
     */
    private void listenFor(String action) {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * A message with only a data payload: the JSON string under the key data, and no notification
     * part.
     */
    private static RemoteMessage dataMessage(String data) {
        return new RemoteMessage("/topics/global", Collections.singletonMap("data", data), null);
    }

    /** The rows the bell's list shows: title, message, time. */
    private List<String> savedRows() {
        // Each call starts a new activity, so every call reads the saved rows from the database
        // again.
        SavedNotificationActivity list = Robolectric.setupActivity(SavedNotificationActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerViewNotifications);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = TestSupport.row(rows, i);
            // Each row is joined as title|message|time so it can be compared as one string.
            shown.add(((TextView) row.findViewById(R.id.nty_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.nty_msg)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.nty_timestamp)).getText());
        }
        return shown;
    }

    @Test
    public void notificationMessageInFrontIsBroadcastSavedAndPosted() throws Exception {
        listenFor("pushNotification");
        // A message with a notification part and no data map.
        service.onMessageReceived(new RemoteMessage("/topics/global", null,
                new RemoteMessage.Notification("Bonus", "You earned 5 points")));
        // Runs the queued broadcast delivery before the broadcasts are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, broadcasts.size());
        assertEquals("Bonus", broadcasts.get(0).getStringExtra("title"));
        assertEquals("You earned 5 points", broadcasts.get(0).getStringExtra("body"));
        assertEquals(1, posted().size());
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivityNew.class.getName(), open.getComponent().getClassName());
        // The mask checks that both flags are set while ignoring any others, so a tap replaces the
        // existing task with the splash screen.
        int replaceTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(replaceTask, open.getFlags() & replaceTask);

        List<String> rows = savedRows();
        assertEquals(1, rows.size());
        // The time is the current one, so only its shape is checked: month word, two-digit day and
        // 24-hour time, as in March 05, 14:30. The row itself is the failure message.
        assertTrue(rows.get(0), rows.get(0).matches("Bonus\\|You earned 5 points\\|\\S+ \\d\\d, \\d\\d:\\d\\d"));
    }

    @Test
    public void dataMessageIsSavedAndPostedWithItsExtras() {
        // The timestamp is given in a different format. Only title and message are compared,
        // because the saved time is not fixed here.
        service.onMessageReceived(dataMessage("{\"title\":\"Recharge done\",\"message\":\"Your 10 points recharge is done\","
                + "\"is_background\":false,\"image\":\"\",\"timestamp\":\"2024-03-05 14:30:00\",\"payload\":{}}"));

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        // The notification is posted under id 1.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("Recharge done", open.getStringExtra("title"));
        assertEquals("Your 10 points recharge is done", open.getStringExtra("message"));
        assertEquals(1, savedRows().size());
        // startsWith leaves the time column unchecked.
        assertTrue(savedRows().get(0).startsWith("Recharge done|Your 10 points recharge is done|"));
    }

    @Test
    public void dataMessageMissingItsKeysIsDropped() {
        // The first message lacks a message key; the second has a top-level title but no data key.
        service.onMessageReceived(dataMessage("{\"title\":\"No body\",\"is_background\":false}"));
        service.onMessageReceived(new RemoteMessage("/topics/global", Collections.singletonMap("title", "flat"), null));

        // Neither message is posted or saved.
        assertEquals(0, posted().size());
        assertEquals(0, savedRows().size());
    }

    @Test
    public void savedListShowsTheRowsInTheDatabasesOrder() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Inserted as First, Second, Third, with dates out of calendar order.
        db.insertNotification(new LedgerEntry("First", "one", "April 01, 10:00"));
        db.insertNotification(new LedgerEntry("Second", "two", "March 05, 14:30"));
        db.insertNotification(new LedgerEntry("Third", "three", "May 10, 09:00"));

        // newest text first: the time is stored as "MMMM dd, HH:mm" and sorted as text
        List<String> rows = savedRows();
        // Descending text order: May beats March at the third letter, y over r, and both beat
        // April at the first letter, M over A.
        assertEquals("Third|three|May 10, 09:00", rows.get(0));
        assertEquals("Second|two|March 05, 14:30", rows.get(1));
        assertEquals("First|one|April 01, 10:00", rows.get(2));
    }

    @Test
    public void tokenRefreshStoresTheTokenAndAnnouncesIt() {
        listenFor("registrationComplete");
        // create followed by startCommand with flags 0 and start id 1 runs the service as a
        // started service.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The expected token is whatever FirebaseInstanceId returns here, so the test does not
        // rely on a fixed token value.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Read from the ah_firebase preferences, mode 0, under the key regId.
        assertEquals(token, app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertEquals(1, broadcasts.size());
        assertEquals(token, broadcasts.get(0).getStringExtra("token"));
    }
}

/*
 * Lists the stored notifications. onCreate reads them once through DatabaseHelper.getNotifications
 * and gives them to a NotificationAdapter in a vertical RecyclerView, so anything saved while the
 * screen is open appears only after it is reopened.
 */
package com.garlelio.freemobilerecharge.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garlelio.freemobilerecharge.adapter.NotificationAdapter;
import com.garlelio.freemobilerecharge.database.DatabaseHelper;

import pocket.freemobilerecharge.R;

/**
 * Lists the notifications saved by the push service, in the order the database returns them.
 */
public class SavedNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_notification);
        setTitle(R.string.main_saved_notifications);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewNotifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is read synchronously on the main thread while the screen is being created.
        recyclerView.setAdapter(new NotificationAdapter(this, new DatabaseHelper(this).getNotifications()));
    }
}

/*
 * Shows one pending install claim using only what the launching intent carries. onCreate reads the
 * app name, icon URL, points, timestamp and header colour from its extras and fills the layout's
 * views with them, loading the icon through Picasso. Nothing is fetched or stored.
 */
package com.garlelio.freemobilerecharge.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pocket.freemobilerecharge.R;

/**
 * A pending install claim from the Offers tab, described by the extras package_name, app_name,
 * timestamp_name, icon_name, points_value and colur_value (header colour).
 */
public class DetailsActivityPending extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_pending);
        Intent intent = getIntent();
        String appName = intent.getStringExtra("app_name");
        String icon = intent.getStringExtra("icon_name");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appName);
        }
        // The colour extra must be a string Color.parseColor accepts, such as "#RRGGBB"; a missing
        // or malformed value makes it throw, and the screen fails to open.
        findViewById(R.id.pending_header).setBackgroundColor(Color.parseColor(intent.getStringExtra("colur_value")));
        ((TextView) findViewById(R.id.pending_app_name)).setText(appName);
        ((TextView) findViewById(R.id.pending_points)).setText(getString(R.string.home_claim_points) + ": " + intent.getStringExtra("points_value"));
        ((TextView) findViewById(R.id.pending_timestamp)).setText(getString(R.string.home_claim_since) + " " + intent.getStringExtra("timestamp_name"));
        ImageView iconView = (ImageView) findViewById(R.id.pending_icon);
        // Picasso is not called when the icon extra is null or empty. Spaces are escaped before
        // loading, so "my icon.png" is requested as "my%20icon.png".
        if (!TextUtils.isEmpty(icon)) {
            Picasso.with(this).load(icon.replaceAll(" ", "%20")).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(iconView);
        }
    }
}

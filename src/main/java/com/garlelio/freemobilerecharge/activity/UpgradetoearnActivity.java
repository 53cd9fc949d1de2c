/*
 * Shows a static layout under the upgrade title. onCreate sets only the content view and, when an
 * action bar exists, its title; it reads no extras and loads no data.
 */
package com.garlelio.freemobilerecharge.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import pocket.freemobilerecharge.R;

/**
 * The "upgrade to earn" screen opened from the Offers tab.
 */
public class UpgradetoearnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgradetoearn);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.home_upgrade_title));
        }
    }
}

/*
 * Started service that shows a text hint in an overlay window at the bottom of the screen.
 * onStartCommand reads the "desc" extra, creates the view on the first start and reuses it
 * afterwards, then arms an eight-second timer. The timer, a tap on the hint, or an empty request
 * each end in stopSelf, and onDestroy then removes the view.
 */
package com.garlelio.freemobilerecharge.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import pocket.freemobilerecharge.R;

/**
 * Shows the "desc" text as a hint over other apps (for example over the settings screen the user
 * was sent to), then removes it and stops. Without the overlay permission the hint is a toast.
 */
public class PopUpservice extends Service {
    private static final long SHOW_TIME = 8000;
    private WindowManager windowManager;
    private TextView hintView;
    /**
     * The handler is created together with the service on the main thread, so removeHint also runs
     * there, where the window may be changed.
     */
    private Handler handler = new Handler();
    /**
     * This does not remove the view itself: stopping the service leads to onDestroy, which does.
     */
    private Runnable removeHint = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String desc = intent != null ? intent.getStringExtra("desc") : null;
        // A restart with no intent, or a missing or blank desc, stops the service at once with
        // nothing shown.
        if (desc == null || desc.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        if (hintView == null) {
            addHintView();
        }
        hintView.setText(desc);
        // Cancelling first makes a new start restart the countdown: a hint set at 0 s and replaced
        // at 5 s stays until 13 s.
        handler.removeCallbacks(removeHint);
        handler.postDelayed(removeHint, SHOW_TIME);
        // NOT_STICKY means that if the system kills the service it is not restarted, so the hint
        // is not shown again.
        return START_NOT_STICKY;
    }

    private void addHintView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        hintView = new TextView(this);
        hintView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_blue));
        hintView.setTextColor(ContextCompat.getColor(this, R.color.white));
        hintView.setTextSize(16);
        // This converts 16 dp to pixels; at density 2.0 it gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        hintView.setPadding(padding, padding, padding, padding);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        // Android 8.0 and later allow only TYPE_APPLICATION_OVERLAY for app overlays; older
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath while this full-width
        // strip sits at the bottom.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(hintView, params);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(removeHint);
        if (hintView != null) {
            windowManager.removeView(hintView);
            hintView = null;
        }
        super.onDestroy();
    }
}

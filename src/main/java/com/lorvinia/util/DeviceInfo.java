package com.lorvinia.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device facts: connectivity, usage access, ids, installed apps and number formatting.
 */
public class DeviceInfo {

    /**
     * A new task on each call, since an AsyncTask runs only once. It stores the device's
     * advertising id (here the Android id, as no Play services are present) for
     * AppPreferences.getGaid.
     */
    public static AsyncTask<Context, Void, Void> initTask() {
        return new AsyncTask<Context, Void, Void>() {
            @Override
            protected Void doInBackground(Context... contexts) {
                // The context must be passed to execute. This runs off the main thread.
                Context context = contexts[0];
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null id leaves any previously stored value in place.
                if (id != null) {
                    AppPreferences.getInstance(context).putGaid(id);
                }
                return null;
            }
        };
    }

    public static int getDeviceCode() {
        // The API level of the running OS, e.g. 28 on Android 9.
        return Build.VERSION.SDK_INT;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null. A connecting network counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0, as only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the user has allowed usage access (Settings > Usage access) for this app.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. MODE_DEFAULT and MODE_IGNORED both
        // count as not allowed.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Empty when the device id cannot be read (no permission, or not allowed since Android 10).
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException, which is logged, and
            // the result is "".
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            Logger.log("DeviceInfo", "getImei : " + e.getLocalizedMessage());
        }
        return imei == null ? "" : imei;
    }

    /**
     * First IPv4 address of an interface other than loopback; empty when there is none.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        // The first match in interface order is returned. IPv6 addresses are
                        // skipped.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("DeviceInfo", "getIpAddress : " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * The value with exactly the given number of decimals, e.g. 1.5 with 3 gives "1.500".
     */
    public static String format(float value, int places) {
        // Locale.US keeps a point as the decimal separator whatever the device locale. Formatter
        // rounds half up.
        return String.format(Locale.US, "%." + places + "f", value);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

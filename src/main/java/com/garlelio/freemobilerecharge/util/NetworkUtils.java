/*
 * Reports whether the device has a connected active network by handing the check to DeviceInfo.
 */
package com.garlelio.freemobilerecharge.util;

import android.content.Context;

import com.lorvinia.util.DeviceInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceInfo.isNetworkAvailable(context);
    }
}

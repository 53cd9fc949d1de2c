package com.lorvinia.rubicko;

import android.content.Context;
import android.provider.Settings;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Rounds half up, e.g. 7.456 with 2 places gives 7.46.
     */
    public static float round(float value, int places) {
        // Built from Float.toString, so rounding works on the printed decimal rather than the
        // float's binary value.
        return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Time from one "yyyy-MM-dd HH:mm:ss" date to another in the given unit; 0 when either date
     * cannot be read.
     */
    public static long getDateDiffForFormat(String from, String to, TimeUnit unit) {
        // SimpleDateFormat is not thread-safe, so one per call lets callers on any thread use
        // this. Dates are read in the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long diff = format.parse(to).getTime() - format.parse(from).getTime();
            // The result is negative when to is before from. convert truncates, e.g. 90 seconds in
            // MINUTES gives 1.
            return unit.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}

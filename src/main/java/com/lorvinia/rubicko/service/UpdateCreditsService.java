/*
 * Reports a completed offer to a server so the user is credited. onStartCommand fills the shared
 * requestParams map with device identifiers and the tracked offer's data from AppPreferences. It
 * then runs GetCountryCode, which adds country, state and city on a background thread by trying
 * three lookup services in turn. onPostExecute waits three seconds and calls updteStats, which
 * POSTs requestParams as JSON to the URL stored under "tag_ar_ob_key". A response whose "success"
 * is 0 sets the rate-dialog flag, clears the stored offer id, shows a toast and stops the service.
 */
package com.lorvinia.rubicko.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.Logger;
import com.lorvinia.rubicko.Constants;
import com.garlelio.freemobilerecharge.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateCreditsService extends Service {
    private static final String TAG = "UpdateCreditsService";
    private String imei, model, brand, os_version, android_id, offerid, offer_name, offerType,appendedIdValue;
    private static final String COUNTRY_URL1 = "http://ip-api.com/json";
    private static final String COUNTRY_URL2 = "http://ipinfo.io/json";
    private static final String COUNTRY_URL3 = "http://freegeoip.net/json/";
    /**
     * These stay empty if every lookup fails, and no country, state or city keys are then put into
     * requestParams.
     */
    private String country = "", city = "", state = "";

    private String success;

    private AppConfig encryption;

    /**
     * One map per service instance: the background lookup writes into it and updteStats reads it
     * later on the main thread. A second start reuses it, overwriting keys with the newer values.
     */
    private Map<String,String> requestParams=new HashMap<>();

    RequestManager volleyWrappers;

    AppPreferences myPreferences;

    public UpdateCreditsService() {

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service can only be used through startService, as
        // InstallReceiver does.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        encryption=new AppConfig();
        volleyWrappers=new RequestManager(getApplicationContext());
        myPreferences= AppPreferences.getInstance(getApplicationContext());

        // Without an "offer_type" extra, offerType keeps its value from an earlier start, or null
        // on the first one.
        if (intent != null && intent.getStringExtra("offer_type") != null) {
            offerType = intent.getStringExtra("offer_type");
        }
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        model = Build.MODEL; // Model of the device.
        os_version = Build.VERSION.RELEASE;    // Android Version.
        brand = Build.BRAND; // Brand or Manufacturer of the device.
        android_id = getDeviceUniqueID(getApplicationContext());
        imei = telephonyManager.getDeviceId();    //  IMEI number of the device.
        // The source value is ANDROID_ID joined to the offer id with "#", e.g. "abc123#42", then
        // passed through AppConfig.encrypt. It is null if encryption throws.
        appendedIdValue=android_id+"#"+myPreferences.getString(Constants.TRACKING_OFFER_ID, "");
        appendedIdValue=encryptData(appendedIdValue);
        requestParams.put("source",appendedIdValue);
        requestParams.put("id", myPreferences.getString(Constants.CLICK_ID, ""));
        requestParams.put("offer_id", myPreferences.getString(Constants.TRACKING_OFFER_ID, ""));
        requestParams.put("offer_name", myPreferences.getString(Constants.TRACKING_OFFER_NAME, ""));
        requestParams.put("imei", imei);
        requestParams.put("brand",brand);
        requestParams.put("model",model);
        requestParams.put("offer_type",offerType);
        requestParams.put("os_version",os_version);
        requestParams.put("android_id",android_id);
        requestParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The app name defaults to "rubicko" when nothing is stored under "ak".
        requestParams.put("app_name",myPreferences.getString("ak", "rubicko"));
        // Network lookups must not run on the main thread, so they go through the AsyncTask; the
        // stats request is only queued from its onPostExecute.
        new GetCountryCode().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    public String getDeviceUniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The synchronous request blocks its thread, so this is only called from doInBackground.
     * getString throws JSONException on a missing key, which makes the caller fall back to the
     * next service. If "countryCode" is present but "regionName" is missing, the country field
     * keeps the new value but nothing is put into requestParams.
     */
    private void getCountry1() throws Exception{
        JSONObject json = volleyWrappers.synchronousRequest(COUNTRY_URL1,"c1");
        Logger.debug(TAG, "jsonString : " + json.toString());
        country = json.getString("countryCode");
        state = json.getString("regionName");
        city = json.getString("city");
        requestParams.put("country", country);
        requestParams.put("state", state);
        requestParams.put("city", city);
    }

    /**
     * Same flow as getCountry1, but this service names its keys "country" and "region".
     */
    private void getCountry2() throws Exception{
        JSONObject json = volleyWrappers.synchronousRequest(COUNTRY_URL2,"c2");
        Logger.debug(TAG, "jsonString : " + json.toString());
        country = json.getString("country");
        state = json.getString("region");
        city = json.getString("city");
        requestParams.put("country", country);
        requestParams.put("state", state);
        requestParams.put("city", city);
    }

    /**
     * Same flow as getCountry1, but this service names its keys "country_code" and "region_name".
     */
    private void getCountry3() throws Exception{
        JSONObject json = volleyWrappers.synchronousRequest(COUNTRY_URL3,"c3");
        Logger.debug(TAG, "jsonString : " + json.toString());
        country = json.getString("country_code");
        state = json.getString("region_name");
        city = json.getString("city");
        requestParams.put("country", country);
        requestParams.put("state", state);
        requestParams.put("city", city);
    }

    /**
     * The URL defaults to an empty string when nothing is stored under "tag_ar_ob_key". The
     * request body is a JSONObject built from the current contents of requestParams.
     */
    private void updteStats() {
        String url=myPreferences.getString("tag_ar_ob_key","");
        Logger.info("marvin", "volley url : " + url);
        Logger.info("marvin", "map source  : " + requestParams.get("source"));
        if(url!=null) {
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, url, new JSONObject(requestParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if(jsonObject!=null) {
                        try {
                            success = jsonObject.getString("success");
                            // Integer.valueOf throws NumberFormatException on a non-numeric value;
                            // the empty catch then leaves all state unchanged and the service
                            // running.
                            if(Integer.valueOf(success) == 0) {
                                myPreferences.putBoolean(Constants.TRACKING_SUCCESS_RATE_DIALOG, true);
                                // Clearing the offer id makes InstallReceiver treat later installs
                                // as untracked, so the same offer is not reported twice through
                                // it.
                                myPreferences.putString(Constants.TRACKING_OFFER_ID, "");
                                Toast.makeText(getApplicationContext(), "Boom ! You got your credits", Toast.LENGTH_SHORT).show();
                                stopSelf();
                                }

                        } catch (Exception e) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Errors are only logged: there is no retry, and the service is not stopped.
                    Logger.info("marvin", "volley error : " + volleyError.getLocalizedMessage());
                }
            });
            volleyWrappers.addToQueue(request,"updatstats");
        }
    }


    /**
     * Returns null when AppConfig.encrypt throws, so callers must accept a null result.
     */
    private String encryptData(String data) {
        String encrypted = null;
        try {
            encrypted = encryption.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("encryptData", "encryptData exception :" + e.getLocalizedMessage());
        }
        return encrypted;
    }

    /**
     * Mirrors encryptData and returns null when AppConfig.decrypt throws.
     */
    private String decryptData(String data) {
        String decrypted = null;
        try {
            decrypted = encryption.decrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("decryptData", "decryptedData exception :" + e.getLocalizedMessage());
        }
        return decrypted;
    }

    class GetCountryCode extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        // Tries each location service in turn until one of them answers.
        @Override
        protected String doInBackground(String... params) {
            // The second service is tried only if the first throws, and the third only if the
            // second throws. For example, a first reply without "countryCode" leads to a call to
            // the second service.
            try {
                getCountry1();
            } catch (Exception e) {
                Logger.debug(TAG, "Country Exception 1 : " + e.getLocalizedMessage());
                e.printStackTrace();
                try {
                    getCountry2();
                } catch (Exception e1) {
                    Logger.debug(TAG, "Country Exception 2 : " + e1.getLocalizedMessage());
                    e1.printStackTrace();
                    try {
                        getCountry3();
                    } catch (Exception e2) {
                        Logger.debug(TAG, "Country Exception 3 : " + e2.getLocalizedMessage());
                        e2.printStackTrace();
                    }
                }
            }
            // The result is an empty string when all three lookups fail before a country was read.
            return country;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Logger.info("marvin", " country result  ::: " + country);
            // new Handler() binds to the looper of the thread running onPostExecute, the main
            // thread. updteStats therefore runs there after 3 * 1000 = 3000 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    updteStats();
                }
            }, 3 * 1000);
        }
    }

}

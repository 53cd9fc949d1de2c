/*
 * Detects when the app a user clicked in an offer gets installed, and starts crediting for it.
 * Only ACTION_PACKAGE_ADDED broadcasts that are not updates are acted on, and the package name is
 * taken from the scheme-specific part of the intent data. When an offer id is stored in
 * AppPreferences and the package matches the stored offer package, it sends a local
 * "action_flip_installs" broadcast with the offer details. It then starts UpdateCreditsService
 * with offer_type "cpi". With no stored offer id, it only resolves and logs the installed app's
 * label.
 */
package com.lorvinia.rubicko.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.Logger;
import com.lorvinia.rubicko.Constants;
import com.lorvinia.rubicko.service.UpdateCreditsService;

public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "marvin";
    AppPreferences myPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        myPreferences=AppPreferences.getInstance(context);
        Logger.debug(TAG, "InstallReceiver onReceive  : " + intent.getAction());
        // EXTRA_REPLACING is true when an existing package is being updated, so such adds are
        // excluded and only new installs can complete an offer.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) {
            Logger.debug(TAG, "application install ");
            String chosenName = intent.getData().toString();
            String s = "PACKAGE_INSTALL: " + chosenName;
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !replacing) {
            // checking only offer clicked package name is installed or not
            Logger.debug(TAG, "Expected package name  : " + myPreferences.getString(Constants.TRACKING_OFFER_PACKAGE_NAME, ""));
            Logger.debug(TAG, "InstallReceiver package name  : " + intent.getData().getSchemeSpecificPart());
            // An empty stored offer id means no offer is being tracked, so this branch only logs
            // the installed app's label.
            if (myPreferences.getString(Constants.TRACKING_OFFER_ID, "").isEmpty()) {
                PackageManager manager = context.getPackageManager();
                Logger.debug(TAG, "InstallReceiver package name  : " + intent.getData().getSchemeSpecificPart());
                String appname = null;
                try {
                    // getApplicationInfo throws NameNotFoundException if the package is no longer
                    // present; appname then stays null and is logged as "null".
                    appname = String.valueOf(manager.getApplicationLabel(manager.getApplicationInfo(intent.getData().getSchemeSpecificPart(), PackageManager.GET_META_DATA)));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, "InstallReceiver appname  : " + appname);
            } else {
                if (isClickedOfferInstalled(context, intent.getData().getSchemeSpecificPart())) {
                    // "UNKNOWN" is sent as the name when no offer name was stored.
                    sendMessage(context, myPreferences.getString(Constants.TRACKING_OFFER_NAME, "UNKNOWN"),
                            intent.getData().getSchemeSpecificPart(), myPreferences.getString(Constants.TRACKING_OFFER_ID, ""));
                    Logger.debug(TAG, "Offer Completed : Start tracking ");
                    // The service reads the offer id and click id from the same preferences, so
                    // they must still be set when it runs; the service clears the offer id itself
                    // only after the server reports success.
                    Intent updateCreditsIntent = new Intent(context, UpdateCreditsService.class);
                    updateCreditsIntent.putExtra("offer_type", "cpi");
                    context.startService(updateCreditsIntent);
                }
            }
        }
    }

    /**
     * Matches ignoring case, so "Com.Example.App" equals "com.example.app". An empty stored
     * package name never matches a real package.
     */
    private boolean isClickedOfferInstalled(Context context, String schemeSpecificPart) {
        return schemeSpecificPart.equalsIgnoreCase(myPreferences.getString(Constants.TRACKING_OFFER_PACKAGE_NAME, ""));
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers in this app process get
     * it. "desc" is null when no offer description is stored.
     */
    private void sendMessage(Context context, String appname, String pacakgeid, String offerid) {
        Logger.info(TAG, "Broadcasting message for apps : " + appname + " -- " + pacakgeid + " -- " + offerid);
        Intent intent = new Intent("action_flip_installs");
        intent.putExtra("name", appname);
        intent.putExtra("package", pacakgeid);
        intent.putExtra("offerid", offerid);
        intent.putExtra("desc",myPreferences.getString(Constants.TRACKING_OFFER_DESCRIPTION, null));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

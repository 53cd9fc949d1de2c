package com.renrania;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sponsor id this install was referred with, and marks it used once the user has
 * registered.
 */
public class ReferralStore {

	private static final String PREFS = "renrania";
	private static final String KEY_REFER_ID = "refer_id";

	private SharedPreferences prefs = null;

	private RenraniaUtils utils = null;

	public ReferralStore(Context ctx){
		// MODE_PRIVATE keeps the file readable only by this app.
		prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		utils = new RenraniaUtils(ctx);
	}

	/**
	 * The referred sponsor id, or null when there is none.
	 */
	public String getReferId(){
		return prefs.getString(KEY_REFER_ID, null);
	}

	/**
	 * Called after a fresh registration: the referral is used up.
	 */
	public void markRegistered(){
		RenraniaUtils.logMessage("ReferralStore", "registered " + utils.getAppName() + ", " + utils.getAndroidVersion());
		// After the removal getReferId returns null, so a referral is used only once; apply writes
		// to disk in the background.
		prefs.edit().remove(KEY_REFER_ID).apply();
	}
}
